/*
 * Switches the map activity into area measuring when its menu item is clicked, then restyles the
 * five menu items so only the area item looks selected. The mode is set before updateDisplay is
 * called, so the redraw already sees AREA. The more and results panels are hidden. The area label
 * turns colorPrimary, with a white-tinted icon on the selected oval. The distance, results,
 * elevation and more items go back to black on the plain oval.
 */
package app.map.listeners;

import android.view.View;

import app.util.ToastUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity.MeasureMode;

public class AreaModeClickListener implements View.OnClickListener {

    /**
     * Activity whose mode, panels and menu views this listener changes on each click.
     */
    public final Map4DistanceMapActivity activity;

    public AreaModeClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mode = MeasureMode.AREA;
        activity.updateDisplay();
        activity.morePanel.setVisibility(View.GONE);
        ToastUtil.setTextColor(activity, R.color.colorPrimary, activity.areaLabel);
        ToastUtil.setTint(activity, R.color.white, activity.areaIcon);
        activity.resultsPanel.setVisibility(View.GONE);
        activity.resultsBackground.setVisibility(View.GONE);
        ToastUtil.setTextColor(activity, R.color.black, activity.distanceLabel);
        ToastUtil.setTint(activity, R.color.black, activity.distanceIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.resultsLabel);
        ToastUtil.setTint(activity, R.color.black, activity.resultsIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.elevationLabel);
        ToastUtil.setTint(activity, R.color.black, activity.elevationIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.moreLabel);
        ToastUtil.setTint(activity, R.color.black, activity.moreIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_erea_selected, activity.areaIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.distanceIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.resultsIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.elevationIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.moreIcon);
    }
}
