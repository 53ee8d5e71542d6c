/*
 * Drives the Qibla compass screen under Robolectric. Each test first shapes the device with
 * device(): the compass feature, the location permission, the enabled providers and a last GPS fix
 * at 51.2, -1.5. It then opens the screen through AppRunner and feeds it sensor readings with
 * face() and send(). The assertions read the screen's own fields, the target angles of its views'
 * rotation animations, the latest dialog and the shadow location manager. Idling the main looper
 * releases posted work such as map setup, ad callbacks and the location lookups the screen repeats
 * each second.
 */
package com.obterio.gpsdirections.traffic.activities;

import static com.obterio.gpsdirections.traffic.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import io.github.inflationx.viewpump.internal.ViewPumpLayoutInflater;
import app.core.map.ui.dialogs.InfoDialog;
import app.listeners.AdManager;

@RunWith(RobolectricTestRunner.class)
public class MapsQiblaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance, so the Sensor objects device() registers are the same ones
     * send() puts into its events.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /** A device with a compass, location allowed and a fix in the town of the web-service stand-in. */
    private void device(boolean compass, boolean permission, boolean locationOn) {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // Both sensors are registered either way, so this feature flag alone sends the screen down
        // its sensor-unavailable path in the no-compass test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, compass);
        if (permission) {
            // Fine and coarse are both granted so that a check of either one passes; without the
            // grant the screen opens on its permission dialog.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One flag drives both providers; the permission test later turns only GPS back on, and
        // that is enough for the screen to go on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.2);
        fix.setLongitude(-1.5);
        // Only GPS gets a last fix; two tests set it back to null to keep the screen waiting for
        // one.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void send(Sensor sensor, float... values) {
        // Wraps the values in a single SensorEvent for the given sensor and hands it straight to
        // the listeners held by the shadow sensor manager.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** Flat device (gravity on z) facing the given heading: magnetic north at that angle to its left. */
    private void face(float heading, int events) {
        double h = Math.toRadians(heading);
        // The count matters: the map test expects bearingRounded still to grow over a second batch
        // of 20, so one reading does not bring the screen to the heading.
        for (int i = 0; i < events; i++) {
            // z = 9.8 keeps the device flat; the first test shows that a z under 7 fades the dial.
            send(accelerometer, 0f, 0f, 9.8f);
            // The field is 30 µT across and -40 µT down, so its strength is sqrt(30² + 40²) = 50,
            // shown as "50μT"; at heading 90, x = -30 and y ≈ 0, so north lies along -x.
            send(magnetometer, (float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -40f);
        }
    }

    private static float rotatedTo(View view) {
        // Reads the private target angle of the view's current RotateAnimation; it fails when no
        // animation has been started on the view yet.
        return (float) ReflectionHelpers.getField(view.getAnimation(), "mToDegrees");
    }

    @Test
    public void showsQiblaBearingAndTurnsDialWithSensors() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // Confirms the screen inflates its views through ViewPump's inflater.
        assertTrue(screen.getLayoutInflater() instanceof ViewPumpLayoutInflater);

        // From 51.2 N 1.5 W the Kaaba lies at 117° (great-circle bearing), shown in whole degrees.
        assertEquals("117°", text(screen, R.id.txtMainDegree));
        // The field keeps the unrounded bearing, so the 0.3 tolerance around 117.2 checks more
        // than the whole degree shown on screen.
        assertEquals(117.2f, screen.qiblaBearing, 0.3f);

        face(90f, 6);
        // Facing 90°, the dial turns the opposite way, to -90.
        assertEquals(-90f, rotatedTo(screen.compassView), 0.5f);
        // The Kaaba marker turns by the same offset: about 117.2 - 90 = 27.2 degrees.
        assertEquals(screen.qiblaBearing - 90f, rotatedTo(screen.kaabaLayout), 0.5f);
        assertEquals("50μT", text(screen, R.id.compass_tv_magnetic));
        assertEquals(1f, screen.compassView.getAlpha(), 0f);

        // Held upright (z under 7 m/s²) the dial fades and stops turning.
        Animation shown = screen.compassView.getAnimation();
        send(accelerometer, 0f, 9.8f, 0f);
        assertEquals(0.3f, screen.compassView.getAlpha(), 0f);
        send(magnetometer, 30f, 0f, -40f);
        // The same Animation object shows that the magnetometer reading started no new rotation
        // while the device was upright.
        assertSame(shown, screen.compassView.getAnimation());
    }

    @Test
    public void withoutCompassShowsSensorUnavailable() throws Exception {
        device(false, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // The notice is already showing right after the screen opens, so it is the latest dialog.
        InfoDialog dialog = (InfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.sensor_unavailable), dialog.titleView.getText().toString());
        // Closing the notice is all it takes for the screen to finish.
        dialog.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mapDrawsLineToKaabaAndStartButtonTogglesRotation() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // Idling runs the posted map setup, which draws the line and sets qiblaDrawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The line runs from the user's fix first to the Kaaba's coordinates second.
        assertEquals(Arrays.asList(new LatLng(51.2, -1.5), new LatLng(21.422487, 39.826206)), screen.routeOptions.getPoints());
        assertTrue(screen.qiblaDrawn);

        // The map turns with the compass while the line is on.
        face(90f, 20);
        float bearing = screen.map.getCameraPosition().bearing;
        // The zero tolerance means the camera takes bearingRounded itself as its bearing.
        assertEquals(screen.bearingRounded, bearing, 0f);
        assertTrue(bearing > 0f);

        // With the line toggled off, readings keep updating bearingRounded but no longer move the
        // camera.
        screen.findViewById(R.id.img_start_qibla).performClick();
        assertFalse(screen.qiblaDrawn);
        face(90f, 20);
        assertEquals(bearing, screen.map.getCameraPosition().bearing, 0f);
        assertTrue(screen.bearingRounded > bearing);

        screen.findViewById(R.id.img_start_qibla).performClick();
        // Once the line is back on, a single reading brings the camera to the current
        // bearingRounded.
        face(90f, 1);
        assertEquals(screen.bearingRounded, screen.map.getCameraPosition().bearing, 0f);
    }

    @Test
    public void vibrateToggleIsKeptAndBuzzesFacingQibla() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Six readings settle the heading on the qibla while the toggle is still off, so the buzz
        // checked later can only come from the one reading after the toggle.
        face(screen.qiblaBearing, 6);
        assertEquals(0, vibrator.getMilliseconds());

        screen.findViewById(R.id.vibrateFab).performClick();
        assertTrue(screen.vibrateOn);
        face(screen.qiblaBearing, 1);
        assertEquals(400, vibrator.getMilliseconds());
        // A newly opened screen starts with vibration on, so the toggle outlives the activity
        // instance.
        assertTrue(((MapsQiblaActivity) AppRunner.open("Qibla")).vibrateOn);
    }

    @Test
    public void backShowsInterstitialFirstOnceMapIsReady() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // The interstitial reports loaded only after the main looper has run its posted
        // onAdLoaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.interstitialReady);
        assertTrue(AdManager.getInstance().interstitial.isLoaded());

        // Back shows the interstitial instead of finishing. show() clears loaded and posts
        // onAdClosed, and the screen finishes only when the next idle runs that callback.
        screen.findViewById(R.id.img_back).performClick();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(AdManager.getInstance().interstitial.isLoaded());
    }

    @Test
    public void nearbyButtonFindsMosquesAroundTheUser() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        screen.findViewById(R.id.img_near_by).performClick();
        SearchPlaceActivity nearby = (SearchPlaceActivity) AppRunner.startNext(screen);
        assertEquals(screen.getString(R.string.place_mosque), nearby.titleText.getText().toString());

        // The search waits for the nearby screen to place the user's marker before a radius of
        // 1000 is entered.
        AppRunner.waitFor(() -> nearby.currentMarker != null);
        nearby.radiusInput.setText("1000");
        nearby.searchButton.performClick();
        AppRunner.waitFor(() -> !nearby.places.isEmpty());
        // For this search around the fix, the web service the tests use returns exactly one
        // mosque.
        assertEquals("Brightwater Central Mosque", nearby.places.get(0).title);
        assertEquals(1, nearby.places.size());
    }

    @Test
    public void asksForPermissionAndForLocation() throws Exception {
        device(true, false, false);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        InfoDialog ask = (InfoDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.request_permission), ask.titleView.getText().toString());
        ask.positiveButton.performClick();
        // The dialog's positive button asks the system under request code 1.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Granted, but location is off: the location dialog offers to try again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is made first and then the result is delivered by hand, so the screen's own
        // permission check agrees with the result it receives.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        InfoDialog off = (InfoDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.location), off.titleView.getText().toString());
        // The loading dialog stays up while the screen has no location.
        assertTrue(screen.loadingDialog.isShowing());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is enabled here; a retry from the location dialog then finds the fix and shows
        // 117°.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        off.positiveButton.performClick();
        assertEquals("117°", text(screen, R.id.txtMainDegree));
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void deniedPermissionClosesScreen() throws Exception {
        device(true, false, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        ((InfoDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionClosesScreenAndLooksNothingUp() throws Exception {
        device(true, false, true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last fix the screen keeps repeating its lookup, which the end of this test
        // relies on.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // The text shown before any fix, to compare against once the screen has closed.
        String shown = text(screen, R.id.txtMainDegree);
        ((InfoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());

        // A fix that comes later finds no lookup still repeating on the closed screen.
        device(true, false, true);
        // Three seconds span several of the one-second lookups, so an unchanged text shows that
        // none of them ran after the close, even though device() had just put the fix back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(screen, R.id.txtMainDegree));
    }

    @Test
    public void locationGrantedFromTheSystemPromptLoadsTheMap() throws Exception {
        device(true, false, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // Opening without the permission while location is on has already requested it under code
        // 99, before any dialog button is pressed.
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.qiblaDrawn);
    }

    @Test
    public void waitingForAFixKeepsOneLookupListeningUntilTheScreenCloses() throws Exception {
        device(true, true, true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        // Five seconds give several repeated lookups; only the latest still listens on GPS, beside
        // the map's tracker, hence the count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The map's tracker listens to GPS, and of the lookups repeated each second only the last.
        assertTrue(AppRunner.trackersOf(LocationManager.GPS_PROVIDER).contains(screen.tracker));
        assertEquals(2, AppRunner.trackersOf(LocationManager.GPS_PROVIDER).size());
        assertTrue(screen.apiClient.isConnected());

        // Closed, the screen leaves no location listener and no lookup repeating.
        AppRunner.leave(screen);
        // Idling after leave() checks that no repeated lookup registers again once the screen has
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppRunner.trackersOf(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(AppRunner.trackersOf(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertFalse(screen.apiClient.isConnected());
    }
}
