/*
 * Closes the given dialog when the view is clicked; the stored Map3 activity is kept in a field,
 * but the click handler never reads it.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

import androidx.appcompat.app.AlertDialog;

public class DismissClickListener implements View.OnClickListener {
    public final Map3 activity;
    public final AlertDialog dialog;

    public DismissClickListener(Map3 activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
