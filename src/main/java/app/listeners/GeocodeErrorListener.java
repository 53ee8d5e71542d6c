/*
 * Volley error callback for the search screen's geocode request; it only hides the loading layout,
 * so the address, marker and camera stay unchanged.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

public class GeocodeErrorListener implements Response.ErrorListener {
   public final SearchPlaceActivity activity;

   public GeocodeErrorListener(SearchPlaceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      activity.loadingLayout.setVisibility(View.GONE);
   }
}
