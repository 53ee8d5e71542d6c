/*
 * Handles the geocode reply on the search screen. It parses the JSON body, stores the first
 * result's formatted address in the activity, falls back to a stock string when no address is set,
 * then places a green marker at the activity's latitude and longitude, zooms there and opens the
 * marker's info window. The loading layout is hidden first, so it disappears even when parsing
 * fails.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeResponseListener implements Response.Listener {
   public final SearchPlaceActivity activity;

   public GeocodeResponseListener(SearchPlaceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(Object response) {
      String body = (String)response;
      this.activity.loadingLayout.setVisibility(View.GONE);
      if (body != null) {
         try {
            JSONObject root = new JSONObject(body);
            String status = root.getString("status");
            // Any status other than OK, or an empty results list, leaves address unchanged.
            if (status.equals("OK")) {
               JSONArray results = root.getJSONArray("results");
               if (results.length() > 0) {
                  JSONObject first = results.getJSONObject(0);
                  if (first.has("formatted_address")) {
                     this.activity.address = first.getString("formatted_address");
                  }
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // The fallback applies only while address is still null, so an address stored earlier is
      // kept.
      if (this.activity.address == null) {
         this.activity.address = this.activity.getResources().getString(R.string.curent_my_location);
      }

      LatLng position = new LatLng(this.activity.latitude, this.activity.longitude);
      MarkerOptions options = new MarkerOptions();
      options.position(position);
      options.title(this.activity.getResources().getString(R.string.current_location));
      options.snippet(this.activity.address);
      // Hue 120 on the 0-360 color wheel gives a green default pin.
      options.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
      options.alpha(0.8F);
      options.zIndex(20.0F);
      Marker marker = this.activity.map.addMarker(options);
      if (marker != null) {
         this.activity.currentMarker = marker;
      }

      // Zoom level 15 is fixed, and the activity's map type is applied again after the camera
      // move.
      this.activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
      this.activity.map.setMapType(this.activity.mapType);
      marker.showInfoWindow();
   }
}
