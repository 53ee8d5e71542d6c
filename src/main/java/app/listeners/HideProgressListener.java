package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;

import c.a.b.o.a_2;
import c.a.b.s;

/**
 * On a failed request this only hides the progress layout; the error is not read or shown.
 */
public class HideProgressListener implements a_2 {
    public final DetailsPlacesActivity activity;

    public HideProgressListener(DetailsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(s error) {
        activity.progressLayout.setVisibility(View.GONE);
    }
}
