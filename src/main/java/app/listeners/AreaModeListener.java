/*
 * Switches the Map3 screen to area measurement when its button is clicked: the mode is stored on
 * the shared Map3, the measurement is refreshed, the menu and the units panel and overlay are
 * hidden, and the toolbar colours are reset.
 */
package app.listeners;

import app.util.ToastUtil;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class AreaModeListener implements View.OnClickListener {

	public final Map3 map;

	public AreaModeListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// The mode is assigned before refreshMeasurement so that call already sees AREA.
		this.map.measureMode = Map3.MeasureMode.AREA;
		this.map.refreshMeasurement();
		this.map.menuLayout.setVisibility(View.GONE);
		
		// White marks the area icon as selected; the remaining labels and icons below go black.
		ToastUtil.setTint(this.map, R.color.white, this.map.areaIcon);
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.distanceLabel);
		ToastUtil.setTint(this.map, R.color.black,  this.map.distanceIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.unitsLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.unitsIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.elevationLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.elevationIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.menuLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.menuIcon);
	}
}
