/*
 * Applies a travel mode picked in a dialog on the current-location screen, then starts a route
 * search for the typed address. Empty input and a missing network each end with a toast. Otherwise
 * the map is cleared, a places URL is built from the encoded address and the API key, and the
 * activity geocodes it with the travel mode read back from the radios.
 */
package app.listeners;

import app.config.ApiKeys;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.ui.UrlBuilder;


import com.obterio.gpsdirections.traffic.CurrentLocationActivity;
import com.obterio.gpsdirections.traffic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TransportModeListener implements DialogInterface.OnClickListener {
   public final CurrentLocationActivity activity;
   /**
    * Compared case-insensitively against driving, bicycling, walking and transit; any other value
    * is still stored as lastTravelMode but leaves the radios and travelMode untouched.
    */
   public final String mode;

   public TransportModeListener(CurrentLocationActivity activity, String mode) {
      this.activity = activity;
      this.mode = mode;
   }

   /**
    * Stores mode as lastTravelMode and syncs the radios to it. Then, if an address was entered and
    * a network is up, starts geocoding it with the chosen travel mode.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.lastTravelMode = this.mode;
      // Each branch checks exactly one radio and clears the other three, so only one mode stays
      // selected.
      if (this.mode.equalsIgnoreCase("driving")) {
         this.activity.drivingRadio.setChecked(true);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(false);
         this.activity.travelMode = "driving";
      } else if (this.mode.equalsIgnoreCase("bicycling")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(true);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(false);
         this.activity.travelMode = "bicycling";
      } else if (this.mode.equalsIgnoreCase("walking")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(false);
         this.activity.walkingRadio.setChecked(true);
         this.activity.travelMode = "walking";
      } else if (this.mode.equalsIgnoreCase("transit")) {
         this.activity.drivingRadio.setChecked(false);
         this.activity.bicyclingRadio.setChecked(false);
         this.activity.transitRadio.setChecked(true);
         this.activity.walkingRadio.setChecked(false);
         this.activity.travelMode = "transit";
      }

      // The input is trimmed, so whitespace-only text counts as empty and focus returns to the
      // field.
      String address = this.activity.searchAddressInput.getText().toString().trim();
      if (address.equals("")) {
         Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG);
         toast.show();
         this.activity.searchAddressInput.requestFocus();
      } else {
         ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         boolean connected;
         // connected depends only on whether an active network is reported; the network type is
         // read but does not change the result.
         if (networkInfo != null) {
            if (networkInfo.getType() != 1) {
               networkInfo.getType();
            }
            connected = true;
         } else {
            connected = false;
         }

         if (!connected) {
            Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG);
            toast.show();
         } else {
            // Clearing the map removes earlier markers and routes before the new search; the step
            // image and voice layout are hidden only when the map exists.
            if (this.activity.googleMap != null) {
               this.activity.googleMap.clear();
               this.activity.detailStepImage.setVisibility(View.GONE);
               this.activity.voiceLayout.setVisibility(View.GONE);
            }

            try {
               String apiKey = ApiKeys.getApiKey();
               this.activity.destinationAddress = address.trim();
               // The address is URL-encoded as UTF-8 so spaces and symbols survive in the query,
               // for example "Main St" becomes "Main+St".
               String url = (new UrlBuilder()).placesUrl(URLEncoder.encode(address.trim(), "utf-8"), apiKey);
               // travelMode is read again from the radios that were synced above, so it normally
               // matches mode; with an unrecognized mode, the previous radio selection decides.
               if (this.activity.drivingRadio.isChecked()) {
                  this.activity.travelMode = "driving";
               } else if (this.activity.transitRadio.isChecked()) {
                  this.activity.travelMode = "transit";
               } else if (this.activity.bicyclingRadio.isChecked()) {
                  this.activity.travelMode = "bicycling";
               } else if (this.activity.walkingRadio.isChecked()) {
                  this.activity.travelMode = "walking";
               }

               this.activity.geocodeAddress(url, this.activity.travelMode);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            // Focus is cleared and the soft keyboard hidden once a search is attempted, even if
            // encoding failed.
            this.activity.searchAddressInput.clearFocus();
            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchAddressInput.getWindowToken(), 0);
         }
      }

   }
}
