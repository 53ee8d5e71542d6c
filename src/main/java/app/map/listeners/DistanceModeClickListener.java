/*
 * Switches the map activity into distance measuring when its menu item is clicked and restyles the
 * menu so only the distance item looks selected. The more panel is hidden first, then mode becomes
 * DISTANCE before updateDisplay so the redraw sees the new mode. The results panel and its
 * background are hidden. The distance label turns colorPrimary with a white icon on the selected
 * oval, and every other item is reset to black on the plain oval.
 */
package app.map.listeners;

import android.view.View;

import app.util.ToastUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity.MeasureMode;

public class DistanceModeClickListener implements View.OnClickListener {


    public final Map4DistanceMapActivity activity;

    public DistanceModeClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.morePanel.setVisibility(View.GONE);
        activity.mode = MeasureMode.DISTANCE;
        activity.updateDisplay();
        ToastUtil.setTextColor(activity, R.color.black, activity.areaLabel);
        ToastUtil.setTint(activity, R.color.black, activity.areaIcon);
        activity.resultsPanel.setVisibility(View.GONE);
        activity.resultsBackground.setVisibility(View.GONE);
        // Highlight pattern for the chosen item, also used by the area and elevation listeners: a
        // colorPrimary label, a white icon tint and the oval_erea_selected background.
        ToastUtil.setTextColor(activity, R.color.colorPrimary, activity.distanceLabel);
        ToastUtil.setTint(activity, R.color.white, activity.distanceIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.resultsLabel);
        ToastUtil.setTint(activity, R.color.black, activity.resultsIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.elevationLabel);
        ToastUtil.setTint(activity, R.color.black, activity.elevationIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.moreLabel);
        ToastUtil.setTint(activity, R.color.black, activity.moreIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.areaIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_erea_selected, activity.distanceIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.resultsIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.elevationIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.moreIcon);
    }
}
