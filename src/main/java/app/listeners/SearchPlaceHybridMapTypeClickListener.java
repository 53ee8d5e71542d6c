/*
 * Reacts to the hybrid button on SearchPlaceActivity by writing directly into that activity's
 * public views, map, mapType and preferencesEditor. The order is button styling, then the map
 * switch, then the stored type in memory and on disk. As a result each listener in this family
 * leaves exactly one button selected and the same int in mapType and TYPE_MAP3.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

/**
 * Selects map type 4: highlights the hybrid button, resets the other three buttons, and stores
 * the choice under TYPE_MAP3.
 */
public class SearchPlaceHybridMapTypeClickListener implements View.OnClickListener {
    /**
     * All state touched lives on this activity; the listener keeps nothing else.
     */
    public final SearchPlaceActivity activity;

    public SearchPlaceHybridMapTypeClickListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    /**
     * Text color and background are set as a pair for each button. The selected one gets white on
     * rec_btn_selected and the others get black_color on reg_normal_btn.
     */
    @Override
    public void onClick(View view) {
        this.activity.hybridText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.rec_btn_selected));
        this.activity.hybridText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.white));
        this.activity.terrainText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.terrainText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        this.activity.normalText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.normalText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        this.activity.satelliteText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.satelliteText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        // The map may still be null. mapType and the stored preference are updated either way.
        if (this.activity.map != null) {
            this.activity.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        // MAP_TYPE_HYBRID equals 4, the int saved next, so the in-memory value and the stored
        // value agree.
        this.activity.mapType = GoogleMap.MAP_TYPE_HYBRID;
        this.activity.preferencesEditor.putInt("TYPE_MAP3", 4);
        // commit() writes synchronously before it returns, unlike apply().
        this.activity.preferencesEditor.commit();
    }
}
