/*
 * Exit button handler for Map3. When showAdOnExit is set, finishing waits for AdManager's
 * interstitial callback, which fires when the ad closes or at once when no ad is shown.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

public class ExitClick implements View.OnClickListener {
    public final Map3 map;

    public ExitClick(Map3 map) {
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        if (this.map.showAdOnExit) {
            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                @Override
                public void onDismissed() {
                    map.finish();
                }
            }, this.map);
        } else {
            this.map.finish();
        }
    }
}
