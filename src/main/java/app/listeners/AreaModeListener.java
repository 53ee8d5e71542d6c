package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

/**
 * Click handler that switches the measuring screen to area mode and marks the area entry as
 * selected.
 */
public class AreaModeListener implements View.OnClickListener {

	public final Map3 map;

	public AreaModeListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// The mode is set before refreshMeasurement so the refresh works in area mode.
		this.map.measureMode = Map3.MeasureMode.AREA;
		this.map.refreshMeasurement();
		this.map.menuLayout.setVisibility(View.GONE);
		
		// Only the area icon turns white. Every other entry is reset to black.
		c.a.a.a.a_2.p(this.map, R.color.white, this.map.areaIcon);
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.distanceLabel);
		c.a.a.a.a_2.p(this.map, R.color.black,  this.map.distanceIcon);
		
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.unitsLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.unitsIcon);
		
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.elevationLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.elevationIcon);
		
		c.a.a.a.a_2.q(this.map, R.color.black, this.map.menuLabel);
		c.a.a.a.a_2.p(this.map, R.color.black, this.map.menuIcon);
	}
}
