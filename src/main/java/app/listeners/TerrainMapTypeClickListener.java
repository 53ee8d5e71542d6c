/*
 * Switches Map3 to the terrain map type on click: the terrain button gets the selected background
 * and white text while the other three are reset, the map type is applied if a map exists, and the
 * choice is kept in mapType and saved as 3 under TYPE_MAP3.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;
import androidx.core.content.ContextCompat;

public class TerrainMapTypeClickListener implements View.OnClickListener {
    public final Map3 activity;

    public TerrainMapTypeClickListener(Map3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All four buttons are restyled every time, so the result does not depend on which type
        // was active before.
        activity.hybridButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.hybridButton);
        // White text is paired with the selected drawable and black text with the normal drawable.
        ToastUtil.setTextColor(activity, R.color.white, activity.terrainButton);
        activity.terrainButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.rec_btn_selected));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.normalButton);
        activity.normalButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        ToastUtil.setTextColor(activity, R.color.black_color, activity.satelliteButton);
        activity.satelliteButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.reg_normal_btn));
        // When googleMap is null only the map call is skipped; mapType and the saved preference are
        // still set.
        if (activity.googleMap != null)
            activity.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        activity.mapType = GoogleMap.MAP_TYPE_TERRAIN;
        // Committed straight after putInt, so the choice is saved on each click, even when the
        // same type is chosen again.
        activity.editor.putInt("TYPE_MAP3", 3);
        activity.editor.commit();
    }
}
