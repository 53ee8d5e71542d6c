/*
 * Replaces Geocoder.getFromLocationName in Robolectric runs, so that name lookups resolve through
 * WebServiceStandIn.searchPlaces. Each matched place becomes an Address carrying only its latitude
 * and longitude, in the order searchPlaces gives them.
 */
package com.obterio.gpsdirections.traffic;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.webservice.WebServiceStandIn;

/**
 * Stands in for the device's geocoding service (a service of its location provider, which this host
 * lacks) behind Geocoder.getFromLocationName(name, max), the place search the app runs: the places of
 * places.tsv that the web-service stand-in's name search finds for the name, best first, at most max
 * (none when nothing matches). Robolectric's own Geocoder shadow serves only the listener form of that
 * search: the synchronous form the app calls waits 15 s for a location service that never answers, then
 * fails. Registered for every run in robolectric.properties, so the start command has it too.
 */
@Implements(Geocoder.class)
public class ShadowNameGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (WebServiceStandIn.Place place : WebServiceStandIn.searchPlaces(name)) {
            // The size check comes before each add, so at most maxResults addresses are returned.
            // A maxResults of zero or less returns an empty list.
            if (found.size() >= maxResults) {
                break;
            }
            // Only the coordinates are set; no address lines, names or country are filled in.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place.lat());
            address.setLongitude(place.lng());
            found.add(address);
        }
        return found;
    }
}
