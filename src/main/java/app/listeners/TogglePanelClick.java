package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

public class TogglePanelClick implements View.OnClickListener {
    public final Map3 map;

    public TogglePanelClick(Map3 map) {
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        // Flips panelOpen. Closing hides all three views. Opening shows the controls and confirm
        // row but keeps the coordinate text hidden.
        if (this.map.panelOpen) {
            this.map.panelOpen = false;
            this.map.coordinateText.setVisibility(8);
            this.map.controlLayout.setVisibility(8);
            this.map.confirmLayout.setVisibility(8);
            return;
        }
        this.map.panelOpen = true;
        this.map.coordinateText.setVisibility(8);
        this.map.controlLayout.setVisibility(0);
        this.map.confirmLayout.setVisibility(0);
    }
}
