/*
 * Undo button handler for Map3: it marks the panel closed, asks the editable view to undo its last
 * change, then hides the coordinate text and both edit layouts.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

public class UndoClickListener implements View.OnClickListener {
    public final Map3 map;

    public UndoClickListener(Map3 map) {
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until an editable view exists. Undo errors are ignored so the views below
        // still hide.
        if (this.map.editableView != null) {
            // Cleared first, so Map3 treats the panel as closed even if undo throws.
            this.map.panelOpen = false;
            try {
                this.map.editableView.undo();
            } catch (Exception e) {
            }
            this.map.coordinateText.setVisibility(View.GONE);
            this.map.controlLayout.setVisibility(View.GONE);
            this.map.confirmLayout.setVisibility(View.GONE);
        }
    }
}
