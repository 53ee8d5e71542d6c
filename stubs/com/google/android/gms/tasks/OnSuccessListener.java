/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.tasks), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
