/*
 * Success callback for a location-settings check made by Map4DistanceMapActivity; it only casts
 * the raw result and leaves the activity unchanged.
 */
package app.map.listeners;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

/**
 * A raw OnSuccessListener, so onSuccess receives Object and must cast.
 */
public class LocationSettingsSuccessListener implements OnSuccessListener {
    public final Map4DistanceMapActivity activity;

    /**
     * The cast throws ClassCastException if result is not a LocationSettingsResponse; nothing else happens with the
     * result.
     */
    public LocationSettingsSuccessListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        LocationSettingsResponse response = (LocationSettingsResponse) result;
    }
}
