/*
 * Handles the text reply of a geocoding request for the user's current position and places the
 * current-location marker. The JSON reply is read for the first result's formatted_address, which
 * goes into the activity's lastSourceQuery; a string resource fills in when no address is stored.
 * A marker is then added at the activity's latitude and longitude and kept as both locationMarker
 * and originMarker. The camera is centred on it with its info window open.
 */
package app.listeners;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLocationGeocodeCallback implements Response.Listener<String> {

	public final RouteFinderActivity activity;

	public CurrentLocationGeocodeCallback(
			final RouteFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(final String response) {
		// A null reply or any JSONException, such as a missing status or results key, leaves
		// lastSourceQuery as it was.
		if (response != null) {
			try {
				final JSONObject jsonObject = new JSONObject(
						response);
				// Only the first result is read, and only when status is OK and results is
				// non-empty.
				if (jsonObject.getString("status").equals("OK")) {
					final JSONArray results = jsonObject
							.getJSONArray("results");
					if (results.length() > 0) {
						final JSONObject current = results
								.getJSONObject(0);
						if (current.has("formatted_address")) {
							this.activity.lastSourceQuery = current
									.getString("formatted_address");
						}
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		// The fallback runs only when no address is stored, so an earlier address survives a
		// failed lookup.
		if (this.activity.lastSourceQuery == null) {
			this.activity.lastSourceQuery = this.activity
					.getResources().getString(
							R.string.curent_my_location);
		}

		final LatLng pos = new LatLng(this.activity.latitude,
				this.activity.longitude);

		final MarkerOptions markerOpt = new MarkerOptions().position(pos);
		markerOpt.title(this.activity.getResources().getString(
				R.string.current_location));
		markerOpt.snippet(this.activity.lastSourceQuery == null ? this.activity
				.getResources().getString(R.string.curent_my_location)
				: this.activity.lastSourceQuery);
		markerOpt.alpha(0.8f);
		markerOpt.zIndex(20f);
		// Hue 120 gives a green default marker.
		markerOpt.icon(BitmapDescriptorFactory
				.defaultMarker(120.f));

		this.activity.locationMarker = this.activity.googleMap
				.addMarker(markerOpt);

		this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(pos));
		// 7 + 4 animates toward zoom 11, but the newLatLngZoom call below then moves straight to
		// zoom 15 on the same point.
		this.activity.googleMap.animateCamera(CameraUpdateFactory.zoomTo(7.f
				+ 4));

		final Marker marker = this.activity.locationMarker;
		if (marker != null) {
			this.activity.originMarker = marker;
		}

		this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15.f));
		this.activity.locationMarker.showInfoWindow();
	}
}
