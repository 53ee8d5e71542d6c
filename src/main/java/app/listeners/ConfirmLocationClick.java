/*
 * Click handler that confirms the point picked on Map3's map. It closes the panel, moves the
 * editable view to its next step, shows the coordinate text and controls, and hides the confirm
 * bar.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.Map3;

public class ConfirmLocationClick implements View.OnClickListener {
    public final Map3 map;

    public ConfirmLocationClick(Map3 map) {
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until both the editable view and the map exist.
        if (this.map.editableView != null && this.map.googleMap != null) {
            // Any exception is swallowed, leaving the views in whatever state they had reached.
            try {
                this.map.panelOpen = false;
                this.map.editableView.selectNext();
                // The text changes only when a point is selected, e.g. "48.85,2.35".
                this.map.coordinateText.setVisibility(View.VISIBLE);
                this.map.controlLayout.setVisibility(View.VISIBLE);
                this.map.confirmLayout.setVisibility(View.GONE);
                LatLng latLong = this.map.editableView.getSelectedPosition();
                if (latLong != null) {
                    this.map.coordinateText.setText(latLong.latitude + "," + latLong.longitude);
                }
            } catch (Exception e) {
            }
        }
    }
}
