/*
 * Switches the Map3 screen to elevation mode on click. ELEVATION is stored as the shared mode and
 * the measurement is refreshed, then the menu, units panel and overlay are hidden. The other
 * labels and icons are set black while the elevation icon turns white.
 */
package app.listeners;

import app.util.ToastUtil;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class ElevationModeListener implements View.OnClickListener {

	public final Map3 map;

	public ElevationModeListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// Assigning the mode first means refreshMeasurement works from ELEVATION.
		this.map.measureMode = Map3.MeasureMode.ELEVATION;
		this.map.refreshMeasurement();
		this.map.menuLayout.setVisibility(View.GONE);
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.areaLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.areaIcon);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.distanceLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.distanceIcon);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.unitsLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.unitsIcon);
		
		// White highlights elevation as the selected mode.
		ToastUtil.setTint(this.map, R.color.white, this.map.elevationIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.menuLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.menuIcon);
	}
}
