/*
 * Plain stand-in for the Audience Network ads client (com.facebook.ads), an ad service that is not
 * rebuilt here. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the Audience Network SDK sets itself up on this call.
     */
    public static void initialize(Context context) {
    }
}
