package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

import b.b.k.f_2;

/**
 * Closes the dialog only; unlike RateClickListener it does not write IS_RATE.
 */
public class DismissClickListener implements View.OnClickListener {
    public final Map3 activity;
    public final f_2 dialog;

    public DismissClickListener(Map3 activity, f_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
