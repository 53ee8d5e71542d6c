/*
 * Opens the more panel and marks the more item as the selected menu item. It hides the results
 * panel and its background, turns every label black except more, which gets colorPrimary with a
 * white icon, and puts the area, distance, results and elevation icons on the plain oval; the more
 * icon's background is not set here. It also replaces the click listeners of the three option
 * buttons with ones that do nothing.
 */
package app.map.listeners;

import android.view.View;

import app.util.ToastUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class ResetPanelClickListener implements View.OnClickListener {

    public final Map4DistanceMapActivity activity;

    public ResetPanelClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.morePanel.setVisibility(View.VISIBLE);
        activity.resultsPanel.setVisibility(View.GONE);
        activity.resultsBackground.setVisibility(View.GONE);
        ToastUtil.setTextColor(activity, R.color.black, activity.areaLabel);
        ToastUtil.setTint(activity, R.color.black, activity.areaIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.distanceLabel);
        ToastUtil.setTint(activity, R.color.black, activity.distanceIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.resultsLabel);
        ToastUtil.setTint(activity, R.color.black, activity.resultsIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.elevationLabel);
        ToastUtil.setTint(activity, R.color.black, activity.elevationIcon);
        ToastUtil.setTextColor(activity, R.color.colorPrimary, activity.moreLabel);
        ToastUtil.setTint(activity, R.color.white, activity.moreIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.areaIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.distanceIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.resultsIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.elevationIcon);
        // Each click installs fresh listeners, replacing whatever an earlier click or other code
        // had set on these buttons, so after this runs a tap on any of the three options has no
        // effect.
        activity.firstOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        activity.secondOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        activity.thirdOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
