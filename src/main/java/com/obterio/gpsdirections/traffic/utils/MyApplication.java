package com.obterio.gpsdirections.traffic.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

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
     * Reports true only when neither location permission check returns nonzero; a single nonzero
     * result for either name gives false.
     */
    public static boolean hasLocationPermission(Context context) {
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

        // A null context skips the checks and counts as permitted.
        if (context == null) {
            return true;
        } else {
            // The bound 2 matches the length of the permissions array.
            for (int i = 0; i < 2; ++i) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != 0) {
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
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
        return false;
    }

    public static void trackActivity(Activity activity) {
        new WeakReference<>(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set before either ad SDK starts.
        instance = this;
        AdManager.getInstance().initAds(getApplicationContext());
        AudienceNetworkAds.initialize(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
