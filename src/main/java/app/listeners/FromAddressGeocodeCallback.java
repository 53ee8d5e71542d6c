package app.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a geocoding reply for the trip origin and marks that origin on the map.
 */
public class FromAddressGeocodeCallback implements c.a.b.o.b_2 {

	public final RouteFinderActivity activity;

	public FromAddressGeocodeCallback(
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
							this.activity.sourceAddress = current
									.getString("formatted_address");
						}
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}

		// If no address has been set, use the from-address text.
		if (this.activity.sourceAddress == null) {
			this.activity.sourceAddress = this.activity
					.getResources().getString(
							R.string.from_address_a);
		}

		final LatLng pos = new LatLng(this.activity.originLatitude,
				this.activity.originLongitude);

		final MarkerOptions markerOpt = c.a.a.a.a_2.z(pos);
		// The coordinates are joined by a comma. For example, an origin of 48.85, 2.35 gives
		// "48.85,2.35".
		markerOpt.c_4 = this.activity.originLatitude + ","
				+ this.activity.originLongitude;
		markerOpt.d = this.activity.sourceAddress == null ? this.activity
				.getResources().getString(R.string.from_address_a)
				: this.activity.sourceAddress;
		markerOpt.n = 0.8f;
		markerOpt.k = 20f;
		markerOpt.e = c.b.b.a.d.o.t.b_2
				.j(300.f);

		this.activity.locationMarker = this.activity.googleMap
				.a(markerOpt);

		this.activity.googleMap.h(c.b.b.a.d.o.t.b_2.E(pos));
		this.activity.googleMap.c(c.b.b.a.d.o.t.b_2.b0(7.f
				+ 4));

		final c.b.b.a.i.k.b_2 marker = this.activity.locationMarker;

		this.activity.googleMap.h(c.b.b.a.d.o.t.b_2.F(pos, 15.f));
		this.activity.locationMarker.i();
	}

}
