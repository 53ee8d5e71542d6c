/*
 * Once an ad is dismissed, turns the first count entries of a nearby-places JSON array into
 * Waypoint objects and map markers on the parent's activity. Each entry is appended to the
 * activity's places list before its marker is added, so the list and the markers follow the same
 * order.
 */
package app.listeners;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Waypoint;

public class PlaceMarkerLoader implements AdManager.AdDismissListener {
    public final SearchPlaceActivity.NearbyPlacesListener parent;
    /**
     * If count exceeds places.length(), getJSONObject throws at the first missing index and the
     * loop stops there.
     */
    public final int count;
    public final JSONArray places;

    public PlaceMarkerLoader(SearchPlaceActivity.NearbyPlacesListener parent, int count, JSONArray places) {
        this.parent = parent;
        this.count = count;
        this.places = places;
    }

    @Override
    public void onDismissed() {
        try {
            // Any missing field or bad index throws into the empty catch, which ends the whole
            // loop: earlier entries keep their list items and markers, and later ones are skipped.
            for (int i = 0; i < count; i++) {
                JSONObject result = places.getJSONObject(i);
                // geometry and location are read as strings and parsed again, so each must hold a
                // nested JSON object; a missing key throws.
                JSONObject geo = new JSONObject(result.getString("geometry"));
                JSONObject loc = new JSONObject(geo.getString("location"));
                Waypoint place = new Waypoint();
                place.latitude = loc.getDouble("lat");
                place.longitude = loc.getDouble("lng");
                place.title = result.getString("name");
                place.vicinity = result.getString("vicinity");
                place.placeId = result.getString("place_id");
                // The place is added before its marker, so if addMarker throws, the place stays in
                // the list without a marker.
                parent.activity.places.add(place);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(place.latitude, place.longitude));
                markerOptions.title(place.title);
                markerOptions.snippet(place.vicinity);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                markerOptions.zIndex(0.9f);
                markerOptions.alpha(40.0f);
                parent.activity.map.addMarker(markerOptions);
            }
        } catch (Exception e) {}
    }
}
