package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obterio.gpsdirections.traffic.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void interstitialGate() {
        Context context = RuntimeEnvironment.getApplication();
        AdManager ads = AdManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.interstitial.isLoaded());
        assertEquals(2, AdManager.adState);
        MyApplication.isFirstRun = true;
        int[] dismissed = {0};

        // The first show after launch shows the ad; the listener runs once it closes.
        ads.showInterstitial(() -> dismissed[0]++, context);
        assertEquals(0, dismissed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
        assertFalse(MyApplication.isFirstRun);
        long shownAt = ads.prefs.getLong("LAST_TIME_INSIDE", 0);
        assertTrue(shownAt > 0);

        // Inside TIME_SHOW_BETTWEN_IN_APP the listener runs at once and the loaded ad stays unshown.
        ads.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        ads.showInterstitial(() -> dismissed[0]++, context);
        assertEquals(2, dismissed[0]);
        assertTrue(ads.interstitial.isLoaded());
        assertEquals(shownAt, ads.prefs.getLong("LAST_TIME_INSIDE", 0));

        // Past the interval the ad shows again.
        ads.prefs.edit().putLong("LAST_TIME_INSIDE", shownAt - 241000).apply();
        ads.showInterstitial(() -> dismissed[0]++, context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, dismissed[0]);
        assertFalse(ads.interstitial.isLoaded());
    }
}
