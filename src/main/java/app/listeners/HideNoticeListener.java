package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import c.a.b.o.a_2;
import c.a.b.s;

/**
 * On a failed request this only hides the loading layout; the error is not read or shown.
 */
public class HideNoticeListener implements a_2 {
    public final SearchPlaceActivity activity;

    public HideNoticeListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(s error) {
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
