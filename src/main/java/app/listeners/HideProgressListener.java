/*
 * Volley error callback for DetailsPlacesActivity requests: on any failure it only hides the
 * progress layout, so the spinner stops; the error itself is not shown or logged.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class HideProgressListener implements Response.ErrorListener {
    public final DetailsPlacesActivity activity;

    public HideProgressListener(DetailsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressLayout.setVisibility(View.GONE);
    }
}
