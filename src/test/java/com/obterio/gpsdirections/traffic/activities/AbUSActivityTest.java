/*
 * Robolectric tests for the screen that AppRunner opens under the name "About". They check the
 * version label, the intent each link or button starts, and the toast that the rating path shows
 * when no store app can take the market link. After each click the test takes the next started
 * activity from the shadow, so each assertion reads the intents in the order the clicks started
 * them.
 */
package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbUSActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsVersionAndOpensLinks() throws Exception {
        AbUSActivity screen = (AbUSActivity) AppRunner.open("About");
        assertEquals("Version: 1.2.8", screen.versionText.getText().toString());

        screen.privacyText.performClick();
        assertEquals(Uri.parse("https://privacy.example/maps-directions/"), shadowOf(screen).getNextStartedActivity().getData());

        // The store package and the "market" scheme are registered before the rating click, so the
        // market link started by the dialog's positive button has a handler.
        AppRunner.installViewer("com.android.vending", "market");
        screen.ratingLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog button posted, so the store intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The same store link is expected again below as the plain text of the share intent.
        Uri store = Uri.parse("market://details?id=" + app.getPackageName());
        assertEquals(store, shadowOf(screen).getNextStartedActivity().getData());

        screen.shareButton.performClick();
        // Share goes through a chooser, and the real share intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(store.toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        screen.contactText.performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateWithoutStoreShowsToast() throws Exception {
        AbUSActivity screen = (AbUSActivity) AppRunner.open("About");
        // With checkActivities(true), Robolectric fails any start that has no matching activity,
        // and no store viewer is installed in this test, so the rating code falls back to its
        // toast.
        shadowOf(app).checkActivities(true);
        screen.ratingLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text starts with a space and must match the toast exactly.
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }
}
