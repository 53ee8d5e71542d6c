/*
 * When the Volley route request fails, this only hides the activity's progress layout. The error
 * object is ignored and no message is shown.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

public class RouteErrorCallback implements Response.ErrorListener {

    public final RouteFinderActivity activity;

    public RouteErrorCallback(RouteFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        activity.progressLayout.setVisibility(View.GONE);
    }
}
