/*
 * Handles one button tap by starting the place search screen with a localized mosque label and the
 * fixed type string mosque.
 */
package app.core.map.ui.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;
import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

/**
 * The Qibla screen's nearby button: opens the nearby-places screen for mosques around the user.
 */
public class NearbyClickListener implements View.OnClickListener {
    public final MapsQiblaActivity activity;

    public NearbyClickListener(MapsQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The label comes from resources while the type string stays fixed, so a translation never
        // changes the searched type.
        activity.startActivity(SearchPlaceActivity.newIntent(activity,
                activity.getString(R.string.place_mosque), "mosque"));
    }
}
