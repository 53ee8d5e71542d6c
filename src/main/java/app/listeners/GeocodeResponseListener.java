package app.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeResponseListener implements c.a.b.o.b_2 {
   public final SearchPlaceActivity activity;

   public GeocodeResponseListener(SearchPlaceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(Object response) {
      String body = (String)response;
      // The loading view is hidden first, so it goes away even for a null body or bad JSON.
      this.activity.loadingLayout.setVisibility(8);
      if (body != null) {
         try {
            JSONObject root = new JSONObject(body);
            String status = root.getString("status");
            if (status.equals("OK")) {
               // The address is set only for status OK with a non-empty result that has
               // formatted_address. Otherwise the earlier value stays.
               JSONArray results = root.getJSONArray("results");
               if (results.length() > 0) {
                  JSONObject first = results.getJSONObject(0);
                  if (first.has("formatted_address")) {
                     this.activity.address = first.getString("formatted_address");
                  }
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // The fallback text applies only while address is still null, so an address from an earlier
      // response is kept.
      if (this.activity.address == null) {
         this.activity.address = this.activity.getResources().getString(R.string.curent_my_location);
      }

      // The marker uses the activity's stored coordinates, not any location from the response.
      LatLng position = new LatLng(this.activity.latitude, this.activity.longitude);
      MarkerOptions options = new MarkerOptions();
      options.j(position);
      options.c_4 = this.activity.getResources().getString(R.string.current_location);
      options.d = this.activity.address;
      options.e = c.b.b.a.d.o.t.b_2.j(120.0F);
      options.n = 0.8F;
      options.k = 20.0F;
      c.b.b.a.i.k.b_2 marker = this.activity.map.a(options);
      if (marker != null) {
         this.activity.currentMarker = marker;
      }

      this.activity.map.h(c.b.b.a.d.o.t.b_2.F(position, 15.0F));
      this.activity.map.j(this.activity.mapType);
      marker.i();
   }
}
