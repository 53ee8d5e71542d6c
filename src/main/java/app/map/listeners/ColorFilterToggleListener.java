/*
 * Flips the activity's qiblaDrawn flag on each click and restyles the start button to match. The
 * flag and the button's tint and icon therefore move together between two fixed states.
 */
package app.map.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

public class ColorFilterToggleListener implements View.OnClickListener {
    public final MapsQiblaActivity activity;

    public ColorFilterToggleListener(MapsQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Colours and drawables are resolved through the application context. The true state pairs
        // the read colour with close_sign, and the false state pairs white with start_icon.
        if (!activity.qiblaDrawn) {
            activity.qiblaDrawn = true;
            activity.startButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.read));
            activity.startButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.close_sign));
        } else {
            activity.qiblaDrawn = false;
            activity.startButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
            activity.startButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.start_icon));
        }
    }
}
