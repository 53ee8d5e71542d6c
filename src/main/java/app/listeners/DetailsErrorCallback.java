/*
 * When the Volley request fails, this only hides the activity's loading progress view. The error
 * itself is ignored and nothing else on the screen changes.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

public class DetailsErrorCallback implements Response.ErrorListener {

    public final TextSearchLocationActivity activity;

    public DetailsErrorCallback(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.ll_progress_loading.setVisibility(View.GONE);
    }
}
