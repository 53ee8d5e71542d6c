/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.tasks), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.tasks;

/** Makes completed tasks. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
