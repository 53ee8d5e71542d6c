/*
 * Opens the mode menu of the Map3 screen on click, closing the units panel and overlay and
 * resetting the mode labels and icons to black.
 */
package app.listeners;

import app.util.ToastUtil;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class PanelModeListener implements View.OnClickListener{

	public final Map3 map;

	public PanelModeListener(Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// Unlike the mode listeners, this leaves measureMode and the measurement unchanged and
		// does not recolour the menu label or icon.
		this.map.menuLayout.setVisibility(View.VISIBLE);
		this.map.unitsPanel.setVisibility(View.GONE);
		this.map.unitsOverlay.setVisibility(View.GONE);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.areaLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.areaIcon);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.distanceLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.distanceIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.unitsLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.unitsIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.elevationLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.elevationIcon);
	}

}
