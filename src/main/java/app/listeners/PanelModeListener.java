package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

/**
 * Opens the menu layout and resets every mode entry to black, so none shows as selected.
 */
public class PanelModeListener implements View.OnClickListener{

	public final Map3 map;

	public PanelModeListener(Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		this.map.menuLayout.setVisibility(View.VISIBLE);
		// Hide the units panel and overlay so they do not stay over the menu.
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.areaLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.areaIcon);
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.distanceLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.distanceIcon);
		
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.unitsLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.unitsIcon);
		
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.elevationLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.elevationIcon);
	}

}
