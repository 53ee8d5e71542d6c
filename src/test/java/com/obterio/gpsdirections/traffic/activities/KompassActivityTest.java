/*
 * Robolectric tests of the compass screen. They feed fake accelerometer and magnetometer readings
 * through the shadow sensor manager, then check the heading text, the calibration icon and prompt,
 * the change of rose tied to the interstitial, and the rating dialog that depends on how many
 * times the screen has started. Both sensors must be added to the manager before the screen opens,
 * so every test goes through open().
 */
package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.listeners.AdManager;

@RunWith(RobolectricTestRunner.class)
public class KompassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    /**
     * Shadow of the application's sensor service, which the helpers and tests share; listeners
     * that the activity registers appear here.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));

    private KompassActivity open() throws Exception {
        // The sensors are added before the screen opens so they are present when the screen starts
        // listening.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        return (KompassActivity) AppRunner.open("Compass");
    }

    private static int shownResource(android.widget.ImageView view) {
        // Returns the resource id that the view's drawable was created from, so the tests compare
        // which image is shown rather than its pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsDegreesDirectionAndCalibration() throws Exception {
        KompassActivity screen = open();
        // Flat device facing east: magnetic north lies along its -x axis. The reading eases in.
        for (int i = 0; i < 150; i++) {
            // Gravity lies along +z and the horizontal field points along -x, which gives a
            // heading of 90 degrees; the 150 identical pairs only need to be enough for the eased
            // value to settle at the rounded 90°.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.8f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{-30f, 0f, -40f}).build());
        }
        assertEquals("90°", screen.degreeText.getText().toString());
        assertEquals("E", screen.directionText.getText().toString());

        // onAccuracyChanged is called directly on every registered listener. HIGH must show the
        // high icon and hide the prompt, and UNRELIABLE must show the info icon and the prompt.
        for (SensorEventListener listener : sensors.getListeners()) {
            listener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        assertEquals(R.drawable.high, shownResource(screen.calibrateButton));
        assertEquals(View.INVISIBLE, screen.calibratePromptText.getVisibility());
        for (SensorEventListener listener : sensors.getListeners()) {
            listener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        }
        assertEquals(R.drawable.cpss_infor, shownResource(screen.calibrateButton));
        assertEquals(View.VISIBLE, screen.calibratePromptText.getVisibility());
    }

    @Test
    public void changesRoseAfterTheAd() throws Exception {
        KompassActivity screen = open();
        // The test depends on the interstitial already being loaded when the screen opens.
        assertTrue(AdManager.getInstance().interstitial.isLoaded());
        screen.changeLayoutButton.performClick();
        assertEquals(R.drawable.in_compass, shownResource(screen.compassImage));
        // The click shows in_compass at once; the switch to in_compass2 appears only after the
        // main looper runs, and by then the interstitial is no longer loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.in_compass2, shownResource(screen.compassImage));
        assertFalse(AdManager.getInstance().interstitial.isLoaded());

        // A second click toggles the rose back to in_compass.
        screen.changeLayoutButton.performClick();
        assertEquals(R.drawable.in_compass, shownResource(screen.compassImage));
    }

    @Test
    public void asksForRatingOnTheThirdStartOnly() throws Exception {
        // Each open() starts a new screen instance, and the first two starts show no rating
        // dialog, so the start count is kept across instances.
        open();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        KompassActivity third = open();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(third.getString(R.string._rate_5_stars), shadowOf(rate).getTitle().toString());
        // In this dialog the negative button opens the store; after idling, the market link for
        // this package is the next started intent.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(third).getNextStartedActivity().getData());

        // Clearing the recorded dialogs lets the fourth start show that no dialog comes back after
        // the third.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithoutStoreClosesTheDialog() throws Exception {
        KompassActivity screen = open();
        // Intent checking is on and no store app is installed, so opening the market link fails;
        // the dialog must then close while the screen stays open.
        shadowOf(app).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        assertFalse(screen.isFinishing());
    }
}
