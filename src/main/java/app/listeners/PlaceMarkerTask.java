/*
 * Runs when an ad closes and puts nearby search results on the map. For the first count entries of
 * the places array, it builds a Waypoint from the geometry location, name, vicinity and place id,
 * adds it to the activity's places list and adds a marker with the user-position icon.
 */
package app.listeners;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import app.model.Waypoint;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceMarkerTask implements AdManager.AdCloseListener {
   public final int count;
   public final SearchPlaceActivity.NearbyPlacesListener owner;
   public final JSONArray places;

   public PlaceMarkerTask(SearchPlaceActivity.NearbyPlacesListener owner, int count, JSONArray places) {
      this.owner = owner;
      this.count = count;
      this.places = places;
   }

   @Override
   public void onClosed() {
      // If count is larger than the array length, getJSONObject throws at the first missing index,
      // the loop ends there and markers already added stay on the map.
      int index = 0;

      // The first malformed entry stops adding further markers.
      try {
         for (; index < this.count; ++index) {
            JSONObject place = this.places.getJSONObject(index);
            JSONObject geometry = new JSONObject(place.getString("geometry"));
            JSONObject location = new JSONObject(geometry.getString("location"));
            Waypoint waypoint = new Waypoint();
            waypoint.latitude = location.getDouble("lat");
            waypoint.longitude = location.getDouble("lng");
            waypoint.title = place.getString("name");
            waypoint.vicinity = place.getString("vicinity");
            waypoint.placeId = place.getString("place_id");
            // All fields are read before this add, so an entry missing any key adds neither a
            // waypoint nor a marker.
            this.owner.activity.places.add(waypoint);
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(waypoint.latitude, waypoint.longitude));
            options.title(waypoint.title);
            options.snippet(waypoint.vicinity);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
            options.zIndex(0.9F);
            options.alpha(40.0F);
            this.owner.activity.map.addMarker(options);
         }
      } catch (Exception ignored) {
      }
   }
}
