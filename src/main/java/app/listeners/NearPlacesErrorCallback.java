/*
 * When the Volley request fails, this only hides the activity's progress layout. The error object
 * is not inspected and no message is shown.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.NearsPlacesActivity;

public class NearPlacesErrorCallback implements Response.ErrorListener {

    public final NearsPlacesActivity activity;

    public NearPlacesErrorCallback(NearsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        activity.progressLayout.setVisibility(View.GONE);

    }
}
