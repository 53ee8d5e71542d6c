package app.core.map.ui.listeners;

import android.content.Intent;
import android.view.View;

import app.model.Message;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;
import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

/**
 * The Qibla screen's nearby button: opens the nearby-places screen for mosques around the user.
 * "TYPE_MAP" is a Message with the screen title as subject and the Places type as body.
 */
public class NearbyClickListener implements View.OnClickListener {
    public final MapsQiblaActivity activity;

    public NearbyClickListener(MapsQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Message placeType = new Message();
        placeType.subject = activity.getString(R.string.place_mosque);
        placeType.body = "mosque";
        Intent intent = new Intent(activity, SearchPlaceActivity.class);
        intent.putExtra("TYPE_MAP", placeType);
        intent.putExtra("NUMBER_ADS", 0);
        activity.startActivity(intent);
    }
}
