/*
 * Switches the Map3 screen to distance measurement on click, in the same way as the area and
 * elevation listeners: it hides the menu, stores DISTANCE as the shared mode, refreshes the
 * measurement, closes the units panel and overlay, and recolours the toolbar.
 */
package app.listeners;

import app.util.ToastUtil;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class DistanceModeListener implements View.OnClickListener {

	public final Map3 map;

	public DistanceModeListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		this.map.menuLayout.setVisibility(View.GONE);
		// The mode is set before refreshMeasurement, so the refresh uses DISTANCE.
		this.map.measureMode = Map3.MeasureMode.DISTANCE;
		this.map.refreshMeasurement();
		ToastUtil.setTextColor(this.map, R.color.black, this.map.areaLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.areaIcon);
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		// Only the distance icon turns white, to mark the active mode.
		ToastUtil.setTint(this.map, R.color.white, this.map.distanceIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.unitsLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.unitsIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.elevationLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.elevationIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.menuLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.menuIcon);
	}
}
