package app.map.listeners;

import android.util.Log;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

/**
 * Method a only writes an error log under the GPS tag. The activity is never touched.
 */
public class LocationSettingsCanceledListener implements c.b.b.a.l.b_2 {

    public final Map4DistanceMapActivity activity;

    public LocationSettingsCanceledListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        Log.e("GPS", "checkLocationSettings -> onCanceled");
    }
}
