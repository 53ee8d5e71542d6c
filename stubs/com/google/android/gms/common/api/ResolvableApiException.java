/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.common.api), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/** A failure the user can mend: here, turning a location provider on in the system settings. */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    /** Opens the location source settings for a result under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Never throws SendIntentException here, unlike the library's, which sends the status's
        // PendingIntent.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
