/*
 * Undo button handler for Map4DistanceMapActivity. When an editable view exists, it marks the edit
 * panel hidden, undoes the last change, and hides the coordinates text, the controls panel and the
 * edit panel.
 */
package app.map.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class UndoClickListener implements View.OnClickListener {
    public final Map4DistanceMapActivity activity;

    public UndoClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.editableView != null) {
            // The flag is cleared before undo, so it and the hidden panels stay in step even if
            // undo throws.
            activity.editPanelShown = false;
            try {
                // Exceptions from undo are dropped, so the user sees no sign that it failed.
                activity.editableView.undo();
            } catch (Exception e) {}

            // These run whether or not undo succeeded.
            activity.coordinatesText.setVisibility(View.GONE);
            activity.controlsPanel.setVisibility(View.GONE);
            activity.editPanel.setVisibility(View.GONE);
        }
    }
}
