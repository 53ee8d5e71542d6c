/*
 * Volley error callback that clears SearchPlaceActivity's loading layout when its request fails.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On a failed request this only hides the loading layout; the error is not read or shown.
 */
public class DirectionsErrorListener implements Response.ErrorListener {
    public final SearchPlaceActivity activity;

    public DirectionsErrorListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley delivers errors on the main thread by default, so the view can be changed here.
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
