/*
 * Shows a Google map on which the user picks an origin and a destination, finds each through a
 * Places text search, and draws a driving route between them. Address results come back through
 * onActivityResult, and searchOrigin or searchDestination fetch the first Places match over
 * Volley. Each search marks its point with showMarker and stores the coordinates and address in
 * shared fields. Once both originLatLng and destLatLng are set, drawDirections sends a directions
 * request handled by RouteResponseCallback. A saved route from the history screen instead goes
 * through drawRoute, whose response a background ParserTask turns into a polyline. The map must
 * have arrived in onMapReady before any of these steps touch it, and the chosen map type is kept
 * in SharedPreferences across launches.
 */
package com.obterio.gpsdirections.traffic;

import app.config.ApiKeys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.model.SavedRoute;
import app.ui.DirectionsParser;
import app.ui.UrlBuilder;
import app.ui.SessionPrefs;
import app.ui.NetworkManager;
import app.places.ui.HistoryDatabase;
import app.listeners.OpenDetailClick;
import app.listeners.SearchEditorActionListener;
import app.listeners.OpenAutoSearchClick;
import app.listeners.SearchAddressClickListener;
import app.listeners.OriginEditorActionListener;
import app.listeners.TextSearchActionListener;
import app.listeners.AddressActionListener;
import app.listeners.RouteResponseCallback;
import app.listeners.DetailsErrorCallback;
import app.listeners.PermissionDialogClickListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obterio.gpsdirections.traffic.activities.HistoryLocationActivity;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map-ready callback in initMap and as the connection, failure and
 * location listener of the client built in onMapReady. The listener objects created in onMapReady
 * and drawDirections are handed this activity, and its fields are public.
 */
