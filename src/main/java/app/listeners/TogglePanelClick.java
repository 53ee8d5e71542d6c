/*
 * Toggles Map3's panel. Opening shows the controls and the confirm bar, and closing hides both;
 * the coordinate text is hidden either way until ConfirmLocationClick shows it again.
 */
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
        if (this.map.panelOpen) {
            this.map.panelOpen = false;
            this.map.coordinateText.setVisibility(View.GONE);
            this.map.controlLayout.setVisibility(View.GONE);
            this.map.confirmLayout.setVisibility(View.GONE);
            return;
        }
        this.map.panelOpen = true;
        this.map.coordinateText.setVisibility(View.GONE);
        this.map.controlLayout.setVisibility(View.VISIBLE);
        this.map.confirmLayout.setVisibility(View.VISIBLE);
    }
}
