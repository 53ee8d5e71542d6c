/*
 * Robolectric tests of ad gating. One test walks an interstitial through a first show, a show
 * inside the waiting interval and a show past it, checking the listener count, the loaded state
 * and the saved show time. The other taps a gated map action, checks the promo dialog's text and
 * images, and checks that install opens the app's market page before traffic is turned on.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.model.PromoApp;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.CurrentLocationActivity;
import com.obterio.gpsdirections.traffic.CurrentLocationActivityTest;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void interstitialGate() {
        Context context = RuntimeEnvironment.getApplication();
        AdManager ads = AdManager.getInstance();
        // Called before the main looper first idles, so the promo reply is still pending, as
        // awaitStartReplies requires.
        AppRunner.awaitStartReplies();
        assertTrue(ads.interstitial.isLoaded());
        // Starts from a first run; the test expects the show below to clear this flag.
        MyApplication.isFirstRun = true;
        int[] dismissed = {0};

        // The first show after launch shows the ad; the listener runs once it closes.
        ads.showInterstitial(() -> dismissed[0]++, context);
        assertEquals(0, dismissed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
        assertFalse(MyApplication.isFirstRun);
        // The show saves its time under LAST_TIME_INSIDE. It is kept here to check that the
        // refused show below leaves it unchanged.
        long shownAt = ads.prefs.getLong("LAST_TIME_INSIDE", 0);
        assertTrue(shownAt > 0);

        // Inside TIME_SHOW_BETTWEN_IN_APP the listener runs at once and the loaded ad stays unshown.
        ads.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AdManager.adState);
        ads.showInterstitial(() -> dismissed[0]++, context);
        // The count reaches 2 without idling the looper, because inside the interval the listener
        // runs synchronously.
        assertEquals(2, dismissed[0]);
        assertTrue(ads.interstitial.isLoaded());
        assertEquals(shownAt, ads.prefs.getLong("LAST_TIME_INSIDE", 0));

        // Past the interval the ad shows again.
        ads.prefs.edit().putLong("LAST_TIME_INSIDE", shownAt - 241000).apply();
        ads.showInterstitial(() -> dismissed[0]++, context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, dismissed[0]);
        // Showing the ad uses it up.
        assertFalse(ads.interstitial.isLoaded());
    }

    /**
     * A BitmapDrawable of the expected width means Picasso has delivered the resized image, rather
     * than no drawable or some other drawable.
     */
    private static boolean loaded(ImageView view, int size) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == size;
    }

    @Test
    public void promoDialogFromAGatedActionInstallsAndThenRunsTheAction() throws Exception {
        CurrentLocationActivity screen = CurrentLocationActivityTest.openMap();
        assertTrue(AdManager.getInstance().enabled);
        // adState is set to 1 before the tap. With that value the test expects the promo dialog
        // rather than the action itself.
        AdManager.adState = 1;
        screen.findViewById(R.id.ll_traffic).performClick();

        // One of the listed apps, with both images from the stand-in (resized by Picasso).
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString();
        PromoApp app = null;
        // Matches by name, and the last match wins. If no listed app matches, app stays null and
        // the next assertion fails with a NullPointerException.
        for (PromoApp listed : AdManager.getInstance().ads) {
            if (listed.appName.equals(name)) {
                app = listed;
            }
        }
        assertEquals(app.description, ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        ImageView logo = dialog.findViewById(R.id.img_logo);
        ImageView top = dialog.findViewById(R.id.img_logotop);
        // Picasso hands loaded images over in batches 200 ms apart on the main looper's clock.
        AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return loaded(logo, 96) && loaded(top, 1400);
        });
        // The gated action has not run while the dialog is still open.
        assertFalse(screen.googleMap.isTrafficEnabled());

        dialog.findViewById(R.id.btn_install).performClick();
        // Install starts a view intent for the app's package and closes the dialog, and only after
        // that is traffic turned on.
        assertEquals(Uri.parse("market://details?id=" + app.packageName), shadowOf(screen).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
        assertTrue(screen.googleMap.isTrafficEnabled());
    }
}
