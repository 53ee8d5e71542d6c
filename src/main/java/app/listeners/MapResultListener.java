/*
 * Success callback for the map screen's location-settings check; it casts the result to
 * LocationSettingsResponse and changes no state.
 */
package app.listeners;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obterio.gpsdirections.traffic.Map3;

public class MapResultListener implements OnSuccessListener {
   public final Map3 map;

   public MapResultListener(Map3 map) {
      this.map = map;
   }

   @Override
   public void onSuccess(Object result) {
      LocationSettingsResponse response = (LocationSettingsResponse)result;
   }
}
