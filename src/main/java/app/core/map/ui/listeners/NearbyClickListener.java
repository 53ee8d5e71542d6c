package app.core.map.ui.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

public class NearbyClickListener implements View.OnClickListener {
    public final MapsQiblaActivity activity;

    public NearbyClickListener(MapsQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
