/*
 * Each click flips SearchPlaceActivity's searchPending flag, showing the map types layout when the
 * flag becomes true and hiding it when it becomes false, so the flag and the layout's visibility
 * change together.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

public class ToggleVisibilityClickListener implements View.OnClickListener {
    public final SearchPlaceActivity activity;

    public ToggleVisibilityClickListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.searchPending) {
            activity.searchPending = true;
            activity.mapTypesLayout.setVisibility(View.VISIBLE);
        } else {
            activity.searchPending = false;
            activity.mapTypesLayout.setVisibility(View.GONE);
        }
    }
}
