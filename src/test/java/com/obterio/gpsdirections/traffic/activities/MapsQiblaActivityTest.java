package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import allanor.internal.ViewPumpLayoutInflater;

@RunWith(RobolectricTestRunner.class)
public class MapsQiblaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /** A device with a compass, location allowed and a fix in the town of the web-service stand-in. */
    private void device(boolean compass, boolean permission, boolean locationOn) {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, compass);
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.2);
        fix.setLongitude(-1.5);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Flat device (gravity on z) facing east: magnetic north lies along the device's -x axis. */
    private void faceEast(int events) {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (int i = 0; i < events; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.8f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{-30f, 0f, -40f}).build());
        }
    }

    private static float rotatedTo(View view) {
        return (float) ReflectionHelpers.getField(view.getAnimation(), "mToDegrees");
    }

    private static String text(MapsQiblaActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsQiblaBearingAndTurnsDialWithSensors() throws Exception {
        device(true, true, true);
        MapsQiblaActivity screen = (MapsQiblaActivity) AppRunner.open("Qibla");
        assertTrue(screen.getLayoutInflater() instanceof ViewPumpLayoutInflater);

        // From 51.2 N 1.5 W the Kaaba lies at 117° (great-circle bearing), shown in whole degrees.
        assertEquals("117°", text(screen, R.id.txtMainDegree));
        assertEquals(117.2f, screen.qiblaBearing, 0.3f);

        faceEast(6);
        assertEquals(-90f, rotatedTo(screen.compassView), 0.5f);
        assertEquals(screen.qiblaBearing - 90f, rotatedTo(screen.kaabaLayout), 0.5f);
        assertEquals("50μT", text(screen, R.id.compass_tv_magnetic));
        assertEquals(1f, screen.compassView.getAlpha(), 0f);
    }
}
