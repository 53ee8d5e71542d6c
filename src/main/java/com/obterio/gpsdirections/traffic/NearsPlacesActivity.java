/*
 * Lists the places passed in, with the driving distance and time to each. One distance matrix
 * request carries the search location as its only origin and every place as a destination, in list
 * order. DistanceResultCallback then fills results, which the adapter shows. On failure,
 * NearPlacesErrorCallback is called instead.
 */
package com.obterio.gpsdirections.traffic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.config.ApiKeys;
import app.listeners.DistanceResultCallback;
import app.listeners.NearPlaceClickListener;
import app.listeners.NearPlacesErrorCallback;
import app.model.NamedWaypoint;
import app.model.Waypoint;
import app.places.ui.NearbyPlacesAdapter;
import app.ui.NetworkManager;

import java.util.ArrayList;

/**
 * Lists the places of a nearby search with the driving distance and time to each from the search
 * location. Started by SearchPlaceActivity with "EXTRA_PLACES", a Bundle holding "PLACE" (the
 * places) and "LOCATION" ("lat,lng"). A row opens DetailsPlacesActivity.
 */
public class NearsPlacesActivity extends AppCompatActivity {

    public View progressLayout;
    public ListView listView;
    /** In the order of the distance request's destinations, which DistanceResultCallback relies on. */
    public ArrayList<Waypoint> places;
    /**
     * The list starts empty, and the adapter is bound to this same list, so rows appear as the
     * callback fills it.
     */
    public ArrayList<NamedWaypoint> results = new ArrayList<>();
    public NearbyPlacesAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nears_places_activity);
        progressLayout = findViewById(R.id.ll_progress);
        listView = findViewById(R.id.lv_places);
        adapter = new NearbyPlacesAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NearPlaceClickListener(this));

        // The extra must be present. If it is missing, getBundleExtra returns null and the next
        // line throws.
        Bundle extra = getIntent().getBundleExtra("EXTRA_PLACES");
        // The cast is unchecked, so a bundle holding anything but Waypoints fails only when a
        // place is read.
        places = (ArrayList<Waypoint>) extra.getSerializable("PLACE");
        // The location text is placed into the URL as it is, so it must already read "lat,lng".
        String location = extra.getString("LOCATION");

        // One destination per place, "lat,lng" joined by "|".
        StringBuilder destinations = new StringBuilder();
        for (Waypoint place : places) {
            // The separator goes only between entries, so two places give "1.5,2.5|3.0,4.0".
            if (destinations.length() > 0) {
                destinations.append("|");
            }
            destinations.append(place.latitude).append(",").append(place.longitude);
        }
        String url = "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + location
                + "&destinations=" + destinations + "&key=" + ApiKeys.getApiKey();
        // The callbacks receive this activity, so they can reach places, results, the adapter and
        // progressLayout.
        StringRequest request = new StringRequest(Request.Method.GET, url, new DistanceResultCallback(this), new NearPlacesErrorCallback(this));
        NetworkManager.getInstance().requestQueue.add(request);
    }
}
