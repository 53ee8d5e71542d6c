/*
 * Closes the Qibla map screen when the attached view is clicked. If the activity reports an
 * interstitial as ready, it first shows the shared AdManager ad and finishes only once that ad is
 * dismissed.
 */
package app.map.listeners;

import android.view.View;

import app.listeners.AdManager;

import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

public class BackPressFinishListener implements View.OnClickListener {
    public final MapsQiblaActivity activity;

    public BackPressFinishListener(MapsQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no ready interstitial, the activity finishes at once.
        if (activity.interstitialReady) {
            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                @Override
                public void onDismissed() {
                    activity.finish();
                }
            }, activity);
        } else {
            activity.finish();
        }
    }
}
