/*
 * Handles the text reply of a geocoding request for the route's starting point and marks that
 * point on the map. When status is OK, the first result's formatted_address is stored in
 * sourceAddress, with a string resource as fallback when nothing is stored. A magenta marker is
 * placed at originLatitude and originLongitude and assigned to locationMarker. The camera is
 * centred on it at zoom 15 with its info window shown.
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

public class FromAddressGeocodeCallback implements Response.Listener<String> {

	public final RouteFinderActivity activity;

	public FromAddressGeocodeCallback(
			final RouteFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(final String response) {
		// Null replies and parse failures skip straight to the fallback, keeping any earlier
		// sourceAddress.
		if (response != null) {
			try {
				final JSONObject jsonObject = new JSONObject(
						response);
				if (jsonObject.getString("status").equals("OK")) {
					final JSONArray results = jsonObject
							.getJSONArray("results");
					if (results.length() > 0) {
						final JSONObject current = results
								.getJSONObject(0);
						if (current.has("formatted_address")) {
							this.activity.sourceAddress = current
									.getString("formatted_address");
						}
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		if (this.activity.sourceAddress == null) {
			this.activity.sourceAddress = this.activity
					.getResources().getString(
							R.string.from_address_a);
		}

		final LatLng pos = new LatLng(this.activity.originLatitude,
				this.activity.originLongitude);

		final MarkerOptions markerOpt = new MarkerOptions().position(pos);
		// The title is the raw coordinates, e.g. 48.85,2.35, while the snippet carries the
		// address.
		markerOpt.title(this.activity.originLatitude + ","
				+ this.activity.originLongitude);
		markerOpt.snippet(this.activity.sourceAddress == null ? this.activity
				.getResources().getString(R.string.from_address_a)
				: this.activity.sourceAddress);
		markerOpt.alpha(0.8f);
		markerOpt.zIndex(20f);
		markerOpt.icon(BitmapDescriptorFactory
				.defaultMarker(300.f));

		this.activity.locationMarker = this.activity.googleMap
				.addMarker(markerOpt);

		this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(pos));
		// Zoom 11 is animated, then the newLatLngZoom below moves to zoom 15 at pos.
		this.activity.googleMap.animateCamera(CameraUpdateFactory.zoomTo(7.f
				+ 4));

		final Marker marker = this.activity.locationMarker;

		this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15.f));
		this.activity.locationMarker.showInfoWindow();
	}

}
