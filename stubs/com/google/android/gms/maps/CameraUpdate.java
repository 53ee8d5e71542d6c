/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps), which runs only
 * through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera change built by CameraUpdateFactory; GoogleMap.moveCamera and animateCamera apply it. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
