/*
 * Finishes the distance map activity on click. When the activity flags an interstitial as ready,
 * it shows the shared AdManager ad first and finishes only after that ad is dismissed.
 */
package app.map.listeners;

import android.view.View;

import app.listeners.AdManager;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class FinishActivityClickListener implements View.OnClickListener {
    public final Map4DistanceMapActivity activity;

    public FinishActivityClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.interstitialReady) {
            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                @Override
                public void onDismissed() {
                    activity.finish();
                }
            }, activity);
        } else {
            // With no ready ad, the screen closes immediately.
            activity.finish();
        }
    }
}
