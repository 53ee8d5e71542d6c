/*
 * Reacts to the terrain button on SearchPlaceActivity by writing into that activity's public
 * views, map, mapType and preferencesEditor. The order is restyle, then switch the map if it
 * exists, then update and save the type. Because every sibling listener sets all four buttons and
 * the same key, the last tap alone determines the highlighted button and the value stored under
 * TYPE_MAP3.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

/**
 * Styles the terrain button as selected, gives the other three buttons the normal style and stores
 * map type 3.
 */
public class SearchPlaceTerrainMapTypeClickListener implements View.OnClickListener {

	/**
	 * Holds the activity whose buttons, map, mapType and preferencesEditor onClick writes.
	 */
	public final SearchPlaceActivity activity;

	public SearchPlaceTerrainMapTypeClickListener(
			final SearchPlaceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Terrain gets white text on rec_btn_selected and the other three get black_color on
	 * reg_normal_btn; all four are set every time, so any prior selection is cleared.
	 */
	@Override
	public void onClick(final View v) {
		this.activity.hybridText
				.setBackground(ContextCompat.getDrawable(
						this.activity.getApplicationContext(),
						R.drawable.reg_normal_btn));
		this.activity.hybridText.setTextColor(ContextCompat.getColor(
				this.activity.getApplicationContext(), R.color.black_color));
		this.activity.terrainText
				.setTextColor(ContextCompat.getColor(this.activity
						.getApplicationContext(), R.color.white));
		this.activity.terrainText.setBackground(ContextCompat.getDrawable(
				this.activity.getApplicationContext(),
				R.drawable.rec_btn_selected));
		this.activity.normalText
				.setTextColor(ContextCompat.getColor(this.activity
						.getApplicationContext(),
						R.color.black_color));
		this.activity.normalText
				.setBackground(ContextCompat.getDrawable(
						this.activity.getApplicationContext(),
						R.drawable.reg_normal_btn));
		this.activity.satelliteText
				.setTextColor(ContextCompat.getColor(this.activity
						.getApplicationContext(),
						R.color.black_color));
		this.activity.satelliteText
				.setBackground(ContextCompat.getDrawable(
						this.activity.getApplicationContext(),
						R.drawable.reg_normal_btn));
		// map may still be null here. mapType and the saved preference are updated either way.
		if (this.activity.map != null) {
			this.activity.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
		// MAP_TYPE_TERRAIN equals 3, the int saved below, so mapType and TYPE_MAP3 match.
		this.activity.mapType = GoogleMap.MAP_TYPE_TERRAIN;
		// The value is saved under TYPE_MAP3 with commit(), which writes before returning.
		this.activity.preferencesEditor.putInt("TYPE_MAP3", 3);
		this.activity.preferencesEditor.commit();
	}

}
