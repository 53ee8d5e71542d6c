/*
 * Click handler for the current-location control: when the activity has a last known location it
 * reads that location's latitude and longitude, and when none is set the click does nothing.
 */
package app.map.listeners;

import android.location.Location;
import android.view.View;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class CurrentLocationClickListener implements View.OnClickListener {

    public final Map4DistanceMapActivity activity;

    public CurrentLocationClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Location location = activity.lastLocation;
        if (location != null) {
            location.getLatitude();
            activity.lastLocation.getLongitude();
        }
    }
}
