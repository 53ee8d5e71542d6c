/*
 * Tap handler for the hybrid button on Map4DistanceMapActivity. It restyles the four buttons,
 * setting text colors through ToastUtil.setTextColor and backgrounds through ContextCompat, then
 * switches the map and saves type 4. Only the hybrid button ends with rec_btn_selected and white
 * text.
 */
package app.map.listeners;

import android.view.View;

import app.util.ToastUtil;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class HybridMapTypeClickListener implements View.OnClickListener {
    /**
     * The activity owns every view, the map, mapType and the editor this listener changes.
     */
    public final Map4DistanceMapActivity activity;

    public HybridMapTypeClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Restyling always happens, even before the map is ready.
     */
    @Override
    public void onClick(View v) {
        activity.hybridMapButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.rec_btn_selected));
        // ToastUtil.setTextColor takes the activity, a color resource id and the target view.
        ToastUtil.setTextColor(activity, R.color.white, activity.hybridMapButton);
        ToastUtil.setTextColor(activity, R.color.black_color, activity.terrainMapButton);
        activity.terrainMapButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.normalMapButton);
        activity.normalMapButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.satelliteMapButton);
        activity.satelliteMapButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));

        // While map is null only the map call is skipped. mapType and the stored value still
        // change, so the choice takes effect later.
        if (activity.map != null) {
            activity.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }

        // MAP_TYPE_HYBRID is 4, so mapType and the saved TYPE_MAP3 value match.
        activity.mapType = GoogleMap.MAP_TYPE_HYBRID;
        // commit() writes synchronously on the UI thread. Value 4 must match this button's index
        // in the other three listeners.
        activity.editor.putInt("TYPE_MAP3", 4);
        activity.editor.commit();
    }
}
