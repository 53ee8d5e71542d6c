/*
 * Switches Map3 to the satellite map type on click: all four type buttons are repainted so only
 * satellite has the selected background and white text, the map type is applied, and the choice is
 * kept in mapType and saved as 2 under TYPE_MAP3.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;
import androidx.core.content.ContextCompat;

public class SatelliteMapTypeClickListener implements View.OnClickListener {
    public final Map3 activity;

    public SatelliteMapTypeClickListener(Map3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every button is reset, not only the one selected before, so the look is right whatever
        // type was active.
        activity.hybridButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.hybridButton);
        ToastUtil.setTextColor(activity, R.color.black_color, activity.terrainButton);
        activity.terrainButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.normalButton);
        activity.normalButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        // White text goes with the selected drawable and black with the normal one.
        ToastUtil.setTextColor(activity, R.color.white, activity.satelliteButton);
        activity.satelliteButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.rec_btn_selected));
        // When googleMap is null only the map call is skipped; mapType and the saved preference are
        // still set.
        if (activity.googleMap != null)
            activity.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        activity.mapType = GoogleMap.MAP_TYPE_SATELLITE;
        // The choice is committed right after putInt, so it is saved on every click, including a
        // repeat of the current type.
        activity.editor.putInt("TYPE_MAP3", 2);
        activity.editor.commit();
    }
}
