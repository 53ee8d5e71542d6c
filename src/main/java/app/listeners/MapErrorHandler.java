package app.listeners;

import android.content.IntentSender;
import android.util.Log;

import com.obterio.gpsdirections.traffic.Map3;

public class MapErrorHandler implements c.b.b.a.l.d_2 {
   public final Map3 map;

   public MapErrorHandler(Map3 map) {
      this.map = map;
   }

   @Override
   public void a(Exception exception) {
      // Any exception that is not of this type throws ClassCastException here.
      c.b.b.a.d.l.b_2 apiException = (c.b.b.a.d.l.b_2)exception;
      int statusCode = apiException.b.c_4;
      String message;
      // 6: a resolution is required; 8502: settings cannot be changed from here
      if (statusCode != 6) {
         if (statusCode != 8502) {
            return;
         }

         message = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
      } else {
         message = "Unable to execute request.";

         // Success returns without logging. A SendIntentException falls through and logs the
         // message below.
         try {
            ((c.b.b.a.d.l.h)exception).a(this.map, 214);
            return;
         } catch (IntentSender.SendIntentException ignored) {
         }
      }

      Log.e("GPS", message);
   }
}
