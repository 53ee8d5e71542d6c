/*
 * Reacts to the normal button on SearchPlaceActivity by writing straight into that activity's
 * public views, map, mapType and preferencesEditor. Styling comes first, then the map switch, then
 * the in-memory and saved type. This matches the other three map-type listeners, so whichever ran
 * last decides the single selected button and the value under TYPE_MAP3.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

/**
 * Selects map type 1: highlights the normal button, resets the other three buttons, and stores the
 * choice under TYPE_MAP3.
 */
public class SearchPlaceNormalMapTypeClickListener implements View.OnClickListener {
    /**
     * Every view, the map, mapType and the editor changed here belong to this activity.
     */
    public final SearchPlaceActivity activity;

    public SearchPlaceNormalMapTypeClickListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    /**
     * Normal gets white text on rec_btn_selected, and terrain, hybrid and satellite get
     * black_color on reg_normal_btn, so a previous selection is always cleared.
     */
    @Override
    public void onClick(View view) {
        this.activity.normalText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.rec_btn_selected));
        this.activity.normalText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.white));
        this.activity.terrainText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.terrainText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        this.activity.hybridText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.hybridText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        this.activity.satelliteText.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.black_color));
        this.activity.satelliteText.setBackground(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.reg_normal_btn));
        // The map may still be null. mapType and the stored preference are updated either way.
        if (this.activity.map != null) {
            this.activity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // MAP_TYPE_NORMAL equals 1, the int saved next, so memory and storage hold the same value.
        this.activity.mapType = GoogleMap.MAP_TYPE_NORMAL;
        this.activity.preferencesEditor.putInt("TYPE_MAP3", 1);
        // commit() writes synchronously before it returns, unlike apply().
        this.activity.preferencesEditor.commit();
    }
}
