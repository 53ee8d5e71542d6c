/*
 * Leaves point-editing mode on the distance map. It advances the editable view's selection, hides
 * the edit panel while showing the coordinates text and controls, and writes the selected position
 * into that text.
 */
package app.map.listeners;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class ConfirmSelectionClickListener implements View.OnClickListener {
    public final Map4DistanceMapActivity activity;

    public ConfirmSelectionClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until both the editable view and the map are set.
        if (activity.editableView != null && activity.map != null) {
            try {
                activity.editPanelShown = false;
                activity.editableView.selectNext();

                activity.coordinatesText.setVisibility(View.VISIBLE);
                activity.controlsPanel.setVisibility(View.VISIBLE);
                activity.editPanel.setVisibility(View.GONE);

                LatLng selectedLocation = activity.editableView.getSelectedPosition();
                if (selectedLocation != null) {
                    // Written as latitude, a comma, then longitude with no space, so 51.5 and
                    // -0.12 give "51.5,-0.12". A null position leaves the previous text in place.
                    activity.coordinatesText.setText(selectedLocation.latitude + "," + selectedLocation.longitude);
                }
            } catch (Exception e) {}
        }
    }
}