public class TextSearchLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	/**
	 * Views are bound in onCreate. ll_type_maps starts hidden and is toggled by ll_map, and
	 * ll_detail is hidden in onMapReady until drawDirections shows it.
	 */
	public LinearLayout ll_type_maps, ll_traffic, ll_progress_loading, ll_map, ll_history, ll_detail;
	public TextView tv_hybrid, tv_terrain, tv_normal, tv_satallite, tv_loading;

	// 4 = hybrid, 1 = normal, 2 = satellite, 3 = terrain
	public int mapType = GoogleMap.MAP_TYPE_HYBRID;

	/**
	 * Stays null until onMapReady stores it. The map-type and traffic click handlers test it
	 * before use, and their choices are also saved in fields that onMapReady applies.
	 */
	public GoogleMap map;
	/**
	 * Built and connected once in onMapReady; its location updates are removed and it is
	 * disconnected in onDestroy.
	 */
	public GoogleApiClient googleApiClient;

	/**
	 * mapTypeVisible mirrors whether the map-type panel is shown. trafficOn is applied with
	 * setTrafficEnabled in onMapReady, so a toggle made before the map arrives still takes effect.
	 */
	public boolean mapTypeVisible = false, trafficOn = false;

	/**
	 * The private preferences file PREFS_LOCATION holds the chosen map type under the key
	 * LOCATION_TYPE3. The four map-type handlers write it through editor with commit, which writes
	 * synchronously.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public static final String PREFS_LOCATION = "PREF_LOCATION_MAPS";
	public static final String LOCATION_TYPE3 = "TYPE_MAP3";

	/**
	 * CustomEditText adds setDrawableClickListener, which onMapReady uses to attach a separate
	 * action to each field's drawable.
	 */
	public CustomEditText originEditText, destEditText;

	/**
	 * originAddress and destAddress take the formatted_address of the first Places result of the
	 * matching search. routeStatus holds the status of the latest drawRoute response and is reset
	 * to "" at the start of each one.
	 */
	public String originAddress = "", destAddress = "", routeStatus = "";

	public LocationRequest locationRequest;
	/**
	 * Set only by the search callbacks once a search returns status OK. Each search requests
	 * directions only when the other point is already non-null.
	 */
	public LatLng originLatLng, destLatLng;
	/**
	 * Holds the polyline most recently added by ParserTask. drawDirections and the history branch
	 * of onActivityResult call remove on it before drawing again.
	 */
	public Polyline routePolyline;
	/**
	 * Picks the polyline colour in ParserTask.onPostExecute: true gives red, false gives yellow.
	 * The history branch sets it to false before drawRoute.
	 */
	public boolean useRedRoute;

	/**
	 * Written by ParserTask.doInBackground on the background thread with the directions JSON it is
	 * parsing.
	 */
	public JSONObject routeJson;

	/**
	 * Permission request codes matched in onRequestPermissionsResult. They are separate from the
	 * activity request codes 100, 200 and 400 used with startActivityForResult.
	 */
	public static final int PERMISSION_REQUEST_CODE = 99;
	public static final int PERMISSION_WRITE_REQUEST_CODE = 300;
	public static final int PERMISSION_READ_REQUEST_CODE = 301;

	/**
	 * Created in onMapReady once location permission is available, and stopped in onDestroy if it
	 * exists.
	 */
	public GPSTracker gps;
	/**
	 * Written only from onRequestPermissionsResult, after a grant for
	 * PERMISSION_WRITE_REQUEST_CODE.
	 */
	public HistoryDatabase routeHistory;

	/**
	 * Holds the flag under keySessionText that records whether the user has acknowledged
	 * infoDialog.
	 */
	public SessionPrefs sessionPref;

	public AlertDialog infoDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binds the views, builds the one-time info dialog, starts the map if location permission
		// allows, then wires the toggles and restores the saved map type.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_text_location_activity);

		prefs = getSharedPreferences(PREFS_LOCATION, MODE_PRIVATE);
		editor = prefs.edit();

		routeHistory = new HistoryDatabase(this);

		ll_progress_loading = findViewById(R.id.ll_progress_loading);
		tv_loading = findViewById(R.id.tv_loading);
		ll_map = findViewById(R.id.ll_map);

		ll_type_maps = findViewById(R.id.ll_type_maps);
		ll_type_maps.setVisibility(View.GONE);

		ll_detail = findViewById(R.id.ll_detail);
		destEditText = findViewById(R.id.etDestAddress);
		originEditText = findViewById(R.id.etOrigin);
		ll_history = findViewById(R.id.ll_history);
		ll_traffic = findViewById(R.id.ll_traffic);

		// The OK handler refers to sessionPref, which is assigned a few steps below. That works
		// because the handler runs only when the user taps, after onCreate has returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.info_support));
		builder.setMessage(getResources().getString(R.string.enter_editext));
		builder.setPositiveButton(getResources().getString(R.string.dialog_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						sessionPref.editor.putBoolean(sessionPref.keySessionText, true);
						sessionPref.editor.commit();
					}
				});
		infoDialog = builder.create();
		// With cancelling off, only OK closes the dialog, so closing it always stores the flag.
		infoDialog.setCancelable(false);
		infoDialog.setCanceledOnTouchOutside(false);

		sessionPref = new SessionPrefs(this);
		// Once OK has stored keySessionText as true, later launches skip the dialog. Calling
		// dismiss on a dialog that was never shown has no visible effect.
		if (sessionPref.prefs.getBoolean(sessionPref.keySessionText, false))
		{
			infoDialog.dismiss();
		}
		else
		{
			infoDialog.show();
		}

		// From API 23 the map starts here only if fine location is already granted. Otherwise
		// checkLocationPermission starts a request, and the PERMISSION_REQUEST_CODE branch of
		// onRequestPermissionsResult calls initMap on a grant. Below API 23 permissions are
		// granted at install, so initMap runs directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (checkLocationPermission())
			{
				initMap();
			}
		}
		else
		{
			initMap();
		}

		// Shows or hides the map-type panel on each tap, keeping mapTypeVisible in step with its
		// visibility.
		ll_map.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mapTypeVisible == false)
				{
					mapTypeVisible = true;

					ll_type_maps.setVisibility(View.VISIBLE);
				}
				else
				{
					mapTypeVisible = false;
					ll_type_maps.setVisibility(View.GONE);

				}
			}
		});

		ll_traffic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!trafficOn)
				{
					// The flag flips even when map is still null; the map takes it when ready.
					if (map != null)
						map.setTrafficEnabled(true);
					trafficOn = true;
				}
				else
				{
					trafficOn = false;
					if (map != null)
						map.setTrafficEnabled(false);

				}
			}
		});
		ll_history.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// From API 23 the history screen needs READ_EXTERNAL_STORAGE. Both rationale
				// branches make the same request with PERMISSION_READ_REQUEST_CODE. The handler
				// then returns, and the grant branch of onRequestPermissionsResult opens the
				// history screen itself.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					boolean isPermissionGrantedForSD = true;
					if (ContextCompat.checkSelfPermission(TextSearchLocationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						isPermissionGrantedForSD = false;
						if (ActivityCompat.shouldShowRequestPermissionRationale(TextSearchLocationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
						{
							ActivityCompat.requestPermissions(TextSearchLocationActivity.this,
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									PERMISSION_READ_REQUEST_CODE);
						}
						else
						{
							ActivityCompat.requestPermissions(TextSearchLocationActivity.this,
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									PERMISSION_READ_REQUEST_CODE);
						}
					}
					if (!isPermissionGrantedForSD)
					{
						return;
					}
					Intent mainIntent = new Intent(TextSearchLocationActivity.this,
							HistoryLocationActivity.class);
					// Request code 400 is matched in onActivityResult, which expects a SavedRoute
					// under "EXTRA_HISTORY".
					startActivityForResult(mainIntent, 400);
				}
				else
				{
					Intent mainIntent = new Intent(TextSearchLocationActivity.this,
							HistoryLocationActivity.class);
					startActivityForResult(mainIntent, 400);
				}

			}
		});

		tv_hybrid = findViewById(R.id.tv_hydrid);
		tv_terrain = findViewById(R.id.tv_terrain);
		tv_normal = findViewById(R.id.tv_normal);
		tv_satallite = findViewById(R.id.tv_satallite);

		// Restores the saved type, keeping hybrid when nothing was saved, and highlights the
		// matching button. A stored value other than the four map types leaves all four buttons as
		// the layout defines them.
		mapType = prefs.getInt(LOCATION_TYPE3, mapType);
		if (mapType == GoogleMap.MAP_TYPE_HYBRID)
		{
			tv_hybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
			tv_hybrid.setTextColor(ContextCompat.getColor(this, R.color.white));
			tv_terrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_normal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_normal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_satallite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_satallite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
		}
		else if (mapType == GoogleMap.MAP_TYPE_NORMAL)
		{
			tv_hybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
			tv_hybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_normal.setTextColor(ContextCompat.getColor(this, R.color.white));
			tv_normal.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));

			tv_satallite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_satallite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
		}

		else if (mapType == GoogleMap.MAP_TYPE_SATELLITE)
		{
			tv_hybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
			tv_hybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_normal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_normal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_satallite.setTextColor(ContextCompat.getColor(this, R.color.white));
			tv_satallite.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
		}

		else if (mapType == GoogleMap.MAP_TYPE_TERRAIN)
		{
			tv_hybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
			tv_hybrid.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_terrain.setTextColor(ContextCompat.getColor(this, R.color.white));
			tv_terrain.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));

			tv_normal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_normal.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

			tv_satallite.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			tv_satallite.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
		}

		// Each of the four type handlers highlights its own button and resets the other three. It
		// applies the type if the map exists, keeps it in mapType for onMapReady, and commits it
		// so the next onCreate restores it.
		tv_hybrid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				tv_hybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.rec_btn_selected));
				tv_hybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
				tv_terrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_normal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_normal.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_satallite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_satallite.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				if (map != null)
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				mapType = GoogleMap.MAP_TYPE_HYBRID;

				editor.putInt(LOCATION_TYPE3, GoogleMap.MAP_TYPE_HYBRID);
				editor.commit();
			}
		});
		tv_normal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				tv_hybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));
				tv_hybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_normal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

				tv_normal.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.rec_btn_selected));

				tv_satallite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_satallite.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));
				if (map != null)
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapType = GoogleMap.MAP_TYPE_NORMAL;

				editor.putInt(LOCATION_TYPE3, GoogleMap.MAP_TYPE_NORMAL);
				editor.commit();
			}
		});
		tv_satallite.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				tv_hybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));
				tv_hybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_normal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_normal.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_satallite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

				tv_satallite.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.rec_btn_selected));
				if (map != null)
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				mapType = GoogleMap.MAP_TYPE_SATELLITE;

				editor.putInt(LOCATION_TYPE3, GoogleMap.MAP_TYPE_SATELLITE);
				editor.commit();
			}
		});

		tv_terrain.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				tv_hybrid.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));
				tv_hybrid.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_terrain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

				tv_terrain.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.rec_btn_selected));

				tv_normal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_normal.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				tv_satallite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

				tv_satallite.setBackground(ContextCompat.getDrawable(getApplicationContext(),
						R.drawable.reg_normal_btn));

				if (map != null)
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				mapType = GoogleMap.MAP_TYPE_TERRAIN;

				editor.putInt(LOCATION_TYPE3, GoogleMap.MAP_TYPE_TERRAIN);
				editor.commit();
			}
		});
	}

	/**
	 * Asks the layout's map fragment for its GoogleMap. The map arrives later in onMapReady, so
	 * map stays null until then.
	 */
	public final void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
			.findFragmentById(R.id.map);
		mapFragment.getMapAsync(TextSearchLocationActivity.this);
	}
	@Override
	public void onConnected(Bundle bundle)
	{
		// Requests fused location updates every 1000 ms at both the normal and fastest interval,
		// with balanced power accuracy. They are registered only when fine location is granted and
		// are delivered to this activity's onLocationChanged.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{

			LocationServices.FusedLocationApi.requestLocationUpdates(
					googleApiClient, locationRequest, this);

		}
	}

	@Override
	public void onLocationChanged(Location location)
	{

	}

	/**
	 * Location updates are removed only while the client is connected, since the fused location
	 * calls require a connected client. After that the client is disconnected and the GPS tracker
	 * stopped before the superclass teardown.
	 */
	@Override
	public void onDestroy()
	{
		// The location updates asked for in onConnected and the client end with the screen.
		if (googleApiClient != null)
		{
			if (googleApiClient.isConnected())
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			googleApiClient.disconnect();
		}
		if (gps != null) gps.stopUsingGPS();
		super.onDestroy();
	}

	/**
	 * Returns true only when fine location is already granted. Otherwise it starts a request and
	 * returns false, and the answer arrives in onRequestPermissionsResult under
	 * PERMISSION_REQUEST_CODE.
	 */
	public boolean checkLocationPermission()
	{
		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		int res = ContextCompat.checkSelfPermission(this, permission);
		if (res == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		else
		{
			// When a rationale is due, a dialog explains the request first. Continue hands the
			// permission list and request code to PermissionDialogClickListener, while Cancel has
			// no listener and only closes the dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
			{
				String msg = getResources().getString(R.string.request_location_body);
				String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
				String title = getResources().getString(R.string.request_permission);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(title);
				alertDialog.setMessage(msg);
				alertDialog.setNegativeButton(getResources().getString(R.string.cancel), null);
				alertDialog.setPositiveButton(
						getResources().getString(R.string.dialog_continue),
						new PermissionDialogClickListener(this, permissions,
								PERMISSION_REQUEST_CODE));
				alertDialog.create().show();
			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						PERMISSION_REQUEST_CODE);
			}
			return false;
		}
	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{

	}

	/**
	 * Receives the map from initMap, enables the my-location layer, and starts the GPS tracker; if
	 * the tracker cannot get a location, a dialog offers the system location settings. It then
	 * applies zoom controls, compass, map type and traffic from the fields, builds the location
	 * client once, and attaches the detail-panel and address-field listeners. From API 23 without
	 * permission, checkLocationPermission starts a new request and the location steps are skipped.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkLocationPermission()) {
				map.setMyLocationEnabled(true);

				gps = new GPSTracker(getApplicationContext());
				if (!gps.canGetLocation) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setTitle(getResources().getString(R.string.setting_gps));
					builder.setMessage(getResources().getString(R.string.body_setting_gps));
					builder.setPositiveButton(
							getResources().getString(R.string.action_settings),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
								}
							});
					builder.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.create().show();
				} else {
					gps.getLongitude();
					gps.getLatitude();
				}
			}
		} else {
			map.setMyLocationEnabled(true);

			gps = new GPSTracker(getApplicationContext());
			if (!gps.canGetLocation) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setTitle(getResources().getString(R.string.setting_gps));
				builder.setMessage(getResources().getString(R.string.body_setting_gps));
				builder.setPositiveButton(getResources().getString(R.string.action_settings),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.create().show();
			} else {
				gps.getLongitude();
				gps.getLatitude();
			}
		}

		// The map type and traffic flag come from fields that onCreate restored or the toggles
		// changed before the map was ready.
		map.getUiSettings().setZoomControlsEnabled(true);

		map.getUiSettings().setCompassEnabled(true);
		map.setMapType(mapType);
		map.setTrafficEnabled(trafficOn);
		// The null check means the client is built and connected only once, even if onMapReady
		// runs again.
		if (googleApiClient == null)
		{
			synchronized (this)
			{
				GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getApplicationContext());
				builder.addConnectionCallbacks(this);
				builder.addOnConnectionFailedListener(this);
				builder.addApi(LocationServices.API);
				googleApiClient = builder.build();
				googleApiClient.connect();

			}
		}
		if (map != null)
		{
			boolean connected = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// A null active network counts as offline. A non-null one only means some network is
			// active, not that the search services can be reached.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				connected = true;
			}
			else
				connected = false;

			// Offline here only warns: the detail panel and both address fields still get their
			// listeners, which check the network again when used.
			if (connected == false)
			{
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
			}

			// The detail panel stays hidden until drawDirections has both points and shows it.
			ll_detail.setVisibility(View.GONE);

			// Each listener is built with this activity, so a map must already exist before these
			// fields can trigger searches.
			ll_detail.setOnClickListener(new OpenDetailClick(this));

			destEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

			destEditText.setOnClickListener(new OpenAutoSearchClick(this));

			originEditText.setOnClickListener(new SearchAddressClickListener(this));

			originEditText.setOnEditorActionListener(new OriginEditorActionListener(this));
			originEditText.setDrawableClickListener(new TextSearchActionListener(this));
			destEditText.setDrawableClickListener(new AddressActionListener(this));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				originEditText.setText(data.getStringExtra("EXTRA_ADDRESS"));
				String text = originEditText.getText().toString();
				text = text.trim();
				originEditText.setSelection(text.length());
				// An address that is empty or only whitespace after trimming asks the user for an
				// origin instead of searching.
				if (text.equals(""))
				{
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
					originEditText.requestFocus();
				}
				else
				{
					boolean connected = false;
					ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null)
					{
						connected = true;
					}
					else
					{
						connected = false;
					}

					if (connected == false)
					{
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
						return;
					}

					// Clearing the map removes all markers and any polyline before the new search
					// adds its own marker. The routePolyline field still refers to the removed
					// line.
					if (map != null)
					{
						map.clear();
						ll_detail.setVisibility(View.GONE);
					}
					String searchUrl = null;
					String key = ApiKeys.getPlacesApiKey();
					UrlBuilder urlBuilder = new UrlBuilder();
					try
					{
						// The trimmed text is encoded as UTF-8 form data, so "New York" becomes
						// "New+York" before placesUrl builds the request.
						String query = URLEncoder.encode(text.trim(), "utf-8");
						searchUrl = urlBuilder.placesUrl(query, key);
					}
					catch (UnsupportedEncodingException e)
					{
						// Java requires every platform to support UTF-8, so this branch is not
						// expected to run; if it did, searchUrl would stay null.
						e.printStackTrace();
					}

					// Any exception from building or queueing the request is swallowed here, so
					// the user sees no message for it.
					try
					{
						searchOrigin(searchUrl);
					}
					catch (Exception e)
					{
					}
					// Focus is dropped and the keyboard hidden so the map is visible while the
					// search runs.
					originEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(originEditText.getWindowToken(), 0);
				}
			}

		}
		else if (requestCode == 200 && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				// Same steps as the origin branch, applied to the destination field and ending in
				// searchDestination.
				destEditText.setText(data.getStringExtra("EXTRA_ADDRESS"));
				String text = destEditText.getText().toString();
				text = text.trim();
				destEditText.setSelection(text.length());
				if (text.equals(""))
				{
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
					destEditText.requestFocus();
				}
				else
				{
					boolean connected = false;
					ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null)
					{
						connected = true;
					}
					else
					{
						connected = false;
					}

					if (connected == false)
					{
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
						return;
					}

					String searchUrl = null;
					if (map != null)
					{
						map.clear();
						ll_detail.setVisibility(View.GONE);
					}
					String key = ApiKeys.getPlacesApiKey();
					UrlBuilder urlBuilder = new UrlBuilder();
					try
					{
						String query = URLEncoder.encode(text.trim(), "utf-8");
						searchUrl = urlBuilder.placesUrl(query, key);
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					try
					{
						searchDestination(searchUrl);
					}
					catch (Exception e)
					{
					}
					destEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(destEditText.getWindowToken(), 0);
				}
			}
		}

		else if (requestCode == 400 && resultCode == Activity.RESULT_OK)
		{

			if (data != null)
			{
				// The history screen must return a SavedRoute under "EXTRA_HISTORY".
				SavedRoute savedRoute = (SavedRoute) data.getExtras().getSerializable(
						"EXTRA_HISTORY");

				// The saved route's start point is the origin and its end point the destination.
				// The destination marker in drawRoute reads the same pair.
				LatLng origin = new LatLng(savedRoute.startLatitude, savedRoute.startLongitude);

				LatLng dest = new LatLng(savedRoute.endLatitude, savedRoute.endLongitude);

				// The directions URL is built from the saved coordinates before the connectivity
				// check, which only decides whether it is sent.
				UrlBuilder urlBuilder = new UrlBuilder();
				String directionUrl = urlBuilder.directionsUrl(origin, dest, ApiKeys.getApiKey(), "driving");

				boolean connected = false;
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null)
				{
					connected = true;
				}
				else
					connected = false;

				if (connected == false)
				{
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
					return;
				}

				// The origin marker matches showMarker's style: default hue 120 (green), alpha 0.8
				// and z-index 20. Its snippet falls back to "A" when the saved start address is
				// null.
				LatLng latLng = new LatLng(origin.latitude, origin.longitude);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latLng);
				String title = origin.latitude + "," + origin.longitude;
				markerOptions.title(title);
				String name = savedRoute.startAddress;
				if (name == null)
					name = "A";
				markerOptions.snippet(name);

				markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
				markerOptions.alpha(0.8f);

				markerOptions.zIndex(20f);
				// Nothing is drawn or requested when the map is null. Otherwise the old markers
				// and line are cleared before the origin marker is added, and drawRoute adds the
				// destination marker and line once the response arrives.
				if (map != null)
				{
					map.clear();
					if (routePolyline != null)
					{
						routePolyline.remove();
					}

					Marker marker = map.addMarker(markerOptions);
					marker.showInfoWindow();
					try
					{
						useRedRoute = false;
						drawRoute(directionUrl, savedRoute);
					}
					catch (Exception e)
					{
					}
				}
			}
		}

	}

	/**
	 * Shows the loading panel and queues a Volley GET (method 0) for the Places URL. On status OK
	 * the first result becomes the origin marker and originLatLng, and directions follow when a
	 * destination is already known. Other statuses, or a body that fails to parse, leave status
	 * unequal to "OK" and show the search error. A network error only hides the loading panel.
	 */
	public final void searchOrigin(String url) {
		ll_progress_loading.setVisibility(View.VISIBLE);
		tv_loading.setText(getResources().getString(R.string.searching_location));
		StringRequest request = new StringRequest(
				0, url, new Response.Listener<String>()
		{

			// These fields belong to this callback object, so each request starts again from ""
			// and 0. The loop below stops after the first result, the best match, so the marker
			// goes to its location with its address.
			String status = "";

			double lat = 0;
			double lng = 0;
			@Override
			public void onResponse(String response) {
				ll_progress_loading.setVisibility(View.GONE);
				if (response != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						status = jsonObject.getString("status");
						// Any status other than OK skips parsing entirely; for example,
						// ZERO_RESULTS reaches the error toast below.
						if (status.equals("OK")) {
							JSONArray results = jsonObject.getJSONArray("results");
							// A result without "geometry" or "location" leaves lat and lng at 0.
							for (int i = 0; i < results.length(); i++) {
								JSONObject result = results.getJSONObject(i);
								if (result.has("formatted_address")) {
									String address = result.getString("formatted_address");
									originAddress = address;
								}
								if (result.has("geometry")) {
									JSONObject geometry = result.getJSONObject("geometry");
									if (geometry.has("location")) {
										JSONObject location = geometry.getJSONObject("location");
										lat = location.getDouble("lat");
										lng = location.getDouble("lng");
									}
								}
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					if (status.equals("OK")) {

						// The marker goes up before originLatLng is stored. drawDirections then
						// clears the map and redraws both points as A and B markers.
						showMarker(lat, lng, originAddress);
						originLatLng = new LatLng(lat, lng);
						if (destLatLng != null) {
							drawDirections(originLatLng, destLatLng, originAddress, destAddress);
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.enter_dest_address),
									Toast.LENGTH_LONG).show();
							// Without a destination, the user is prompted and focus moves to the
							// destination field so the second search can complete the pair.
							destEditText.requestFocus();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.error_search_address),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				ll_progress_loading.setVisibility(View.GONE);
			}
		});
		// Requests go through the shared queue held by the NetworkManager singleton.
		NetworkManager.getInstance().requestQueue.add(request);

	}

	/**
	 * Places an origin-style marker and moves the camera to it. map must not be null. The title joins
	 * the two coordinates with a comma, so 12.5 and 3.25 give "12.5,3.25".
	 */
	public void showMarker(double latitude, double longitude, String address)
	{
		LatLng latLng = new LatLng(latitude, longitude);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		String title = latitude + "," + longitude;
		markerOptions.title(title);
		markerOptions.snippet(address);

		// Hue 120 is green on the default marker hue scale, and z-index 20 keeps the marker above
		// map features drawn at lower z.
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
		markerOptions.alpha(0.8f);

		markerOptions.zIndex(20f);

		Marker marker = map.addMarker(markerOptions);
		// moveCamera jumps straight to zoom 15 without animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

		// The map shows one info window at a time, so the marker that called showInfoWindow most
		// recently is the one whose window stays open.
		marker.showInfoWindow();

	}

	/**
	 * Fetches directions for a saved route. On success it adds the destination marker from the
	 * saved end point and hands the raw response to a new ParserTask, which draws the line. It
	 * does not set originLatLng or destLatLng, so a later single search does not pair with a route
	 * loaded from history.
	 */
	public void drawRoute(String url, final SavedRoute savedRoute)
	{
		ll_progress_loading.setVisibility(View.VISIBLE);
		String drawingRoute = getResources().getString(R.string.drawing_route);
		tv_loading.setText(drawingRoute);
		try
		{
			StringRequest request = new StringRequest(
					0, url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{

					ll_progress_loading.setVisibility(View.GONE);
					JSONObject jsonObject;
					// Reset for every response so a failed parse cannot reuse the previous route's
					// status.
					routeStatus = "";
					if (response != null)
					{
						try
						{
							if (!response.equals(""))
							{
								jsonObject = new JSONObject(response);
								routeStatus = jsonObject.getString("status");
								if (routeStatus.equals("OK"))
								{
									if (jsonObject.has("routes"))
									{
										JSONArray routes = jsonObject.getJSONArray("routes");
										if (routes.length() > 0)
										{
											JSONObject route = routes.getJSONObject(0);
											if (route.has("legs"))
											{
												JSONArray legs = route.getJSONArray("legs");
												if (legs.length() > 0)
												{
													JSONObject leg = legs.getJSONObject(0);
													if (leg.has("end_address"))
													{
														leg.getString("end_address");
													}
												}
											}
										}
									}

								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							ll_progress_loading.setVisibility(View.GONE);
						}
					}

					// A non-empty response fails unless its status is OK; an empty one fails
					boolean routeFailed;
					// routeStatus is emptied above and set only after the body parses, so a body
					// that does not parse fails too.
					if (response != null && !response.equals(""))
						routeFailed = !routeStatus.equals("OK");
					else
						routeFailed = response.equals("");

					if (routeFailed)
					{
						Context applicationContext = getApplicationContext();
						Toast.makeText(applicationContext,
								getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
					}
					else
					{
						// The destination marker is drawn only after the response passes the
						// status check, so a failed route leaves just the origin marker placed
						// before the request.
						LatLng latLng = new LatLng(savedRoute.endLatitude, savedRoute.endLongitude);

						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.position(latLng);
						String title = latLng.latitude + "," + latLng.longitude;
						markerOptions.title(title);
						String name = savedRoute.endAddress;
						if (name == null)
							name = "B";
						markerOptions.snippet(name);

						markerOptions.icon(BitmapDescriptorFactory.fromResource(
								R.drawable.destination_marker));
						// Full opacity and the destination_marker icon set this end apart from the
						// translucent green origin marker.
						markerOptions.alpha(1.0f);

						markerOptions.zIndex(20f);

						map.addMarker(markerOptions).showInfoWindow();

						map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,	15));

						// Parsing runs off the main thread. A fresh ParserTask is created for each
						// response because an AsyncTask instance can execute only once.
						ParserTask parserTask = new ParserTask();

						String[] routeParams = new String[1];
						routeParams[0] = response;

						parserTask.execute(routeParams);
					}

				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					ll_progress_loading.setVisibility(View.GONE);
				}
			});
			NetworkManager.getInstance().requestQueue.add(request);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Mirrors searchOrigin for the destination, storing destAddress and destLatLng and requesting
	 * directions when an origin exists. Unlike searchOrigin, the marker step runs only for a
	 * non-null response, and a missing origin only shows a toast without moving focus.
	 */
	public void searchDestination(String url)
	{
		ll_progress_loading.setVisibility(View.VISIBLE);
		tv_loading.setText(getResources().getString(R.string.searching_location));
		StringRequest request = new StringRequest(
				0, url, new Response.Listener<String>()
		{

			String status = "";
			// Like the origin callback's fields, these start at "" and 0 for every request. A
			// first result with no geometry leaves the marker at 0,0.
			double destLat = 0, destLng = 0;

			@Override
			public void onResponse(String response)
			{
				ll_progress_loading.setVisibility(View.GONE);
				if (response != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						status = jsonObject.getString("status");
						if (status.equals("OK")) {
							JSONArray results = jsonObject.getJSONArray("results");
							for (int i = 0; i < results.length(); i++) {
								JSONObject result = results.getJSONObject(i);
								if (result.has("formatted_address")) {
									String address = result.getString("formatted_address");
									destAddress = address;
								}
								if (result.has("geometry")) {
									JSONObject geometry = result.getJSONObject("geometry");
									if (geometry.has("location")) {
										JSONObject location = geometry.getJSONObject("location");
										destLat = location.getDouble("lat");
										destLng = location.getDouble("lng");
									}
								}
								// The first result is the best match, as in the origin search.
								break;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						if (status.equals("OK")) {
							// The destination marker is drawn first; drawDirections then replaces
							// it with the "B" marker after clearing the map.
							showMarker(destLat, destLng, destAddress);
							destLatLng = new LatLng(destLat, destLng);

							if (originLatLng != null) {
								drawDirections(originLatLng, destLatLng, originAddress, destAddress);

							} else {

								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.enter_origin_address),
										Toast.LENGTH_LONG).show();

							}

						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.error_search_address),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				ll_progress_loading.setVisibility(View.GONE);
			}
		});
		NetworkManager.getInstance().requestQueue.add(request);
	}

	/**
	 * Requires network and a ready map. It clears the map, places an "A" marker at start and a "B"
	 * marker at end, and shows the detail panel. It then queues a driving-directions request,
	 * whose response RouteResponseCallback handles with both addresses and points and whose errors
	 * go to DetailsErrorCallback.
	 */
	public void drawDirections(LatLng start, LatLng end, String originAddress, String destAddress)
	{
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			connected = true;
		}
		else
			connected = false;

		if (connected == false)
		{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
			return;
		}

		// Both branches place the same origin marker titled "A". They differ only in handling an
		// earlier route polyline first, which exists only after a ParserTask has drawn one.
		if (routePolyline != null)
		{
			routePolyline.remove();
			map.clear();
			LatLng latLng = new LatLng(start.latitude, start.longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);

			String title = "A";
			markerOptions.title(title);
			markerOptions.snippet(originAddress);

			markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
			markerOptions.alpha(0.8f);

			markerOptions.zIndex(20f);
			map.addMarker(markerOptions).showInfoWindow();
		}
		else
		{
			map.clear();
			LatLng latLng = new LatLng(start.latitude, start.longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);

			String title = "A";
			markerOptions.title(title);
			markerOptions.snippet(originAddress);

			markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
			markerOptions.alpha(0.8f);

			markerOptions.zIndex(20f);
			map.addMarker(markerOptions).showInfoWindow();
		}

		// The only place in this activity that makes the detail panel visible, and it happens only
		// after both points are placed.
		ll_detail.setVisibility(View.VISIBLE);

		MarkerOptions destMarkerOptions = new MarkerOptions();
		destMarkerOptions.position(end);

		String destTitle = "B";
		destMarkerOptions.title(destTitle);
		destMarkerOptions.snippet(destAddress);

		destMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_marker));
		destMarkerOptions.alpha(0.8f);

		destMarkerOptions.zIndex(20f);
		map.addMarker(destMarkerOptions).showInfoWindow();


		UrlBuilder urlBuilder = new UrlBuilder();
		String url = urlBuilder.directionsUrl(start, end, ApiKeys.getApiKey(), "driving");
		Log.d("onMapClick", url.toString());

		ll_progress_loading.setVisibility(View.VISIBLE);
		tv_loading.setText(getResources().getString(R.string.drawing_route));

		// The loading panel shown just above is left for the callbacks passed in this request to
		// handle.
		StringRequest request = new StringRequest(
				0, url, new RouteResponseCallback(this, originAddress, destAddress, start,	end),
				new DetailsErrorCallback(this));

		NetworkManager.getInstance().requestQueue.add(request);
		// The camera jumps to the start point, then animates to zoom 14. This overrides the
		// zoom-15 view that showMarker set for the latest search.
		map.moveCamera(CameraUpdateFactory.newLatLng(start));

		map.animateCamera(CameraUpdateFactory.zoomTo(14));
		map.getUiSettings().setZoomControlsEnabled(true);
	}

	/**
	 * Parses a directions response off the main thread with DirectionsParser into a list of
	 * routes. Each route is a list of points stored as maps with "lat" and "lng" strings.
	 * onPostExecute then runs on the UI thread and adds the polyline to map.
	 */
	public class ParserTask extends
			AsyncTask<String, Integer, List<List<HashMap<String, String>>>>
	{

		@Override
		public List<List<HashMap<String, String>>> doInBackground(String... jsonData)
		{
			// Stays null when the JSON or the parser throws, and onPostExecute's loop guard treats
			// null as no routes.
			List<List<HashMap<String, String>>> routes = null;
			try
			{

				// routeJson is assigned from the background thread while other code runs on the UI
				// thread.
				routeJson = new JSONObject(jsonData[0]);
				Log.d("ParserTask", jsonData[0].toString());
				DirectionsParser parser = new DirectionsParser();
				Log.d("ParserTask", parser.toString());

				routes = parser.parseRoutes(routeJson);
				Log.d("ParserTask", "Executing routes");
				Log.d("ParserTask", routes.toString());

			}
			catch (Exception e)
			{
				Log.d("ParserTask", e.toString());
				e.printStackTrace();
			}
			return routes;
		}

		@Override
		public void onPostExecute(List<List<HashMap<String, String>>> routes)
		{
			// lineOptions is replaced on each pass of the outer loop, so the polyline added after
			// the loop holds the last route in the list.
			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;

			for (int i = 0; routes != null && i < routes.size(); i++)
			{
				points = new ArrayList<LatLng>();
				lineOptions = new PolylineOptions();

				List<HashMap<String, String>> path = routes.get(i);

				for (int j = 0; j < path.size(); j++)
				{
					HashMap<String, String> point = path.get(j);

					// Each point's strings are parsed back to numbers, so a "lat" of "48.8566"
					// becomes 48.8566.
					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);

					points.add(position);
				}

				lineOptions.addAll(points);
				// The line is 10 pixels wide. Its colour depends on useRedRoute at the time the
				// task finishes, not when it started.
				lineOptions.width(10.0f);
				int color;
				if (useRedRoute)
					color = Color.RED;
				else
					color = Color.YELLOW;

				lineOptions.color(color);
				Log.d("onPostExecute", "onPostExecute lineoptions decoded");

			}

			// lineOptions is null when parsing failed or produced no routes, in which case nothing
			// is drawn and only a log line is written.
			if (lineOptions != null)
			{
				// The new polyline is kept so the next route drawn by drawDirections or the
				// history branch can remove it first.
				routePolyline = map.addPolyline(lineOptions);
			}
			else
			{
				Log.d("onPostExecute", "without Polylines drawn");
			}
			ll_progress_loading.setVisibility(View.GONE);
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{
		// An empty grantResults array, as Android reports for an interrupted request, counts as a
		// denial and shows the permission_denied toast like a refusal.
		switch (requestCode)
		{
			case PERMISSION_REQUEST_CODE:
			{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					{
						// Completes the map startup that onCreate skipped while permission was
						// missing.
						initMap();
					}
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.permission_denied),
							Toast.LENGTH_LONG).show();
				}
				return;
			}

			case PERMISSION_WRITE_REQUEST_CODE:
			{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
					{
						// A write grant stores the current route in history only when both points
						// and both addresses are set. Coordinates are saved as strings, so 51.5
						// becomes "51.5".
						if (originLatLng != null && destLatLng != null)
						{
							if (originAddress != null && destAddress != null)
							{
								routeHistory.insertRouteHistory(originAddress, destAddress,
										String.valueOf(originLatLng.latitude),
										String.valueOf(originLatLng.longitude),
										String.valueOf(destLatLng.latitude),
										String.valueOf(destLatLng.longitude));
							}
						}
					}
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.permission_denied),
							Toast.LENGTH_LONG).show();
				}
				return;
			}
			case PERMISSION_READ_REQUEST_CODE:
			{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
					{
						// Resumes the history flow that ll_history's handler stopped while waiting
						// for read permission, with the same request code 400 that
						// onActivityResult expects.
						Intent mainIntent = new Intent(this, HistoryLocationActivity.class);
						startActivityForResult(mainIntent, 400);
					}
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.permission_denied),
							Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
}
