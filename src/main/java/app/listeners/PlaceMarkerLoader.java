package app.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Waypoint;

/**
 * When dismissed, adds the first count entries of places to the activity's list and puts a marker
 * for each on its map.
 */
public class PlaceMarkerLoader implements RouteHelper.RouteCallback {
    public final SearchPlaceActivity.PlacesLoader parent;
    public final int count;
    public final JSONArray places;

    public PlaceMarkerLoader(SearchPlaceActivity.PlacesLoader parent, int count, JSONArray places) {
        this.parent = parent;
        this.count = count;
        this.places = places;
    }

    @Override
    public void onDismissed() {
        // A missing key or bad JSON ends the loop; places added before it stay and the rest are
        // dropped without notice. A count above places.length() ends it the same way.
        try {
            for (int i = 0; i < count; i++) {
                JSONObject book = places.getJSONObject(i);
                // geometry and location are read as text and parsed again, so nested objects work
                // too.
                JSONObject geo = new JSONObject(book.getString("geometry"));
                JSONObject loc = new JSONObject(geo.getString("location"));
                Waypoint place = new Waypoint();
                place.latitude = loc.getDouble("lat");
                place.longitude = loc.getDouble("lng");
                place.title = book.getString("name");
                place.code = book.getString("vicinity");
                place.kind = book.getString("place_id");
                parent.activity.places.add(place);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.j(new LatLng(place.latitude, place.longitude));
                markerOptions.c_4 = place.title;
                markerOptions.d = place.code;
                markerOptions.e = c.b.b.a.d.o.t.b_2.o(2131231166);
                markerOptions.k = 0.9f;
                markerOptions.n = 40.0f;
                parent.activity.map.a(markerOptions);
            }
        } catch (Exception e) {}
    }
}
