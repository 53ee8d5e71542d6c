/*
 * Volley error listener for a RouteFinderActivity request; onErrorResponse has an empty body, so a
 * failure produces no message and no retry.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

/**
 * The error callback does nothing, so a failed request changes no activity state.
 */
public class CurrentLocationGeocodeErrorCallback implements Response.ErrorListener {

	public final RouteFinderActivity activity;

	public CurrentLocationGeocodeErrorCallback(
			final RouteFinderActivity routeFinderActivity) {
		this.activity = routeFinderActivity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		// Errors are ignored.
	}

}
