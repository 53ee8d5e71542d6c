package app.map.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

/**
 * onCanceled only writes an error log under the GPS tag. The activity is never touched.
 */
public class LocationSettingsCanceledListener implements OnCanceledListener {

    public final Map4DistanceMapActivity activity;

    public LocationSettingsCanceledListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCanceled() {
        Log.e("GPS", "checkLocationSettings -> onCanceled");
    }
}
