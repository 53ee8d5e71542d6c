/*
 * Closes the rating dialog and records IS_RATE as true through Map3's editor, committing at once;
 * SmileRatingListener sets the same key when a face is chosen.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

import androidx.appcompat.app.AlertDialog;

public class RateClickListener implements View.OnClickListener {
    public final Map3 activity;
    public final AlertDialog dialog;

    public RateClickListener(Map3 activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.editor.putBoolean("IS_RATE", true);
        activity.editor.commit();
    }
}
