/*
 * Shows the results panel with the measured distance and the polygon area in several units, and
 * marks the results item as selected. Each click rebinds the metric checkbox and the close icon,
 * computes the area of activity.points, and writes the distance and area as multi-line text into
 * the panel. It then restyles the menu. The metric setting lives in a static field on the activity
 * and is also saved to the settings preferences.
 */
package app.map.listeners;

import com.google.maps.android.SphericalUtil;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ToastUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class ResultsPanelClickListener implements View.OnClickListener {

    public final Map4DistanceMapActivity activity;

    public ResultsPanelClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.morePanel.setVisibility(View.GONE);
        CheckBox metricCheckbox = (CheckBox) activity.findViewById(R.id.metric);
        // The box is synced to the static flag before this click's listener is attached, so that
        // listener does not fire for the sync itself.
        metricCheckbox.setChecked(Map4DistanceMapActivity.metric);
        metricCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The static flag is toggled while the preference stores isChecked; because the
                // box was just synced to the flag, the toggle and isChecked agree. commit writes
                // synchronously before updateDisplay runs.
                Map4DistanceMapActivity.metric = !Map4DistanceMapActivity.metric;
                activity.getSharedPreferences("settings", Activity.MODE_PRIVATE).edit().putBoolean("metric", isChecked).commit();
                activity.updateDisplay();
            }
        });

        // Area enclosed by the points in square metres, as SphericalUtil computes it on the
        // Earth's sphere; with fewer than three points it is zero.
        double area = SphericalUtil.computeArea(activity.points);
        TextView distUnit = (TextView) activity.findViewById(R.id.distance_unit);
        TextView distances = (TextView) activity.findViewById(R.id.area);
        ((ImageView) activity.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.resultsBackground.setVisibility(View.GONE);
                activity.resultsPanel.setVisibility(View.GONE);
                metricCheckbox.setVisibility(View.GONE);
            }
        });
        String distance;
        activity.resultsBackground.setVisibility(View.VISIBLE);
        activity.resultsPanel.setVisibility(View.VISIBLE);
        metricCheckbox.setVisibility(View.VISIBLE);
        // Converts the distance in metres by exact factors: km /1000, ft /0.3048, yd /0.9144, mi
        // /1609.344 and nautical mile /1852. For example, 1852 m gives 1.852 km and 1 nautical
        // mile. Only the metre, foot and yard lines clamp negative values to zero.
        distance = (Map4DistanceMapActivity.numberFormat.format(Math.max(0.0f, activity.distance)) + " m\n")
                + Map4DistanceMapActivity.numberFormat.format(activity.distance / 1000.0f) + " km\n\n"
                + Map4DistanceMapActivity.numberFormat.format(Math.max(0.0f, activity.distance / 0.3048f)) + " ft\n"
                + Map4DistanceMapActivity.numberFormat.format(Math.max(0.0d, ((double) activity.distance) / 0.9144d)) + " yd\n"
                + Map4DistanceMapActivity.numberFormat.format(activity.distance / 1609.344f) + " mi\n"
                + Map4DistanceMapActivity.numberFormat.format(activity.distance / 1852.0f) + " nautical miles";
        // Converts square metres: ha /10,000, km² /1,000,000, ft² /0.09290304, U.S. survey acre
        // /4046.8726099 and mi² /2,589,988.110336. For example, 40,468.726099 m² gives about 4.05
        // ha and 10 ac. Only the m² and ft² lines clamp negative values to zero.
        String areaStr = (Map4DistanceMapActivity.numberFormat.format(Math.max(0.0d, area)) + " m\u00b2\n")
                + Map4DistanceMapActivity.numberFormat.format(area / 10000.0d) + " ha\n"
                + Map4DistanceMapActivity.numberFormat.format(area / 1000000.0d) + " km\u00b2\n\n"
                + Map4DistanceMapActivity.numberFormat.format(Math.max(0.0d, area / 0.09290304d)) + " ft\u00b2\n"
                + Map4DistanceMapActivity.numberFormat.format(area / 4046.8726099d) + " ac (U.S. Survey)\n"
                + Map4DistanceMapActivity.numberFormat.format(area / 2589988.110336d) + " mi\u00b2";
        // distUnit receives the distance lines and distances receives the area lines.
        distUnit.setText(distance);
        distances.setText(areaStr);
        ToastUtil.setTextColor(activity, R.color.black, activity.areaLabel);
        ToastUtil.setTint(activity, R.color.black, activity.areaIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.distanceLabel);
        ToastUtil.setTint(activity, R.color.black, activity.distanceIcon);
        ToastUtil.setTextColor(activity, R.color.colorPrimary, activity.resultsLabel);
        ToastUtil.setTint(activity, R.color.white, activity.resultsIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.elevationLabel);
        ToastUtil.setTint(activity, R.color.black, activity.elevationIcon);
        ToastUtil.setTextColor(activity, R.color.black, activity.moreLabel);
        ToastUtil.setTint(activity, R.color.black, activity.moreIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.areaIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.distanceIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_erea_selected, activity.resultsIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.elevationIcon);
        ToastUtil.setBackground(activity, R.drawable.oval_menu, activity.moreIcon);
    }


}
