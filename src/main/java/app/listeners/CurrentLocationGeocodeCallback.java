package app.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a geocoding reply for the device position and places a marker there.
 */
public class CurrentLocationGeocodeCallback implements c.a.b.o.b_2 {

	public final RouteFinderActivity activity;

	public CurrentLocationGeocodeCallback(
			final RouteFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(final Object response) {
		final String responseString = (String) response;
		if (responseString != null) {
			try {
				final JSONObject jsonObject = new JSONObject(
						responseString);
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

		// If neither this reply nor an earlier one gave an address, use the localized
		// current-location text.
		if (this.activity.lastSourceQuery == null) {
			this.activity.lastSourceQuery = this.activity
					.getResources().getString(
							R.string.curent_my_location);
		}

		// The marker goes at the activity's stored coordinates, not at any position taken from the
		// reply.
		final LatLng pos = new LatLng(this.activity.latitude,
				this.activity.longitude);

		final MarkerOptions markerOpt = c.a.a.a.a_2.z(pos);
		markerOpt.c_4 = this.activity.getResources().getString(
				R.string.current_location);
		markerOpt.d = this.activity.lastSourceQuery == null ? this.activity
				.getResources().getString(R.string.curent_my_location)
				: this.activity.lastSourceQuery;
		markerOpt.n = 0.8f;
		markerOpt.k = 20f;
		markerOpt.e = c.b.b.a.d.o.t.b_2
				.j(120.f);

		this.activity.locationMarker = this.activity.googleMap
				.a(markerOpt);

		this.activity.googleMap.h(c.b.b.a.d.o.t.b_2.E(pos));
		this.activity.googleMap.c(c.b.b.a.d.o.t.b_2.b0(7.f
				+ 4));

		final c.b.b.a.i.k.b_2 marker = this.activity.googleMap
				.a(markerOpt);
		if (marker != null) {
			this.activity.originMarker = marker;
		}

		this.activity.googleMap.h(c.b.b.a.d.o.t.b_2.F(pos, 15.f));
		this.activity.locationMarker.i();
	}
}
