/*
 * Resets the four travel-mode radios on the current-location screen to match lastTravelMode,
 * without changing travelMode or starting a search. Matching is case-insensitive, and a value
 * other than driving, bicycling, walking or transit leaves the radios as they are.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obterio.gpsdirections.traffic.CurrentLocationActivity;

public class TransportModeSyncListener implements DialogInterface.OnClickListener {
   public final CurrentLocationActivity activity;

   public TransportModeSyncListener(CurrentLocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // lastTravelMode must be non-null here because equalsIgnoreCase is called on it;
      // TransportModeListener sets it on each pick.
      if (this.activity.lastTravelMode.equalsIgnoreCase("driving")) {
         this.activity.drivingRadio.setChecked(true);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(false);
      } else if (this.activity.lastTravelMode.equalsIgnoreCase("bicycling")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(true);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(false);
      } else if (this.activity.lastTravelMode.equalsIgnoreCase("walking")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(true);
      } else if (this.activity.lastTravelMode.equalsIgnoreCase("transit")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(true);
         this.activity.walkingRadio.setChecked(false);
      }

   }
}
