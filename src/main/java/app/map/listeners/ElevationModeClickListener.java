/*
 * Switches the map activity into elevation mode when its menu item is clicked and restyles the
 * menu so only the elevation item looks selected. Mode becomes ELEVATION before updateDisplay, so
 * the redraw sees the new mode. The more panel, results panel and results background are then
 * hidden. The elevation label turns colorPrimary with a white icon, and the area, distance,
 * results and more items go back to black.
 */
package app.map.listeners;

import android.view.View;

import app.util.ToastUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity.MeasureMode;

public class ElevationModeClickListener implements View.OnClickListener {

    public final Map4DistanceMapActivity activity;

    public ElevationModeClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mode = MeasureMode.ELEVATION;
        activity.updateDisplay();
        activity.morePanel.setVisibility(View.GONE);
        activity.resultsPanel.setVisibility(View.GONE);
        activity.resultsBackground.setVisibility(View.GONE);
        ToastUtil.setTextColor(activity, R.color.black, activity.areaLabel);
        ToastUtil.setTint(activity, R.color.black, activity.areaIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.distanceLabel);
        ToastUtil.setTint(activity, R.color.black, activity.distanceIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.resultsLabel);
        ToastUtil.setTint(activity, R.color.black, activity.resultsIcon);
        // Highlight pattern for the chosen item, shared with the area and distance listeners: a
        // colorPrimary label, a white icon tint, and the selected oval set below.
        ToastUtil.setTextColor(activity, R.color.colorPrimary, activity.elevationLabel);
        ToastUtil.setTint(activity, R.color.white, activity.elevationIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.moreLabel);
        ToastUtil.setTint(activity, R.color.black, activity.moreIcon);
        // The elevation icon gets the selected oval and the other four the plain one.
        ToastUtil.setBackground(activity, R.drawable.oval_erea_selected, activity.elevationIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.areaIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.distanceIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.resultsIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.moreIcon);
    }
}
