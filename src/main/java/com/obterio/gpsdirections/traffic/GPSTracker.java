package com.obterio.gpsdirections.traffic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Built directly with a Context; onBind returns null, so binding gives no interface.
 */
public class GPSTracker extends Service implements LocationListener {

    // Declaring a Location Manager
    public LocationManager locationManager;

    // flag for GPS status
    public boolean gpsEnabled = false;

    // flag for network status
    public boolean networkEnabled = false;

    public boolean canGetLocation = false;

    public Location location; // location
    public double latitude; // latitude
    public double longitude; // longitude

    public final Context context;

    /**
     * Reads each provider's last known fix once, and a GPS fix, if any, replaces the network one.
     * Updates are requested at 60 * 1000 = 60,000 ms (one minute) or 10 metres, until stopUsingGPS
     * is called. Any exception,
     * including the SecurityException raised without location permission, is printed and leaves
     * the fields at their defaults.
     */
    public GPSTracker(Context context) {
        this.context = context;
        try  {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled) {
                // True whenever a provider is enabled, even if no last known fix exists.
                this.canGetLocation = true;
                // First get location from Network
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60*1000, 10, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(
                                LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60*1000, 10, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the updates requested for this tracker; the screen that built it calls this when it closes.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // location is only assigned in the constructor, so this returns that fix, or 0.0 when none
        // was found.
        if(location != null){
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Empty, so requested updates never change location, latitude or longitude.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
