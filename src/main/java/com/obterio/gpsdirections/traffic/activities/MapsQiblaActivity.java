/*
 * Shows a qibla compass over a Google map: CompassSensor filters accelerometer and magnetometer
 * readings into a device heading that rotates the compass and Kaaba images while the device lies
 * flat, buzzes once when vibration is on and the heading comes within 5° of the qibla, and turns
 * the map camera after the qibla line is drawn. The qibla bearing comes from updateQiblaBearing,
 * which reads a last known position from LocationManager, retries every second until it has
 * nonzero coordinates, and then dismisses the loading dialog. Separately, the map and a
 * GoogleApiClient feed fused fixes into onLocationChanged, which draws the user marker and the
 * straight line to the Kaaba and records the camera that updateCamera reuses. onCreate builds the
 * views and CompassSensor before onResume registers the sensors, and onPause, onStop and onDestroy
 * release sensors, location updates and dialogs.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.AdManager;
import app.core.map.ui.dialogs.InfoDialog;
import app.core.map.ui.dialogs.LoadingDialog;
import app.map.listeners.BackPressFinishListener;
import app.map.listeners.ColorFilterToggleListener;
import app.core.map.ui.listeners.NearbyClickListener;
import app.map.listeners.PermissionRequestListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obterio.gpsdirections.traffic.GPSTracker;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MapsQiblaActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set in onMapReady; onLocationChanged uses it directly, while the sensor path checks it for
     * null before turning the camera.
     */
    public GoogleMap map;
    /**
     * Qibla direction in degrees clockwise from true north, kept in 0..360 by updateQiblaBearing;
     * it stays 0 until a fix with nonzero coordinates arrives, so until then the Kaaba image and
     * the vibration test point at north.
     */
    public float qiblaBearing;

    /**
     * Mirrors the vibrateState preference; read in onCreate and flipped by the vibrate button.
     */
    public boolean vibrateOn = false;
    /**
     * Latches after one vibration so the device buzzes once per entry into the 5° window; cleared
     * when the heading leaves the window.
     */
    public boolean vibrated = false;
    public CompassSensor sensorListener;

    public ImageView compassView;
    public ImageView vibrateButton;
    public ImageView nearbyButton;
    public ConstraintLayout kaabaLayout;
    public TextView degreeView;
    public InfoDialog permissionDialog;
    public GPSTracker tracker;
    public GPSTracker lookupTracker;
    public LoadingDialog loadingDialog;

    /**
     * Written by the alignment listener on every accelerometer event; the heading listener rotates
     * the images only while it is true.
     */
    public boolean aligned;
    /**
     * Last angle fed to the rotation animations; the wrap adjustment may push it a full turn
     * outside 0..360 before it is replaced by the new heading.
     */
    public float lastHeading;

    /**
     * Static so CompassSensor can write to them; they are assigned in onCreate, and sensor
     * registration happens later in onResume.
     */
    public static TextView directionView;
    public static TextView angleView;
    public static TextView magneticView;

    /**
     * Smoothed heading in whole degrees 0..359 from the second pass in onSensorChanged, used as
     * the map camera bearing.
     */
    public float bearingRounded;

    public ImageView startButton;


        /**
         * Set once the user-to-Kaaba line is drawn on the first fused fix; until then sensor
         * events leave the camera alone.
         */
        public boolean qiblaDrawn;
        /**
         * Reset to 0 in onMapReady, then filled from the tracker or from the first fused fix.
         */
        public double userLat;
        public double userLng;
        /**
         * Camera as it was just before the latest fused fix moved it; updateCamera does nothing
         * while this is null.
         */
        public CameraPosition lastCamera;


    public PolylineOptions routeOptions;
    /**
     * Becomes true in onMapReady; before that, back and home finish without the interstitial.
     */
    public boolean interstitialReady;

    public LocationRequest locationRequest;
    /**
     * Latest fused fix; updateCamera centres on it.
     */
    public Location currentLocation;
    /**
     * Built and connected once in onMapReady; onDestroy removes its updates if still connected and
     * disconnects it.
     */
    public GoogleApiClient apiClient;
    public LocationSettingsRequest locationSettingsRequest;
    public SettingsClient settingsClient;

    public SharedPreferences settingsPrefs;
    public SharedPreferences vibratePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionDialog = new InfoDialog(this);

        // Two preference files: Settings holds the theme and language choices, vibrateState holds
        // the vibrate toggle under a key of the same name.
        settingsPrefs = getSharedPreferences("Settings", MODE_PRIVATE);
        vibratePrefs = getSharedPreferences("vibrateState", MODE_PRIVATE);

                // The theme must be set before setContentView inflates the layout, or it would not
                // apply to these views; the rtl flag picks the alternate theme.
                setTheme(settingsPrefs.getBoolean("rtl", false) ? R.style.AppThemePersian : R.style.AppTheme);
