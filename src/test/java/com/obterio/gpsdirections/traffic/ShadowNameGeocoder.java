package com.obterio.gpsdirections.traffic;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers Geocoder.getFromLocationName(name, max), the place search the app runs, from the places a
 * test puts in PLACES (none found otherwise). Robolectric's own Geocoder shadow serves only the
 * listener form of that search: the synchronous form the app calls waits 15 s for a location
 * service that never answers, then fails. Registered for every test in robolectric.properties.
 */
@Implements(Geocoder.class)
public class ShadowNameGeocoder {
    public static final Map<String, Address> PLACES = new HashMap<>();

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        Address found = PLACES.get(name);
        return found == null || maxResults < 1 ? new ArrayList<>() : Collections.singletonList(found);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }
}
