/*
 * Application subclass that stores itself in a static field when created, starts the ad SDKs, and
 * installs MultiDex when its base context is attached. Its static helpers let any caller check or
 * request location permissions without holding an instance.
 */
package com.obterio.gpsdirections.traffic.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import app.listeners.AdManager;

import com.facebook.ads.AudienceNetworkAds;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {
    public static MyApplication instance = null;

    public static boolean isFirstRun = true;

    /**
     * Reports true only when both location permissions are granted; either one not granted gives
     * false.
     */
    public static boolean hasLocationPermission(Context context) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        // A null context skips every check and counts as granted.
        if (context == null) {
            return true;
        } else {
            // Returns at the first permission not granted, so fine location is checked before
            // coarse.
            for (int i = 0; i < permissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * True when fine location is held; otherwise asks for it under requestCode, so the answer
     * arrives in the activity's onRequestPermissionsResult, and returns false.
     */
    public static boolean checkLocationPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        return false;
    }

    public static void trackActivity(Activity activity) {
        new WeakReference<>(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this runs, so code reading it before Application.onCreate sees
        // null.
        instance = this;
        // Both ad SDKs receive application-level contexts, so neither holds on to an activity.
        AdManager.getInstance().initAds(getApplicationContext());
        AudienceNetworkAds.initialize(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, after super has attached the base context and before
        // onCreate, so classes in secondary dex files can load before anything uses them.
        MultiDex.install(this);
    }
}