// Restores the toggle; with no stored value it defaults to off.
if (vibratePrefs.getBoolean("vibrateState", false)){
    vibrateOn = true;
}
else {
        vibrateOn = false;
        }

            // Applies the stored language code, en when none is saved, to the resources before
            // inflation, so the layout and later getString calls use that locale.
            Resources res = getResources();
DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(settingsPrefs.getString("languageCode", "en")));
        res.updateConfiguration(conf, metrics);

        setContentView(R.layout.activity_maps_qibla);


        ((PulsatorLayout) findViewById(R.id.plMoon)).start();

        compassView = findViewById(R.id.img_compass);
        kaabaLayout = findViewById(R.id.clKaaba);

        findViewById(R.id.img_back).setOnClickListener(new BackPressFinishListener(this));

        degreeView = findViewById(R.id.txtMainDegree);
        vibrateButton = findViewById(R.id.vibrateFab);
        nearbyButton = findViewById(R.id.img_near_by);
        startButton = findViewById(R.id.img_start_qibla);
        startButton.setOnClickListener(new ColorFilterToggleListener(this));
        angleView = findViewById(R.id.tv_angle);
        magneticView = findViewById(R.id.compass_tv_magnetic);
        directionView = findViewById(R.id.tv_directions);

        nearbyButton.setOnClickListener(new NearbyClickListener(this));

        // The button's look follows the restored state: active colour with the vibrate-on icon, or
        // the inactive pair.
        if(vibrateOn){
            vibrateButton.setColorFilter(ContextCompat.getColor(this, R.color.colorTxtVibrateActive));
            vibrateButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_vibrate_on_white));
        }
        else {
            vibrateButton.setColorFilter(ContextCompat.getColor(this, R.color.colorTxtVibrateInactive));
            vibrateButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_vibrate_off_white));
        }

        // Each tap flips vibrateOn, swaps icon and tint, and saves the new state; apply writes the
        // preference asynchronously, but the heading listener reads the in-memory flag, which
        // changes at once.
        vibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                if (!vibrateOn) {
                    vibrateButton.setColorFilter(ContextCompat.getColor(MapsQiblaActivity.this, R.color.colorTxtVibrateActive));
                    vibrateButton.setImageDrawable(ContextCompat.getDrawable(MapsQiblaActivity.this, R.drawable.ic_vibrate_on_white));
                    vibrateOn = true;
                    editor = vibratePrefs.edit();
                    editor.putBoolean("vibrateState", true);
                } else {
                    vibrateButton.setImageDrawable(ContextCompat.getDrawable(MapsQiblaActivity.this, R.drawable.ic_vibrate_off_white));
                    vibrateButton.setColorFilter(ContextCompat.getColor(MapsQiblaActivity.this, R.color.colorTxtVibrateInactive));
                    editor = vibratePrefs.edit();
                    vibrateOn = false;
                    editor.putBoolean("vibrateState", false);
                }

                editor.apply();
            }
        });

        // A device without a compass feature gets a dialog whose close button finishes the
        // activity; on that path the location lookup is never started from onCreate.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            InfoDialog noSensorDialog = new InfoDialog(this);
            noSensorDialog.titleView.setText(getString(R.string.sensor_unavailable));
            noSensorDialog.messageView.setText(getString(R.string.sensor_unavailable_desc));
            noSensorDialog.closeButton.setText(getString(R.string.close_app));
            noSensorDialog.closeButton.setVisibility(View.VISIBLE);

            noSensorDialog.listener = new InfoDialog.ActionListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }

                @Override
                public void onNegativeClick() {

                }
            };

            noSensorDialog.show();
        } else {
            // Without location permission the user is asked first: OK requests both fine and
            // coarse location with code 1, Cancel finishes the screen.
            if (!MyApplication.hasLocationPermission(this)) {
                final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                InfoDialog permissionRequestDialog = new InfoDialog(this);
                permissionRequestDialog.titleView.setText(getString(R.string.request_permission));
                permissionRequestDialog.messageView.setText(getString(R.string.request_permission));
                permissionRequestDialog.positiveButton.setText(getString(R.string.smile_rating_okay));
                permissionRequestDialog.positiveButton.setVisibility(View.VISIBLE);
                permissionRequestDialog.negativeButton.setText(getString(R.string.cancel));
                permissionRequestDialog.negativeButton.setVisibility(View.VISIBLE);

                permissionRequestDialog.listener = new InfoDialog.ActionListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(MapsQiblaActivity.this, permissions, 1);
                    }

                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                };

                permissionRequestDialog.show();
            } else {
                // With permission, a loading dialog stays up until updateQiblaBearing gets a
                // nonzero fix and dismisses it.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.messageView.setText(getString(R.string.finding_location));

                // The dialog is not shown when the activity is already finishing, so nothing is
                // attached to a window that is going away.
                if (!isFinishing()) {
                    loadingDialog.show();
                }

                updateQiblaBearing();
            }
        }


        // Created on every path, including the no-compass one, because onResume, onPause and
        // onStop use it without a null check.
        sensorListener = new CompassSensor(this);

        // Receives the raw azimuth in 0..360 from the first pass of onSensorChanged, not the
        // smoothed value.
        sensorListener.headingListener = new HeadingListener() {
            public void onHeadingChanged(float heading) {

                if (aligned) {
                    // Both images rotate against the device heading so north stays fixed on
                    // screen. Each animation runs from the last applied angle to the new one over
                    // 500 ms and holds its end state, since the views themselves are never
                    // rotated. Across north the start angle moves by a full turn, so the step is
                    // the short one (359 to 1 turns 2°, not 358°).
                    if (heading - lastHeading > 180) lastHeading += 360;
                    else if (lastHeading - heading > 180) lastHeading -= 360;
                    // With heading 90 the dial ends at -90°, which puts its north mark at the left
                    // of the screen.
                    RotateAnimation raCompass = new RotateAnimation(-lastHeading, -heading, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    raCompass.setDuration(500);
                    raCompass.setRepeatCount(0);
                    raCompass.setFillAfter(true);
                    compassView.startAnimation(raCompass);

                    // The Kaaba image sits at the qibla bearing measured from the device top:
                    // qibla 120 and heading 30 give 90°, to the right.
                    RotateAnimation raKaaba = new RotateAnimation(qiblaBearing - lastHeading, qiblaBearing - heading, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    raKaaba.setDuration(500);
                    raKaaba.setRepeatCount(0);
                    raKaaba.setFillAfter(true);
                    kaabaLayout.startAnimation(raKaaba);

                    RotateAnimation raKaabaTxt = new RotateAnimation((qiblaBearing - lastHeading) - 180.0f, (qiblaBearing - heading) - 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    raKaabaTxt.setDuration(500);

                    raKaabaTxt.setRepeatCount(0);
                    raKaabaTxt.setFillAfter(true);
                    // Stored only after the animations are built, so each of them starts from the
                    // wrap-adjusted angle.
                    lastHeading = heading;

                    if (vibrateOn) {
                        // Folds the difference between heading and qibla into an angular distance
                        // of 0..180; the +540 keeps the dividend positive since both values lie in
                        // 0..360. Heading 358 and qibla 2 give |(896 % 360) - 180| = 4, inside the
                        // 5° window.
                        if (Math.abs((heading - qiblaBearing + 540) % 360 - 180) >= 5) {
                            vibrated = false;
                        } else if (!vibrated) {
                            // One 400 ms pulse per entry into the window; without a vibrator a
                            // short toast appears instead, also only once, since vibrated is set
                            // either way.
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            if (vibrator != null) {
                                if (vibrator.hasVibrator()) {
                                    vibrator.vibrate(400);
                                } else {
                                    Toast.makeText(MapsQiblaActivity.this, R.string.support_vibrate, Toast.LENGTH_SHORT).show();
                                }
                            }

                            vibrated = true;
                        }
                    }
                }
            }
        };

        // Full opacity while the device lies roughly flat and 0.3 otherwise; in the faded state
        // the heading listener also stops rotating the images.
        sensorListener.alignmentListener = new AlignmentListener() {
            public void onAlignmentChanged(boolean isAligned) {
                aligned = isAligned;
                float alpha = aligned ? 1f : 0.3f;

                compassView.setAlpha(alpha);
                kaabaLayout.setAlpha(alpha);
            }
        };

        // Before Android M the map loads right away; from M on, hasLocationPermission may start a
        // request with code 99 instead, and onRequestPermissionsResult then loads the map after a
        // grant.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasLocationPermission())) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    /**
     * Wraps the base context in ViewPumpContextWrapper so that layout inflation in this activity
     * goes through it.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ViewPumpContextWrapper(newBase, null));
    }

    /**
     * Registered for the accelerometer and magnetometer in onResume. It low-pass filters both
     * vectors, derives the device azimuth and reports it twice per event: raw through
     * headingListener, and smoothed into angleView and the map camera. It also reports flatness
     * through alignmentListener and shows the field strength.
     */
    public class CompassSensor implements SensorEventListener {

        public SensorManager sensorManager;
        public HeadingListener headingListener;
        public AlignmentListener alignmentListener;

        /**
         * 3x3 matrices stored as row-major float[9], the form SensorManager.getRotationMatrix
         * fills.
         */
        public float[] inclinationMatrix;
        public float[] rotationMatrix;

        /**
         * Low-pass filtered magnetometer and accelerometer vectors. Both start at zero, so each
         * axis reaches only about half its steady value after 23 events (0.97^23 ≈ 0.5).
         */
        public float[] magneticField;
        public float[] gravity;

        /**
         * Azimuth in radians from the second pass.
         */
        public Float azimuthRad;
        /**
         * Exponentially smoothed heading in degrees, kept in -180..180.
         */
        public float smoothedAzimuth;
        public Sensor accelerometer;
        public Sensor magnetometer;

        /**
         * Used only for getString in directionText.
         */
        public Context context;

        /**
         * requireNonNull throws during construction if there is no sensor service; the
         * getDefaultSensor results are stored as returned.
         */
        public CompassSensor(Context context) {
            this.inclinationMatrix = new float[9];
            this.rotationMatrix = new float[9];
            this.magneticField = new float[3];
            this.gravity = new float[3];
            this.azimuthRad = 0.0f;
            this.smoothedAzimuth = 0.0f;

            this.context = context;

            this.sensorManager = (SensorManager) Objects.requireNonNull(context.getSystemService(Context.SENSOR_SERVICE));
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        /**
         * Maps a whole-degree heading to a compass sector, writes the localized sector name to
         * directionView as a side effect, and returns the degrees followed by a short label. The
         * sectors are 0..15 and 345..359 N, 16..75 NE, 76..105 E, 106..165 SE, 166..195 S,
         * 196..255 SW, 256..285 W and 286..344 NW, so 120 returns 120°SE; negative input falls
         * into N.
         */
        public String directionText(int degree) {
            String dir;

            if (degree > 15 && degree < 345) {
                if (degree > 75) {
                    if (degree > 105) {
                        if (degree > 165) {
                            if (degree > 195) {
                                if (degree > 255) {
                                    if (degree > 285) {
                                        dir = degree + "°" + "NW";
                                        directionView.setText(context.getString(R.string.northwest));
                                    } else {
                                        dir = degree + "°" + "W";
                                        directionView.setText(context.getString(R.string.west));
                                    }
                                } else {
                                    dir = degree + "°" + "SW";
                                    directionView.setText(context.getString(R.string.southwest));
                                }
                            } else {
                                dir = degree + "°" + "S";
                                directionView.setText(context.getString(R.string.south));
                            }
                        } else {
                            dir = degree + "°" + "SE";
                            directionView.setText(context.getString(R.string.southeast));
                        }
                    } else {
                        dir = degree + "°" + "E";
                        directionView.setText(context.getString(R.string.east));
                    }
                } else {
                    dir = degree + "°" + "NE";
                    directionView.setText(context.getString(R.string.northeast));
                }
            } else {
                dir = degree + "°" + "N";
                directionView.setText(context.getString(R.string.north));
            }

            return dir;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Serializes event handling on this sensor object, because the filtered vectors and
            // matrices carry over from one event to the next.
            synchronized (this) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Each axis keeps 97% of its old value and takes 3% of the new reading; from 0
                    // with a reading of 9.8, the first step gives about 0.29.
                    this.gravity[0] = 0.97f * this.gravity[0] + 0.029999971f * event.values[0];
                    this.gravity[1] = 0.97f * this.gravity[1] + 0.029999971f * event.values[1];
                    this.gravity[2] = 0.97f * this.gravity[2] + 0.029999971f * event.values[2];

                    // Uses the raw z reading: with the device flat, face up or face down, gravity
                    // of about 9.8 m/s² falls mostly on z, so |z| of at least 7 counts as aligned.
                    // The listener hears the result on every accelerometer event, not only on
                    // changes.
                    if (event.values[2] < 7.0f && event.values[2] > -7.0f && null != this.alignmentListener) {
                        this.alignmentListener.onAlignmentChanged(false);
                    } else if (null != this.alignmentListener) {
                        this.alignmentListener.onAlignmentChanged(true);
                    }

                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                    this.magneticField[0] = 0.97f * this.magneticField[0] + 0.029999971f * event.values[0];
                    this.magneticField[1] = 0.97f * this.magneticField[1] + 0.029999971f * event.values[1];
                    this.magneticField[2] = 0.97f * this.magneticField[2] + 0.029999971f * event.values[2];

                    double mX = event.values[0];
                    double mY = event.values[1];
                    double mZ = event.values[2];

                    // Field strength in microtesla from the raw, unfiltered reading; for example
                    // (30, 40, 0) gives 50 μT, shown rounded.
                    double magneticFieldStrength = Math.sqrt(mX * mX + mY * mY + mZ * mZ);
                    int fieldStrength = (int) Math.round(magneticFieldStrength);

                    magneticView.setText(fieldStrength + "μT");
                } else if (event.sensor.getType() != Sensor.TYPE_AMBIENT_TEMPERATURE) {
                    // Any other sensor type except ambient temperature has its first value treated
                    // as a degree and shown through directionText.
                    angleView.setText(directionText((int) event.values[0]));
                }
                // Runs after every event of either type. When getRotationMatrix reports failure,
                // for instance in free fall, no heading is sent.
                if (SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.gravity, this.magneticField)) {
                    float[] values = new float[3];
                    SensorManager.getOrientation(this.rotationMatrix, values);
                    // getOrientation gives the azimuth in radians in -π..π; in degrees it is
                    // shifted into 0..360, so -90 becomes 270.
                    float azimuth = ((float) Math.toDegrees(values[0]) + 0.0f + 360.0f) % 360.0f;
                    if (this.headingListener != null) {
                        this.headingListener.onHeadingChanged(azimuth);
                    }
                }
                // This is a second pass on the same filtered vectors with fresh matrices.
                // azimuthRad receives orientation[0], the azimuth in radians, and 6.28318 is 2π, so
                // -1.5708 rad becomes about -90°.
                if (this.rotationMatrix != null && this.inclinationMatrix != null) {
                    float[] rotation = new float[9];
                    if (SensorManager.getRotationMatrix(rotation, new float[9], this.gravity, this.magneticField)) {
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(rotation, orientation);
                        this.azimuthRad = orientation[0];
                        float azimuthDegrees = this.azimuthRad * 360.0f / 6.28318f;
                        float difference = azimuthDegrees - this.smoothedAzimuth;

                        // Smooth the heading, taking the wrap-around at ±180° into account
                        float smoothed;
                        // A jump of more than 150° is treated as crossing the ±180 seam rather
                        // than as a real swing.
                        if (Math.abs(difference) > 150.0f) {
                            if (azimuthDegrees > 0.0f) {
                                // This is the mirror case. Average -170 and reading 175 give a
                                // seam gap of (180 - 175) + (-170 + 180) = 15, so the average
                                // becomes -170 - 0.75 = -170.75. An average that leaves the
                                // -180..180 range is folded back by a full turn below.
                                smoothed = this.smoothedAzimuth - (180.0f - azimuthDegrees + (this.smoothedAzimuth + 180.0f)) * 0.05f;
                            } else {
                                // Reading negative, average positive: the gap is measured through
                                // 180. Average 170 and reading -175 give (180 - 170) + (-175 +
                                // 180) = 15, so the average moves to 170.75.
                                difference = 180.0f - this.smoothedAzimuth + (azimuthDegrees + 180.0f);
                                smoothed = this.smoothedAzimuth + difference * 0.05f;
                            }
                        } else {
                            // Ordinary step of 5% of the gap: average 10 and reading 30 give 11.
                            smoothed = this.smoothedAzimuth + difference * 0.05f;
                        }
                        // Folds an average pushed past ±180 back by a full turn, so 180.5 becomes
                        // -179.5.
                        if (smoothed > 180.0f) smoothed -= 360.0f;
                        else if (smoothed < -180.0f) smoothed += 360.0f;
                        this.smoothedAzimuth = smoothed;

                        // Shifted into 0..359 in whole degrees: -170.75 gives round(189.25) = 189.
                        int heading = Math.round(smoothed + 360.0f) % 360;
                        bearingRounded = heading;
                        angleView.setText(directionText(heading));
                        // The camera turns only after the map exists and the first fused fix has
                        // drawn the qibla line.
                        if (map != null && qiblaDrawn) {
                            updateCamera(map, bearingRounded);
                        }
                    }
                }
            }
        }

        /**
         * Puts the new bearing on the camera saved at the last fused fix, keeping its target, zoom
         * and tilt, then animates toward the current location at that zoom. lastCamera is set only
         * in onLocationChanged, after currentLocation has received a non-null fix.
         */
        public final void updateCamera(GoogleMap googleMap, float bearing) {
            if (lastCamera != null) {
                float zoom = lastCamera.zoom;
                LatLng target = lastCamera.target;
                float tilt = lastCamera.tilt;

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom, tilt, bearing)));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), zoom));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Does one lookup of the last known position through a fresh GPSTracker whose fields it fills
     * directly. It then reschedules itself, computes qiblaBearing and closes the loading dialog,
     * or asks the user to enable location. It is called from onCreate, onResume, the permission
     * result, its own retry dialog and its own one-second timer.
     */
    public void updateQiblaBearing() {
        GPSTracker locationTracker = new GPSTracker(this);
        // Starts false, so a missing permission or both providers being off leads to the
        // settings-dialog branch.
        locationTracker.canGetLocation = false;
        // The previous lookup's updates are removed once this one holds its own.
        if (lookupTracker != null) lookupTracker.stopUsingGPS();
        lookupTracker = locationTracker;

        // Look up the last known position from the enabled providers
        if (MyApplication.hasLocationPermission(this)) {
            // requireNonNull throws if there is no location service.
            locationTracker.locationManager = (LocationManager) locationTracker.context.getSystemService(Context.LOCATION_SERVICE);
            locationTracker.gpsEnabled = Objects.requireNonNull(locationTracker.locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationTracker.networkEnabled = locationTracker.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (locationTracker.gpsEnabled || locationTracker.networkEnabled) {
                locationTracker.canGetLocation = true;

                if (locationTracker.networkEnabled) {
                    // Registers the tracker for network updates every 60 s or 10 m; it stays
                    // registered until stopUsingGPS runs on the next lookup or in onDestroy. The
                    // cached network fix, if any, supplies the coordinates.
                    locationTracker.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 10.0F, locationTracker);
                    if (locationTracker.locationManager != null) {
                        locationTracker.location = locationTracker.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (locationTracker.location != null) {
                            locationTracker.latitude = locationTracker.location.getLatitude();
                            locationTracker.longitude = locationTracker.location.getLongitude();
                        }
                    }
                }

                // GPS is asked only when the network gave no cached fix, so the network provider
                // wins when both are enabled.
                if (locationTracker.gpsEnabled && locationTracker.location == null) {
                    if (locationTracker.locationManager != null) {
                        locationTracker.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 10.0F, locationTracker);
                    }
                    if (locationTracker.locationManager != null) {
                        locationTracker.location = locationTracker.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (locationTracker.location != null) {
                            locationTracker.latitude = locationTracker.location.getLatitude();
                            locationTracker.longitude = locationTracker.location.getLongitude();
                        }
                    }
                }
            }
        }

        if (locationTracker.canGetLocation) {
            // A zero latitude or longitude counts as no fix yet. The lookup then reruns every 1000
            // ms through a Handler on this thread's looper for as long as that holds and the screen
            // is not destroyed, and the loading dialog stays up.
            if (locationTracker.getLongitude() == 0.0 || locationTracker.getLatitude() == 0.0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        updateQiblaBearing();
                    }
                }, 1000);
            } else {
                // The provider name is only a label on the Location objects used for the bearing
                // math.
                Location userLocation = new Location("service Provider");

                // Kaaba Coordinates
                double kaabaLat = 21.422487;
                double kaabaLon = 39.826206;

                userLocation.setLongitude(locationTracker.getLongitude());
                userLocation.setLatitude(locationTracker.getLatitude());

                Log.i("QFLOG", (int) qiblaBearing + "°");

                Location kaabaLocation = new Location("service Provider");
                kaabaLocation.setLatitude(kaabaLat);
                kaabaLocation.setLongitude(kaabaLon);

                // bearingTo gives the initial great-circle bearing in degrees east of true north,
                // in -180..180; a result of -60 becomes 300 below.
                qiblaBearing = userLocation.bearingTo(kaabaLocation);

                if (qiblaBearing < 0) {
                    // add 360 degree because we're already got the negative bearing
                    qiblaBearing += 360;
                }

                // The (int) cast truncates first, so 118.7 shows as 118°.
                degreeView.setText(Math.round((int) qiblaBearing) + "°");

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } else {
            // Without permission this branch shows nothing. With permission, Try again reruns the
            // lookup and the other button opens the system location settings; on return, onResume
            // retries while the loading dialog is still up.
            if (MyApplication.hasLocationPermission(this)) {
                InfoDialog settingsDialog = new InfoDialog(this);
                settingsDialog.titleView.setText(getString(R.string.location));
                settingsDialog.messageView.setText(getString(R.string.enable_gps));
                settingsDialog.positiveButton.setText(getString(R.string.try_again));
                settingsDialog.positiveButton.setVisibility(View.VISIBLE);
                settingsDialog.negativeButton.setText(getString(R.string.enable_location));
                settingsDialog.negativeButton.setVisibility(View.VISIBLE);

                settingsDialog.listener = new InfoDialog.ActionListener() {
                    @Override
                    public void onPositiveClick() {
                        updateQiblaBearing();
                    }

                    @Override
                    public void onNegativeClick() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                };

                settingsDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.trackActivity(this);

        // Sensors are registered here and removed in onPause, so they run only while the screen is
        // in front.
        sensorListener.sensorManager.registerListener(sensorListener, sensorListener.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorListener.sensorManager.registerListener(sensorListener, sensorListener.magnetometer, SensorManager.SENSOR_DELAY_GAME);

        // Retries while a fix is still awaited, for example on return from the location settings
        // screen.
        if (loadingDialog != null && loadingDialog.isShowing())
            updateQiblaBearing();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops both sensors when the screen leaves the front; onStop repeats the call, which then
        // has nothing left to remove.
        sensorListener.sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        sensorListener.sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onDestroy() {
        // Dialogs still showing are dismissed before the window goes away.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();

        // Location updates stop with the screen: the trackers' and the API client's.
        if (tracker != null)
            tracker.stopUsingGPS();
        if (lookupTracker != null)
            lookupTracker.stopUsingGPS();
        if (apiClient != null) {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }

        super.onDestroy();
    }

    /**
     * Runs once the map fragment is ready. It enables the my-location layer, reads a first
     * position from GPSTracker, prompts for high-accuracy location settings when the tracker
     * cannot get a location, adds the Kaaba marker and starts the fused location client.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        //Get Current Location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the location layer and the tracker need fine location; when
            // hasLocationPermission prompts and returns false, only this part is skipped and the
            // marker and client are still set up.
            if (hasLocationPermission()) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);

                tracker = new GPSTracker(this);

                userLat = 0;
                userLng = 0;

                // When the tracker reports no usable location, Play services checks the settings
                // against a single high-accuracy request; setAlwaysShow shows the resolution
                // dialog without a never option.
                if (!tracker.canGetLocation) {
                    ArrayList<LocationRequest> highAccuracyRequests;
                    highAccuracyRequests = new ArrayList<>();
                    LocationRequest highAccuracyRequest = new LocationRequest();
                    highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    highAccuracyRequests.add(highAccuracyRequest);

                    locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(highAccuracyRequests).setAlwaysShow(true).build();

                    settingsClient = LocationServices.getSettingsClient(this);
                    Task<LocationSettingsResponse> settingsTask = settingsClient.checkLocationSettings(locationSettingsRequest);
                    settingsTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                }
                            });
                    settingsTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // Only RESOLUTION_REQUIRED is resolved in place, by opening
                                    // the system dialog with request code 214;
                                    // SETTINGS_CHANGE_UNAVAILABLE is only logged and other codes
                                    // are ignored.
                                    int statusCode = ((ApiException) exception).getStatusCode();
                                    switch (statusCode) {
                                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                            try {
                                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                                resolvableApiException.startResolutionForResult(MapsQiblaActivity.this,
                                                        214);
                                            } catch (IntentSender.SendIntentException sendEx) {
                                                Log.e("GPS", "Unable to execute request.");
                                            }
                                            break;
                                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                            Log.e("GPS", "Location settings are inadequate, and cannot be " +
                                                    "fixed here. Fix in Settings.");
                                    }
                                }
                            });
                    settingsTask.addOnCanceledListener(new OnCanceledListener() {
                                @Override
                                public void onCanceled() {
                                    Log.e("GPS", "checkLocationSettings -> onCanceled");
                                }
                            });
                } else {
                    userLng = tracker.getLongitude();
                    userLat = tracker.getLatitude();
                }
            }
        } else {
            // Before M, location permissions are granted at install, so the same setup runs
            // without a check.
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);

            tracker = new GPSTracker(this);

            userLat = 0;
            userLng = 0;

            if (!tracker.canGetLocation) {
                ArrayList<LocationRequest> highAccuracyRequests;
                highAccuracyRequests = new ArrayList<>();
                LocationRequest highAccuracyRequest = new LocationRequest();
                highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                highAccuracyRequests.add(highAccuracyRequest);

                locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(highAccuracyRequests).setAlwaysShow(true).build();

                settingsClient = LocationServices.getSettingsClient(this);
                Task<LocationSettingsResponse> settingsTask = settingsClient.checkLocationSettings(locationSettingsRequest);
                settingsTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                            @Override
                            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            }
                        });
                settingsTask.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                int statusCode = ((ApiException) exception).getStatusCode();
                                switch (statusCode) {
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                            resolvableApiException.startResolutionForResult(MapsQiblaActivity.this,
                                                    214);
                                        } catch (IntentSender.SendIntentException sendEx) {
                                            Log.e("GPS", "Unable to execute request.");
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        Log.e("GPS", "Location settings are inadequate, and cannot be " +
                                                "fixed here. Fix in Settings.");
                                }
                            }
                        });
                settingsTask.addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                Log.e("GPS", "checkLocationSettings -> onCanceled");
                            }
                        });
            } else {
                userLng = tracker.getLongitude();
                userLat = tracker.getLatitude();
            }
        }

        map.setTrafficEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);

        // Marker at the same Kaaba coordinates used for the bearing in updateQiblaBearing.
        LatLng kaaba = new LatLng(21.422487, 39.826206);
        MarkerOptions kaabaOptions = new MarkerOptions().position(kaaba);
        kaabaOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_qibla));
        // From here on, back and home show an interstitial before finishing.
        interstitialReady = true;
        kaabaOptions.alpha(1f);
        map.addMarker(kaabaOptions);

        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // The API client is built and connected once, and later map callbacks reuse it. onConnected runs on
        // connection and requests updates only if fine location is granted.
        if (apiClient == null) {
            synchronized (this) {
                GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
                apiBuilder.addConnectionCallbacks(this);
                apiBuilder.addOnConnectionFailedListener(this);
                apiBuilder.addApi(LocationServices.API);
                apiClient = apiBuilder.build();
                apiClient.connect();
            }
        }
    }

    /**
     * Fixes at balanced power, about once per second, are delivered to onLocationChanged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        //Location updates
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Handles each fused fix. The first one places a my-location marker, draws a straight line to
     * the Kaaba and marks the qibla as drawn. Every fix then recenters the camera, at zoom 14 the
     * first time and at the current zoom afterwards.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;

        if (location != null) {
            if (firstFix) {
                firstFix = false;

                // Both coordinates come from the same non-null fix.
                userLat = location != null ? location.getLatitude() : 0;
                userLng = currentLocation != null ? currentLocation.getLongitude() : 0;

                ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null;
                boolean isWifi = isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

                // The condition comes down to having any active network, Wi-Fi or not; offline,
                // the marker and the first camera move are skipped, but the line is still drawn.
                if (isWifi || isConnected && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                    LatLng latLng = new LatLng(userLat, userLng);
                    MarkerOptions options = new MarkerOptions().position(latLng);
                    options.title(userLat + "," + userLng);
                    options.snippet(getString(R.string.my_location));
                    // Default marker with hue 120, the library's green.
                    options.icon(BitmapDescriptorFactory.defaultMarker(120));
                    options.alpha(0.8f);
                    options.rotation(20f);
                    map.addMarker(options);

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }

                routeOptions = new PolylineOptions();
                LatLng latLngKaaba = new LatLng(21.422487, 39.826206);
                LatLng latLngUser = new LatLng(userLat, userLng);
                // A straight two-point polyline from user to Kaaba, drawn above shapes at the
                // default zIndex.
                routeOptions.getPoints().addAll(Arrays.asList(new LatLng[]{latLngUser, latLngKaaba}));
                routeOptions.zIndex(5f);
                routeOptions.clickable(true);
                routeOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.read));
                map.addPolyline(routeOptions);

                // Enables the camera bearing updates in CompassSensor.
                qiblaDrawn = true;

                startButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.read));
                startButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_bg_btn_map_green));
            }

            // lastCamera keeps the camera from before the animation starts, and updateCamera later
            // reuses its target, zoom and tilt.
            if (fixCount > 0) {
                float zoom = map.getCameraPosition().zoom;

                lastCamera = map.getCameraPosition();
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
            } else {
                // fixCount only goes from 0 to 1, marking that the initial zoom-14 move has been
                // made.
                fixCount++;

                lastCamera = map.getCameraPosition();
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14.0f));
            }
        }
    }

    /**
     * Number of handled fused fixes, which stops at 1; it decides between zoom 14 and the current
     * zoom.
     */
    public int fixCount = 0;
    /**
     * True until the first non-null fused fix draws the marker and the line.
     */
    public boolean firstFix = true;

    /**
     * This returns true only if fine location is already granted. Otherwise it starts a request
     * with code 99 as a side effect and returns false at once, without waiting for the answer. The
     * request goes through an explanatory dialog when shouldShowRequestPermissionRationale returns true, and directly
     * otherwise.
     */
    public boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message = getResources().getString(R.string.request_location_body);
                final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                String title = getResources().getString(R.string.request_permission);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.setPositiveButton(getResources().getString(R.string.dialog_continue), new PermissionRequestListener(this, permissions, 99));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from the dialog in onCreate. Code 99, from hasLocationPermission, loads the
        // map once fine location is granted.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
        // A denied first result finishes the screen; the lookup below still runs, but
        // isFinishing() then keeps the loading dialog hidden.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (String permission : permissions) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        finish();
                    }
                }

                {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.messageView.setText(getString(R.string.finding_location));

                    if (!isFinishing()) {
                        loadingDialog.show();
                    }

                    updateQiblaBearing();
                }
            }
        }
    }

    /**
     * Once the map has loaded, back finishes only after the interstitial is dismissed; before that
     * it finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitialReady) {
            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                @Override
                public void onDismissed() {
                    finish();
                }
            }, MapsQiblaActivity.this);
        } else {
            finish();
        }
    }

    /**
     * Home behaves like back, and every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (interstitialReady) {
                AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        finish();
                    }
                }, MapsQiblaActivity.this);
            } else {
                finish();
            }
        }

        return true;
    }

    /**
     * Told on each accelerometer event whether the device lies flat enough for the compass images.
     */
    public interface AlignmentListener {
        void onAlignmentChanged(boolean aligned);
    }

    /**
     * Receives the unsmoothed azimuth in 0..360 after each sensor event that yields a rotation
     * matrix.
     */
    public interface HeadingListener {
        void onHeadingChanged(float heading);
    }
}
