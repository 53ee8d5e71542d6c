package app.listeners;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;
import androidx.core.content.ContextCompat;

/**
 * Selects the normal map type: highlights its button, resets the other three, applies type 1 and
 * saves it.
 */
public class NormalMapTypeClickListener implements View.OnClickListener {
    public final Map3 activity;

    public NormalMapTypeClickListener(Map3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hybridButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.hybridButton);
        ToastUtil.setTextColor(activity, R.color.black_color, activity.terrainButton);
        activity.terrainButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.white, activity.normalButton);
        activity.normalButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.rec_btn_selected));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.satelliteButton);
        activity.satelliteButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        // When googleMap is null only the map call is skipped; mapType and the saved preference are
        // still set.
        if (activity.googleMap != null)
            activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        activity.mapType = GoogleMap.MAP_TYPE_NORMAL;
        // TYPE_MAP3 holds 1 for normal, 2 for satellite, 3 for terrain and 4 for hybrid, as written
        // by the four map type listeners.
        activity.editor.putInt("TYPE_MAP3", 1);
        activity.editor.commit();
    }
}
