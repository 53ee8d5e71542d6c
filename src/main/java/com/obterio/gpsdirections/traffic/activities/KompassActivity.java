/*
 * Turns accelerometer and magnetic field readings into a compass heading, shown as degrees, an
 * eight-way direction and a rotating rose image. The listener is registered in onResume only when
 * both sensors exist, and removed in onPause. Each event updates smoothed vectors and derives an
 * azimuth, which it smooths again before animating the rose from its last angle to the new one.
 * onCreate also counts launches in shared preferences to offer a rating dialog once, and wires a
 * button that swaps the rose image behind an interstitial ad.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.AdManager;
import com.obterio.gpsdirections.traffic.R;

public class KompassActivity extends AppCompatActivity implements SensorEventListener {

	public SensorManager sensorManager;
	public Sensor accelerometer;
	public Sensor magnetometer;
	public ImageView compassImage;
	public TextView degreeText;
	public TextView directionText;
	public TextView calibratePromptText;
	public ImageButton calibrateButton;

	/**
	 * lastAccel and lastMag hold the latest raw event arrays. The heading is computed only once
	 * both are non-null, that is after each sensor has reported at least once.
	 */
	public float[] lastAccel;
	public float[] lastMag;
	/**
	 * Start angle in degrees for the next rose animation. After each event it equals
	 * -smoothedAzimuth, shifted by a full turn when the angle is folded at ±180.
	 */
	public float currentRotation = 0;

	public Float azimuthRad = 0f;
	public boolean animateNeedle = true;

	/**
	 * Smoothed heading in degrees, kept between -180 and 180 after each event.
	 */
	public float smoothedAzimuth = 0;
	public boolean sensorsAvailable = false;

	//In order to smooth the movements of the compass rose:
	public float[] smoothedAccel = new float[3];
	public float[] smoothedMag = new float[3];
	public SharedPreferences prefs;
	public int launchCount;
	public Button changeLayoutButton;
	public boolean altLayout;
	public boolean adLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(KompassActivity.this, R.color.black));
			getWindow().setStatusBarColor(ContextCompat.getColor(KompassActivity.this, R.color.black));
		}
		changeLayoutButton = (Button) findViewById(R.id.img_change_layout);
		changeLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap switches altLayout at once, but the alternate rose image is set
				// only in the ad's dismiss callback. A second tap restores the first image right
				// away.
				if(altLayout == false)
				{
					altLayout = true;

					if(adLoaded)
					{
						AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
							@Override
							public void onDismissed() {
								compassImage.setImageDrawable(ContextCompat.getDrawable(KompassActivity.this,R.drawable.in_compass2));
							}
						}, KompassActivity.this);

					}
				}else{
					altLayout = false;
					compassImage.setImageDrawable(ContextCompat.getDrawable(KompassActivity.this,R.drawable.in_compass));
				}
			}
		});
		// adLoaded becomes true here in onCreate, before any click can run, so a tap reaches the
		// interstitial branch.
		adLoaded = true;


		compassImage = (ImageView) findViewById(R.id.imageViewCompass);
		degreeText = (TextView) findViewById(R.id.degreeView);
		directionText = (TextView) findViewById(R.id.directionView);
		calibratePromptText = (TextView) findViewById(R.id.calibratePromotTextView);
		calibrateButton = (ImageButton) findViewById(R.id.calibrateButton);

		//init sensorManager and sensors:
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// If either sensor is missing, sensorsAvailable stays false and onResume registers
		// nothing. The degree and direction views are then never updated.
		if (accelerometer != null && magnetometer != null)
			sensorsAvailable = true;
		prefs = getSharedPreferences("RATE_AREA_CALCULATOR", MODE_PRIVATE);
		// Every onCreate, including one after a configuration change, adds one to counter2 and
		// saves it with apply.
		launchCount = prefs.getInt("counter2", 0);
		launchCount += 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("counter2", launchCount);
		editor.apply();

		boolean showPrompt = prefs.getBoolean("IS_RATE2", true);
		// The prompt appears on the third creation or later, and only while IS_RATE2 is still
		// true. Clearing the flag here makes it a one-time prompt. Example: counts 1 and 2 show
		// nothing, count 3 with the flag true shows the dialog, and count 4 finds it false.
		if (launchCount > 2 && showPrompt) {
			editor = prefs.edit();
			editor.putBoolean("IS_RATE2", false);
			editor.apply();
			showPrompt = true;
		} else {
			showPrompt = false;
		}

		if (showPrompt) {
			showRateDialog();
		}

	}

	/**
	 * The three listeners are inner classes, so each holds both the outer activity and the
	 * reference passed to its constructor.
	 */
	public class RateClickListener implements DialogInterface.OnClickListener {
		public final KompassActivity activity;

		public RateClickListener(KompassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(new StringBuilder()
					.append("market://details?id=")
					.append(KompassActivity.this.getPackageName()).toString()));
			try {
				// Without an app store the exception is ignored and the dialog still closes.
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
			dialog.cancel();
		}
	}

	public class FeedbackClickListener implements DialogInterface.OnClickListener {
		public final KompassActivity activity;

		public FeedbackClickListener(KompassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("mailto:feedback@developer.example"));
			// A chooser lists the apps that handle mailto:. As in RateClickListener, a missing
			// handler is ignored and the dialog still closes.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feeback_dev));
			sendIntent.putExtra(Intent.EXTRA_TEXT, "");
			try {
				activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.rate_dialog_dislike_thanks)));
			} catch (ActivityNotFoundException ex) {
			}
			dialog.cancel();
		}
	}

	public class CancelClickListener implements DialogInterface.OnClickListener {
		public final KompassActivity activity;

		public CancelClickListener(KompassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			lastAccel = event.values;
			// Each axis is an exponential moving average: 97% of the old value plus about 3% of
			// the new one. The arrays start at zero, so early headings come from vectors still
			// near zero and settle over many events.
			smoothedAccel[0] = smoothedAccel[0] * 0.97f + 0.029999971f * lastAccel[0];
			smoothedAccel[1] = smoothedAccel[1] * 0.97f + 0.029999971f * lastAccel[1];
			smoothedAccel[2] = smoothedAccel[2] * 0.97f + 0.029999971f * lastAccel[2];
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			lastMag = event.values;
			smoothedMag[0] = smoothedMag[0] * 0.97f + 0.029999971f * lastMag[0];
			smoothedMag[1] = smoothedMag[1] * 0.97f + 0.029999971f * lastMag[1];
			smoothedMag[2] = smoothedMag[2] * 0.97f + 0.029999971f * lastMag[2];
		}

		//Calculate angle:
		if (lastAccel != null && lastMag != null) {
			float[] R = new float[9];
			float[] I = new float[9];
			// The rotation matrix is built from the smoothed vectors, not the raw ones. When it
			// returns false, the rose and the text stay as they were for this event.
			boolean success = SensorManager.getRotationMatrix(R, I, smoothedAccel, smoothedMag);
			if (success) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(R, orientation);
				// orientation[0] is the azimuth in radians, in the range -π to π, so the next line
				// gives about -180 to 180 degrees. For example, π/2 gives 90.
				azimuthRad = orientation[0];

				float azimuthDeg = (azimuthRad * 360) / (2 * 3.14159f);

				//Smooth rotations:
				float smoothing = 0.05f;
				float dif = azimuthDeg - smoothedAzimuth;
				// Big delta means the cross of 360 degrees, lead to full rotation in the other side if ignore it.
				if (Math.abs(dif) > 150) {
					// Example: smoothed 170 and reading -170 give a dif of -340. The else branch
					// then makes it 170 + 0.05 × 20 = 171, moving toward 180 instead of back
					// through 0. smoothedAzimuth can pass ±180 here; it is folded back below.
					if (azimuthDeg > 0) {
						smoothedAzimuth = smoothedAzimuth - smoothing * (180f - azimuthDeg + (180f + smoothedAzimuth));
					} else {
						smoothedAzimuth = smoothedAzimuth + smoothing * (180f - smoothedAzimuth + (180f + azimuthDeg));
					}
				} else {
					// Example: smoothed 10 and a reading of 30 move the angle 5% of the gap, to
					// 11.
					smoothedAzimuth = smoothedAzimuth + smoothing * dif;
				}
				// Past ±180 the angle and the rose's start angle move by a full turn together.
				if (smoothedAzimuth > 180) { smoothedAzimuth -= 360; currentRotation += 360; }
				else if (smoothedAzimuth < -180) { smoothedAzimuth += 360; currentRotation -= 360; }

				// Adding 360 before the modulo maps negative angles into 0..359. Example: -90
				// gives 270, and 175 stays 175.
				float normalizedDegrees = smoothedAzimuth + 360;
				// The sum lies between 180 and 540, so the modulo gives 0..359. Rounding 359.6
				// gives 360, which the modulo turns into 0.
				int roundedNormalizedDegrees = (Math.round(normalizedDegrees) % 360);
				degreeText.setText(Integer.toString(roundedNormalizedDegrees) + "°");

				String cardinal;
				// Each direction covers 45 degrees centred on a multiple of 45. For example, 100
				// falls in 68..112 and shows E, while 338..359 and 0..22 fall through to N.
				if (roundedNormalizedDegrees >= 23 && roundedNormalizedDegrees < 68) {
					cardinal = "NE";
				} else if (roundedNormalizedDegrees >= 68 && roundedNormalizedDegrees < 113) {
					cardinal = "E";
				} else if (roundedNormalizedDegrees >= 113 && roundedNormalizedDegrees < 158) {
					cardinal = "SE";
				} else if (roundedNormalizedDegrees >= 158 && roundedNormalizedDegrees < 203) {
					cardinal = "S";
				} else if (roundedNormalizedDegrees >= 203 && roundedNormalizedDegrees < 248) {
					cardinal = "SW";
				} else if (roundedNormalizedDegrees >= 248 && roundedNormalizedDegrees < 293) {
					cardinal = "W";
				} else if (roundedNormalizedDegrees >= 293 && roundedNormalizedDegrees < 338) {
					cardinal = "NW";
				} else {
					cardinal = "N";
				}
				directionText.setText(cardinal);

				// The rose turns opposite to the heading, about its own centre, from
				// currentRotation to -smoothedAzimuth.
				Animation rotateAnimation = new RotateAnimation(
						currentRotation,
						-smoothedAzimuth,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);

				// Without fill-after, the view would return to its unrotated state when each
				// animation ends.
				rotateAnimation.setFillAfter(true);
				if (animateNeedle) {
					compassImage.startAnimation(rotateAnimation);
				} else {
					compassImage.clearAnimation();
				}

				// Storing the end angle makes the next animation start where this one stopped, so
				// the rose does not jump between events.
				currentRotation = -smoothedAzimuth;
			}
		}
	}

	/**
	 * This clears IS_RATE2 whether it is called from the launch count or from the rate menu item.
	 * After a manual prompt, the automatic one therefore cannot follow.
	 */
	public void showRateDialog() {
		if (prefs.getBoolean("IS_RATE2", true)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("IS_RATE2", false);
			editor.apply();
		}
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(getResources().getString(R.string.rate_improve));
		adb.setTitle(getResources().getString(R.string._rate_5_stars));
		adb.setCancelable(true);
		adb.setIcon(R.drawable.ratingbar_staron);

		// Neutral only closes the dialog, positive opens the feedback mail chooser, and negative
		// opens the store page.
		adb.setNeutralButton(getResources().getString(R.string.rate_dialog_cancel), new CancelClickListener(KompassActivity.this));
		adb.setPositiveButton(getResources().getString(R.string.rate_dialog_dislike), new FeedbackClickListener(KompassActivity.this));
		adb.setNegativeButton(getResources().getString(R.string.rate_dialog_5stars), new RateClickListener(KompassActivity.this));
		adb.create().show();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Only the magnetic sensor's accuracy is shown. Low, medium and high each pick their own
		// icon and hide the calibration prompt, while any other value shows the info icon and the
		// prompt.
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
				calibrateButton.setImageResource(R.drawable.low);
			if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
				calibrateButton.setImageResource(R.drawable.medium);
			if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
				calibrateButton.setImageResource(R.drawable.high);

			if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
				calibratePromptText.setVisibility(View.INVISIBLE);
			else {
				calibrateButton.setImageResource(R.drawable.cpss_infor);
				calibratePromptText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
			case android.R.id.home: {
				finish();
			}
			break;

			case R.id.action_rate:
				showRateDialog();
				break;
		}
		// Returns true for every item, so none reaches the superclass.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop receiving sensor data while paused
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both sensors are registered at SENSOR_DELAY_GAME. onPause removes them again, so no
		// events arrive while the screen is paused.
		if (sensorsAvailable) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);

		}
	}

}
