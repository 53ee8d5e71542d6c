/*
 * Logs an error under the "GPS" tag when a location-settings check is canceled; onCanceled does
 * not use the stored Map3.
 */
package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.obterio.gpsdirections.traffic.Map3;

public class LocationCanceledListener implements OnCanceledListener {

	public final Map3 map;

	public LocationCanceledListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onCanceled() {
		Log.e("GPS", "checkLocationSettings -> onCanceled");
	}

}
