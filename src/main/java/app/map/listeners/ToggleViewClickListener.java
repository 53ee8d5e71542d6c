/*
 * Switches the distance map between two states: edit and controls panels shown, or both hidden.
 * The current state is kept in the activity's editPanelShown flag.
 */
package app.map.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class ToggleViewClickListener implements View.OnClickListener {
    public final Map4DistanceMapActivity activity;

    public ToggleViewClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // editPanelShown must mirror the panels' visibility, since the undo and confirm listeners
        // reset it too.
        if (!activity.editPanelShown) {
            // Opening the edit panel also hides the coordinates text, which the confirm listener
            // makes visible again.
            activity.editPanelShown = true;
            activity.coordinatesText.setVisibility(View.GONE);
            activity.controlsPanel.setVisibility(View.VISIBLE);
            activity.editPanel.setVisibility(View.VISIBLE);
        } else {
            // Closing hides all three views.
            activity.editPanelShown = false;
            activity.coordinatesText.setVisibility(View.GONE);
            activity.controlsPanel.setVisibility(View.GONE);
            activity.editPanel.setVisibility(View.GONE);
        }
    }
}
