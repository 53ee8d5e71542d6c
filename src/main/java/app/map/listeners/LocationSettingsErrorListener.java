/*
 * Handles a failed location-settings check by its status code. When the failure can be resolved,
 * it asks the platform to show the resolution dialog over the activity. Otherwise it only writes
 * an error log under the GPS tag.
 */
package app.map.listeners;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class LocationSettingsErrorListener implements OnFailureListener {

    public final Map4DistanceMapActivity activity;

    public LocationSettingsErrorListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        String inadequateMessage;
        // Every exception passed in must be an ApiException, or the cast throws
        // ClassCastException.
        String unableMessage = "Unable to execute request.";
        // 6: resolution required, 8502: settings change unavailable
        switch (((ApiException) exception).getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    ((ResolvableApiException) exception).startResolutionForResult(activity, 214);
                    // Once the dialog is launched, handling ends here, and its outcome is
                    // delivered to the activity's onActivityResult with request code 214. If
                    // sending the intent fails, control falls through to the log below.
                    return;
                } catch (IntentSender.SendIntentException e) {
                }
                Log.e("GPS", unableMessage);
                break;
            // Any status code other than these two cases is ignored and nothing is logged.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                inadequateMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e("GPS", inadequateMessage);
        }
    }
}
