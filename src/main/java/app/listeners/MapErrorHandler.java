/*
 * Reacts to a failed location-settings check on the map screen. When the failure can be resolved,
 * it opens the resolution dialog from the map activity. When settings can't be changed here, it
 * logs an error, and other status codes are ignored.
 */
package app.listeners;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.obterio.gpsdirections.traffic.Map3;

public class MapErrorHandler implements OnFailureListener {
   public final Map3 map;

   public MapErrorHandler(Map3 map) {
      this.map = map;
   }

   @Override
   public void onFailure(Exception exception) {
      // Each failure is assumed to be an ApiException; any other type makes this cast throw.
      ApiException apiException = (ApiException)exception;
      int statusCode = apiException.getStatusCode();
      String message;
      // 6: a resolution is required; 8502: settings cannot be changed from here
      if (statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
         if (statusCode != LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
            return;
         }

         message = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
      } else {
         message = "Unable to execute request.";

         // On success it returns without logging, and the outcome reaches the map activity's
         // result callback with this request code; if the intent can't be sent, the message is
         // logged instead.
         try {
            ((ResolvableApiException)exception).startResolutionForResult(this.map, 214);
            return;
         } catch (IntentSender.SendIntentException ignored) {
         }
      }

      Log.e("GPS", message);
   }
}
