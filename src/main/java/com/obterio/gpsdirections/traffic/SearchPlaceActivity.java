package com.obterio.gpsdirections.traffic;

import app.config.ApiKeys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.listeners.AdManager;
import app.listeners.DirectionsResponseListener;
import app.listeners.GeocodeErrorListener;
import app.listeners.GeocodeResponseListener;
import app.listeners.DirectionsErrorListener;
import app.listeners.MarketOpenListener;
import app.listeners.PermissionRequestListener;
import app.listeners.PlaceMarkerLoader;
import app.listeners.PlaceMarkerTask;
import app.listeners.SearchPlaceHybridMapTypeClickListener;
import app.listeners.SearchPlaceNormalMapTypeClickListener;
import app.listeners.SearchPlaceTerrainMapTypeClickListener;
import app.listeners.SearchPlaceSatelliteMapTypeClickListener;
import app.listeners.ToggleVisibilityClickListener;
import app.model.PlaceType;
import app.model.Waypoint;
import app.ui.DirectionsParser;
import app.ui.NetworkManager;
import app.ui.UrlBuilder;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance serves as the click listener for the search, voice and places buttons, the
 * editor-action listener for the radius field, the map-ready callback, the GoogleApiClient
 * connection callbacks and the fused LocationListener. So this is passed straight to each of those
 * APIs.
 */
public class SearchPlaceActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * The intent that opens this screen for one Places type: "TYPE_MAP" is a PlaceType with the
     * screen title and the type (empty for every type); "NUMBER_ADS" is read
     * but not used here.
     */
    public static Intent newIntent(Context context, String title, String type) {
        // Both values travel in one serializable extra. onCreate reads it back with
        // getSerializable and puts title in the header, and the search paths read type.
        PlaceType placeType = new PlaceType();
        placeType.title = title;
        placeType.type = type;
        Intent intent = new Intent(context, SearchPlaceActivity.class);
        intent.putExtra("TYPE_MAP", placeType);
        intent.putExtra("NUMBER_ADS", 0);
        return intent;
    }

    public LinearLayout streetViewLayout;
    /**
     * A working copy of the launch counter stored under "key_rate", which onCreate uses to decide
     * when the rate dialog appears.
     */
    public int rateCount = 0;
    /**
     * Stays null when the launching intent has no extras. Both search paths dereference
     * placeType.type.
     */
    public PlaceType placeType = null;    // Kiểu place
    /**
     * Waypoints from the latest nearby search. Each new search clears the list before the request,
     * NearbyPlacesListener refills it, and the places button sends it to NearsPlacesActivity only
     * while it is non-empty.
     */
    public ArrayList<Waypoint> places;
    /**
     * Created in onMapReady only when that method gets past its permission check. onDestroy stops
     * it only if it is non-null.
     */
    public GPSTracker gpsTracker;

    /**
     * The "PREF_LOCATION_MAPS" store, read here for "key_rate" and "TYPE_MAP3".
     */
    public SharedPreferences preferences;          // Lưu số lần truy cập
    public SharedPreferences.Editor preferencesEditor;     // Set giá trị lúc sau và xóa

    public LinearLayout loadingLayout;
    public TextView loadingText;

    public String address;
    /**
     * The search center and the position of the green current-location marker. Both are 0 until
     * onMapReady reads GPSTracker or the first fused fix arrives, so a search run before then is
     * centered on 0,0.
     */
    public double latitude = 0;
    public double longitude = 0;


    public ImageView backButton;
    public EditText radiusInput;
    public ImageView searchButton;
    public LinearLayout voiceButton;
    public LinearLayout placesButton;
    public LinearLayout mapLayout;
    public LinearLayout mapTypesLayout;
    /**
     * Set when a place marker is tapped in the marker-click listener. The street view and
     * navigation buttons act only when it is non-null.
     */
    public LatLng destination;

    public boolean nearbyFlag;
    public TextView titleText;
    public TextView hybridText;
    public TextView normalText;
    public TextView satelliteText;
    public TextView terrainText;


    /**
     * Null until onMapReady runs. The search paths and the traffic toggle check it, and the marker
     * and route code relies on it.
     */
    public GoogleMap map = null;
    public MenuItem trafficMenuItem;
    /**
     * Tracks the traffic layer state for the menu toggle, so that a second tap turns the layer off
     * again and swaps the icon back.
     */
    public boolean trafficEnabled;

    public Location lastLocation;
    /**
     * Rebuilt by ParserTask for every route in a directions reply. It is reset to null first, so
     * null after parsing means nothing is drawn.
     */
    public PolylineOptions routeOptions = null;
    // Vẽ đường đi
    public Polyline routePolyline;
    /**
     * The last green marker added by showCurrentLocationMarker. Its position is the origin of
     * every directions request.
     */
    public Marker currentMarker;


    public String destinationName;

    /**
     * Set to null by its own onFinish, so the reference is only live during the first three
     * seconds.
     */
    public CountDownTimer countDownTimer;

    /* --- GOOGLE API CLIENT --- */
    public GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;

    public LocationSettingsRequest settingsRequest;
    public SettingsClient locationClient;
    /**
     * Holds the last nearby-search URL built by either search path, and is passed directly to
     * requestNearbyPlaces.
     */
    public String requestUrl = null;
    /**
     * The default 4 is GoogleMap.MAP_TYPE_HYBRID. In the GoogleMap constants, 1 is normal, 2
     * satellite, 3 terrain and 4 hybrid, which is why onCreate's button branches use these
     * numbers.
     */
    public int mapType = 4;
    public boolean searchPending;

    /**
     * Counts every nearby-search reply whose "results" array parsed. From the second such reply
     * onward, large result sets go through the AdManager branch in NearbyPlacesListener.
     */
    public int searchCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_place_activity);

        // The street-view panel needs a destination from a tapped place marker. It passes that
        // position to MainSViewActivity as the LATITUDE and LONGITUDE double extras.
        streetViewLayout = findViewById(R.id.ll_street_view);
        streetViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (destination != null) {
                    Intent streetView = new Intent(SearchPlaceActivity.this, MainSViewActivity.class);
                    streetView.putExtra("LATITUDE", destination.latitude);
                    streetView.putExtra("LONGITUDE", destination.longitude);
                    startActivity(streetView);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_dest_address), Toast.LENGTH_LONG).show();
                }
            }
        });

        loadingLayout = findViewById(R.id.ll_progress_loading);

        // The header back arrow just finishes the activity. onDestroy then releases the location
        // client and GPSTracker.
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingText = findViewById(R.id.tv_loading);
        titleText = findViewById(R.id.tv_title);

        // From Android M onward, initMap runs here only if fine location is already granted.
        // Otherwise checkLocationPermission starts a request with code 99, and
        // onRequestPermissionsResult calls initMap once the user grants it. Below M the permission
        // is granted at install time, so the map starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                initMap();
            }
        } else {
            initMap();
        }

        // The timer runs for 3000 ms and ticks every 1000 ms. Each tick keeps loadingLayout
        // visible, so the loading panel shows for about three seconds after launch even if nothing
        // is loading, and onFinish hides it.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                // The timer has already finished when onFinish runs. Cancelling it and dropping
                // the field reference leaves nothing to restart.
                if (countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    } catch (Exception ignored) {

                    }
                }
            }
        }.start();


        // Without extras, placeType stays null and the title is not set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            placeType = (PlaceType) bundle.getSerializable("TYPE_MAP");
            int ad = bundle.getInt("NUMBER_ADS");
            titleText.setText(placeType.title);
        }


        radiusInput = findViewById(R.id.etRadius);
        searchButton = findViewById(R.id.btnSearch);
        voiceButton = findViewById(R.id.ll_voice);
        voiceButton.setVisibility(View.GONE);
        placesButton = findViewById(R.id.ll_places);
        places = new ArrayList<Waypoint>();

        searchButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        radiusInput.setOnEditorActionListener(this);
        placesButton.setOnClickListener(this);
        places = new ArrayList<Waypoint>();

        /** Rate app */
        preferences = getSharedPreferences("PREF_LOCATION_MAPS", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // The stored count moves 0 to 1 on the first launch and 1 to 2 on the second, with no
        // dialog. On the third launch the stored value is 2, so the else-if branch writes 3 and
        // shows the rate dialog. From 3 on, neither branch matches, the count stays at 3 and the
        // dialog never appears again. commit writes each step synchronously before the dialog is
        // built.
        int storedRateCount = preferences.getInt("key_rate", 0);
        rateCount = storedRateCount;
        if (rateCount < 2) {
            rateCount++;
            preferencesEditor.putInt("key_rate", rateCount);
            preferencesEditor.commit();
        } else if (storedRateCount == 2) {
            rateCount = storedRateCount;
            rateCount++;
            preferencesEditor.putInt("key_rate", rateCount);
            preferencesEditor.commit();

            // The dialog uses the custom dialog_rate_app layout with no title. The positive button
            // hands off to MarketOpenListener, and the negative button has a null listener, so it
            // only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.dialog_rate_app, null);

            builder.setView(customView);
            builder.setPositiveButton(getResources().getString(R.string.rate_app),
                    new MarketOpenListener(this));
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    null);
            builder.create().show();
        }
        // The map-type panel starts hidden. Tapping ll_map passes this activity to
        // ToggleVisibilityClickListener, which works with mapTypesLayout.
        mapLayout = findViewById(R.id.ll_map);
        mapTypesLayout = findViewById(R.id.ll_type_maps);
        mapTypesLayout.setVisibility(View.GONE);
        mapLayout.setOnClickListener(new ToggleVisibilityClickListener(this));

        hybridText = findViewById(R.id.tv_hydrid);
        terrainText = findViewById(R.id.tv_terrain);
        normalText = findViewById(R.id.tv_normal);
        satelliteText = findViewById(R.id.tv_satallite);

        // The stored "TYPE_MAP3" value, defaulting to 4, picks which of the four buttons is
        // highlighted. The same integer is passed to map.setMapType(...) once the map arrives. Any value
        // outside 1 to 4 leaves all four buttons in the normal style.
        mapType = preferences.getInt("TYPE_MAP3", mapType);
        if (mapType == 4) { // hybrid
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.white));
            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        } else if (mapType == 1) { // normal
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            normalText.setTextColor(ContextCompat.getColor(this, R.color.white));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        } else if (mapType == 2) { // satellite
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.white));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
        } else if (mapType == 3) { // terrain
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setTextColor(ContextCompat.getColor(this, R.color.white));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        }

        // Each map-type button gets its own listener object that holds this activity. The
        // highlight chosen above is applied only once here, at creation.
        hybridText.setOnClickListener(new SearchPlaceHybridMapTypeClickListener(this));

        normalText.setOnClickListener(new SearchPlaceNormalMapTypeClickListener(this));

        satelliteText.setOnClickListener(new SearchPlaceSatelliteMapTypeClickListener(this));

        terrainText.setOnClickListener(new SearchPlaceTerrainMapTypeClickListener(this));
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each item's id equals its order, 0 to 4, and onContextItemSelected switches on these
        // ids.
        menu.add(0, 0, 0, "MAP NORMAL");
        menu.add(0, 1, 1, "MAP HYBRID");
        menu.add(0, 2, 2, "MAP SATELLITE");
        menu.add(0, 3, 3, "MAP TERRAIN");
        menu.add(0, 4, 4, "MAP NONE");
    }


    /**
     * Handle the selected map type
     */

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        // Context menu ids are not map type values. Id 0 gives the normal map, id 1 hybrid, id 2
        // satellite, id 3 terrain and id 4 none, so reordering the menu means changing both places.
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == 0) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (menuItemIndex == 1) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (menuItemIndex == 2) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (menuItemIndex == 3) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else if (menuItemIndex == 4) {
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_places:
                // An empty list means no search has returned results yet, so a toast is shown
                // instead of opening the list screen.
                if (places.size() > 0) {
                    Intent placesIntent = new Intent(this, NearsPlacesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PLACE", places);
                    // The position goes as one "lat,lng" string built from the double fields. For
                    // example, 10.5 and 106.7 give "10.5,106.7".
                    String latLong = latitude + "," + longitude;
                    bundle.putString("LOCATION", latLong);
                    placesIntent.putExtra("EXTRA_PLACES", bundle);
                    startActivity(placesIntent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_search_place), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnSearch:
                // An empty radius field only opens the explanation dialog. No request is built.
                if (radiusInput.getText().toString().equals("")) {
                    showRadiusDialog();
                } else {
                    // Before onMapReady sets map, the search button does nothing at all.
                    if (map != null) {
                        // clear removes every marker and polyline, including a drawn route, so the
                        // current-location marker has to be added again right after. The
                        // navigation button is hidden because the old destination no longer has a
                        // route.
                        map.clear();
                        places.clear();
                        // add marker user location
                        showCurrentLocationMarker();
                        voiceButton.setVisibility(View.GONE);
                        String key = ApiKeys.getApiKey();
                        double lat = latitude;
                        double lng = longitude;
                        double radius = 0d;

                        if (radiusInput.getText().toString().equals("")) {
                            radius = 0;
                        } else {
                            // The Places nearby search reads radius in meters, so typing 500 sends
                            // "radius=500.0". Double.parseDouble throws NumberFormatException on
                            // text that is not a number, and this call is outside the try below.
                            radius = Double.parseDouble(radiusInput.getText().toString());
                        }
                        // placeType is only set when the launching intent has extras, so a search
                        // needs a "TYPE_MAP" PlaceType in them.
                        String type = placeType.type;
                        StringBuilder query = new StringBuilder();
                        query.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?");

                        boolean typePresent = false;
                        if (type.equals("")) {
                            typePresent = false;
                        } else {
                            typePresent = true;
                        }

                        // Every parameter starts with "&", including the first right after "?". An
                        // example is
                        // "...json?&location=10.5,106.7&radius=500.0&types=x&key=...&sensor=false".
                        // types is left out when placeType.type is empty.
                        query.append("&" + "location=" + Double.toString(lat) + "," + Double.toString(lng));
                        query.append("&" + "radius=" + Double.toString(radius));
                        if (typePresent) {
                            query.append("&" + "types=" + type);
                        }
                        query.append("&" + "key=" + key);
                        query.append("&" + "sensor=false");
                        requestUrl = query.toString();
                        // The test is only whether an active network exists. With none, a toast is
                        // shown and no request is queued.
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null;

                        boolean connected = false;
                        if (isConnected)
                            connected = true;
                        else
                            connected = false;

                        if (connected == false) {
                            Toast.makeText(SearchPlaceActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // requestNearbyPlaces only queues the request and returns, so
                                // focus is cleared and the keyboard is hidden right away, while
                                // the reply arrives later in NearbyPlacesListener.
                                requestNearbyPlaces(requestUrl);
                                radiusInput.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(radiusInput.getWindowToken(), 0);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
                break;
            case R.id.ll_voice:
                if (destination != null) {
                    // For example, a destination of 10.5,106.7 gives
                    // "google.navigation:q=10.5,106.7", which the Google Maps app opens as
                    // turn-by-turn navigation.
                    String navigation = "google.navigation:q=" + destination.latitude + "," + destination.longitude;
                    Uri gmmIntentUri = Uri.parse(navigation);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // resolveActivity returns null when no installed app can handle the intent in
                    // that package, so a toast is shown instead of the crash that startActivity
                    // would cause.
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "No support google maps", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The request asks for updates every 1000 ms at balanced power. onLocationChanged uses
        // only the first fix and then removes the updates.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        // balanced power accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The check is needed because requestLocationUpdates throws a SecurityException without
        // the permission. Without it no updates are requested, so latitude and longitude keep
        // whatever onMapReady read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * Nothing is resumed here, so after a suspension no new update request is made unless
     * onConnected runs again.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Khởi tạo map
     */
    public final void initMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Every later use of map depends on this assignment, which only happens after getMapAsync
        // from initMap.
        this.map = map;
        // If we have permission, enable Google Maps features
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, all the location setup below is skipped without the permission. In
            // that case gpsTracker stays null and latitude and longitude keep their previous
            // values.
            if (checkLocationPermission()) {
                this.map.setMyLocationEnabled(true);
                this.map.getUiSettings().setMyLocationButtonEnabled(true);
                // latitude and longitude are reset to 0 before GPSTracker is asked, so a tracker
                // that cannot get a position leaves the search center at 0,0 until the fused fix
                // arrives.
                gpsTracker = new GPSTracker(this);
                latitude = 0;
                longitude = 0;
                if (!gpsTracker.canGetLocation) {
                    ArrayList<LocationRequest> requests = new ArrayList<>();
                    LocationRequest request = new LocationRequest();
                    // high accuracy
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    requests.add(request);
                    // The check describes a high-accuracy request. setAlwaysShow makes the system
                    // show its dialog without the "never" option when location settings need to
                    // change.
                    settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();
                    locationClient = LocationServices.getSettingsClient(this);
                    Task<LocationSettingsResponse> task = locationClient.checkLocationSettings(settingsRequest);

                    task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    });

                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The settings client reports failure as an ApiException.
                            // RESOLUTION_REQUIRED means the user can switch location on from a
                            // system dialog, which startResolutionForResult opens with request
                            // code 214.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // resolution required
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) e;
                                        resolvable.startResolutionForResult(SearchPlaceActivity.this, 214);
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        Log.e("GPS", "Unable to execute request.");
                                    }
                                }
                                break;
                                // settings change unavailable
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                                    Log.e("GPS", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                                }
                            }
                        }
                    });
                    task.addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.e("GPS", "checkLocationSettings -> onCanceled");
                        }
                    });
                } else {
                    // can get location
                    longitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();
                }
            }
        } else {
            // Below M, the permission comes with installation, so the same setup runs without a
            // runtime check.
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            gpsTracker = new GPSTracker(this);
            latitude = 0;
            longitude = 0;
            if (!gpsTracker.canGetLocation) {
                ArrayList<LocationRequest> requests = new ArrayList<>();
                LocationRequest request = new LocationRequest();
                // high accuracy
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                requests.add(request);
                settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();
                locationClient = LocationServices.getSettingsClient(this);
                Task<LocationSettingsResponse> task = locationClient.checkLocationSettings(settingsRequest);

                task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    }
                });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // resolution required
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(SearchPlaceActivity.this, 214);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    Log.e("GPS", "Unable to execute request.");
                                }
                            }
                            break;
                            // settings change unavailable
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                                Log.e("GPS", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                            }
                        }
                    }
                });
                task.addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e("GPS", "checkLocationSettings -> onCanceled");
                    }
                });
            } else {
                // can get location
                longitude = gpsTracker.getLongitude();
                latitude = gpsTracker.getLatitude();
            }
        }
        this.map.getUiSettings().setZoomControlsEnabled(true);
        this.map.getUiSettings().setCompassEnabled(true);
        // The stored map type from onCreate is applied only here, once the map exists.
        this.map.setMapType(mapType);

        // The client is built only once per activity. connect is asynchronous, and onConnected is
        // where location updates start.
        if (googleApiClient == null) {
            synchronized (this) {

                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(this);
                builder.addApi(LocationServices.API);

                googleApiClient = builder.build();
                googleApiClient.connect();
            }
        }

        if (this.map != null) {
            this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                }
            });

            // Tapping any marker requests a driving route from the current-location marker to the
            // tapped one. The previous route polyline is removed first so that only one route is
            // on the map.
            this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    // currentMarker is set by showCurrentLocationMarker, which each search calls
                    // before it adds place markers.
                    LatLng origin = currentMarker.getPosition();
                    LatLng dest = marker.getPosition();

                    try {
                        // check if both location are same
                        if ((origin.latitude == dest.latitude) && (origin.longitude == dest.longitude)) {
                            return false;
                        }
                    } catch (Exception error) {
                        return false;
                    }
                    try {
                        // destination and destinationName are set before the request, so the
                        // street-view and navigation buttons use this place even while the route
                        // is still loading.
                        destination = dest;
                        UrlBuilder urlBuilder = new UrlBuilder();
                        // UrlBuilder builds the directions URL from both positions, the API key
                        // and the "driving" mode. drawRoute queues it, and it shows the loading
                        // panel until the route is handled.
                        String directionsUrl = urlBuilder.directionsUrl(origin, dest, ApiKeys.getApiKey(), "driving");
                        Log.d("onMapClick", directionsUrl.toString());
                        destinationName = marker.getTitle();
                        voiceButton.setVisibility(View.VISIBLE);
                        drawRoute(SearchPlaceActivity.this, directionsUrl);
                    } catch (Exception ignored) {
                    }
                    // The camera returns to the origin at zoom 14 so that the start of the route
                    // is in view.
                    SearchPlaceActivity.this.map.moveCamera(CameraUpdateFactory.newLatLng(origin));
                    SearchPlaceActivity.this.map.animateCamera(CameraUpdateFactory.zoomTo(14));
                    // Returning false leaves the map's default marker handling on, so the tapped
                    // marker still shows its info window.
                    return false;
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Each update is stored, but only the first non-null one updates the search center.
        lastLocation = location;
        // The firstLocation check makes the reverse geocode and the removal of updates happen
        // once, even if further updates are already queued.
        if (lastLocation != null && firstLocation == true) {
            firstLocation = false;
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            double srcLat = latitude;
            double srcLng = longitude;
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null;

            boolean connected = false;
            if (isConnected)
                connected = true;
            else
                connected = false;

            if (connected == false) {
                Toast.makeText(SearchPlaceActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            } else {

                UrlBuilder builder = new UrlBuilder();
                // The reply goes to GeocodeResponseListener and errors go to GeocodeErrorListener.
                // Both receive this activity and are handed off with the loading panel showing
                // "searching location".
                String url = builder.geocodeUrl(srcLat, srcLng, ApiKeys.getApiKey());
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getResources().getString(R.string.searching_location));
                // method 0 is GET
                StringRequest geoRequest = new StringRequest(Request.Method.GET, url, new GeocodeResponseListener(this), new GeocodeErrorListener(this));
                // Adding request to request queue
                NetworkManager.getInstance().requestQueue.add(geoRequest);
            }
            // Updates are removed after the first fix whether or not the geocode was sent, so
            // without a network the position is kept but no address is looked up later.
            if (googleApiClient != null)
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    /**
     * Cleared by the first fix in onLocationChanged and never set back to true.
     */
    public boolean firstLocation = true;
    public String lastQuery = "";

    @Override
    public void onDestroy() {
        // Leaving before the first fix: the location updates and the client end here.
        if (googleApiClient != null) {
            // removeLocationUpdates needs a connected client, so it is skipped when the connection
            // never finished. disconnect runs either way.
            if (googleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        // The GPSTracker exists only if onMapReady got past the permission check.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
        super.onDestroy();
    }


    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Only the keyboard search action is handled. Returning false for any other action leaves
        // it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (radiusInput.getText().toString().equals("")) {
                showRadiusDialog();
                return false;
            } else {
                if (map != null) {
                    // This is the same search as the search button in onClick. It differs only in
                    // its return value: false for an empty radius or no network, true otherwise,
                    // including when map is still null and nothing runs.
                    places.clear();
                    map.clear();
                    showCurrentLocationMarker();
                    voiceButton.setVisibility(View.GONE);
                    String key = ApiKeys.getApiKey();
                    double lat = latitude;
                    double lng = longitude;
                    double radius = 0d;

                    if (radiusInput.getText().toString().equals(""))
                        radius = 0;
                    else
                        radius = Double.parseDouble(radiusInput.getText().toString());

                    String type = placeType.type;
                    StringBuilder query = new StringBuilder();
                    query.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?");

                    // An empty type string leaves the types parameter out, so the nearby search
                    // returns every place type.
                    boolean typePresent = type.equals("") ? false : true;

                    query.append("&" + "location=" + Double.toString(lat) + "," + Double.toString(lng));
                    query.append("&" + "radius=" + Double.toString(radius));

                    if (typePresent) {
                        query.append("&" + "types=" + type);
                    }

                    query.append("&" + "key=" + key);
                    query.append("&" + "sensor=false");
                    requestUrl = query.toString();
                    // check Network
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null;

                    boolean connected = false;
                    if (isConnected)
                        connected = true;
                    else
                        connected = false;

                    if (connected == false) {
                        Toast.makeText(SearchPlaceActivity.this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        try {
                            requestNearbyPlaces(requestUrl);
                            radiusInput.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(radiusInput.getWindowToken(), 0);
                        } catch (Exception ignored) {

                        }

                    }
                }
                // true consumes the action, so the editor does not process it further.
                return true;
            }
        } else
            return false;
    }

    public boolean checkLocationPermission() {
        // Returns true only if the permission is already granted. Otherwise a request starts and
        // the method returns false, and the grant comes back later through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getResources().getString(R.string.request_location_body);
                // Request code 99 is used on both paths, and onRequestPermissionsResult handles
                // only that code.
                String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

                String title = getResources().getString(R.string.request_permission);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(title);

                alertDialog.setMessage(message);
                alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                        null);
                alertDialog.setPositiveButton(getResources().getString(R.string.dialog_continue),
                        new PermissionRequestListener(this,
                                permission,
                                99));

                //Show alert dialog
                alertDialog.create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_near_me_traffic, menu);
        // The traffic item is kept so that onOptionsItemSelected can swap its icon.
        trafficMenuItem = menu.findItem(R.id.action_traffic);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The settings item is consumed without any action.
        if (itemId == R.id.action_settings) {
            return true;
        }
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // The flag and icon flip even when map is still null. In that case only the layer call is
        // skipped.
        if (itemId == R.id.action_traffic) {
            // toggle the traffic layer
            if (!trafficEnabled) {
                trafficMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_traffic_on));
                if (map != null) {
                    map.setTrafficEnabled(true);
                }
                trafficEnabled = true;
            } else {
                trafficEnabled = false;
                trafficMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_traffic_off));
                if (map != null) {
                    map.setTrafficEnabled(false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Only the fine-location request started with code 99 in checkLocationPermission is
            // handled here.
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, set up the map
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // This restarts the chain that onCreate skipped: initMap, then onMapReady,
                        // then the GPSTracker and the location client.
                        initMap();
                    }
                } else {
                    // Permission denied, Disable the functionality that depends on this permission.
                    Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Shows the loading layout with the drawing text and queues a GET to the directions URL.
     * DirectionsResponseListener gets the response and DirectionsErrorListener gets errors.
     */
    public static void drawRoute(final SearchPlaceActivity activity, String directionsUrl) {

        // It is static, so listeners that hold the activity can call it too. ParserTask in this
        // class hides the loading panel again after drawing.
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.loadingText.setText(activity.getResources().getString(R.string.drawing_route));

        // method 0 is GET
        StringRequest request = new StringRequest(Request.Method.GET, directionsUrl, new DirectionsResponseListener(activity), new DirectionsErrorListener(activity));
        // Every request in this class uses the single queue from NetworkManager, so requests run
        // in the background and their listeners run later.
        NetworkManager.getInstance().requestQueue.add(request);
    }


    public final void showCurrentLocationMarker() {
        // This uses whatever latitude and longitude hold at the moment. Before any fix it places
        // the marker at 0,0 with the title "0.0,0.0".
        LatLng currentLocation = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocation);
        markerOptions.title(latitude + "," + longitude);
        markerOptions.snippet(address);
        markerOptions.icon(
                BitmapDescriptorFactory.defaultMarker(120.0f));
        markerOptions.alpha(0.8f);
        // zIndex 20 keeps this marker above the place markers, which use 0.9.
        markerOptions.zIndex(20f);
        Marker newMarker = map.addMarker(markerOptions);
        // currentMarker is only replaced by a real marker, because the marker-click listener takes
        // the route origin from it.
        if (newMarker != null)
            currentMarker = newMarker;
        // Zoom 15 frames the area around the user right after each search clears the map.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
        newMarker.showInfoWindow();
    }


    public final void showRadiusDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String message = getResources().getString(R.string.enter_search_near);
        alertDialog.setMessage(message);

        String title = getResources().getString(R.string.title_dialog_search_near);
        alertDialog.setTitle(title);

        alertDialog.setCancelable(true);

        // The OK text sits on the negative button with a null listener, so pressing it only
        // dismisses the dialog.
        alertDialog.setNegativeButton(getResources().getString(R.string.dialog_ok),
                null);

        alertDialog.create().show();
    }

    public void requestNearbyPlaces(String placesUrl) {
        // The loading panel stays visible until a reply reaches NearbyPlacesListener or the error
        // listener. Both hide it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.loading));

        // method 0 is GET
        StringRequest nearbySearch = new StringRequest(Request.Method.GET, placesUrl, new NearbyPlacesListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only the loading panel is hidden. places stays empty
                // from the clear in the search path.
                loadingLayout.setVisibility(View.GONE);
            }
        });
        NetworkManager.getInstance().requestQueue.add(nearbySearch);
    }

    /**
     * The nearby-search reply. PlaceMarkerTask and PlaceMarkerLoader reach the activity through
     * its field activity.
     */
    public class NearbyPlacesListener implements Response.Listener<String> {
        /**
         * This points at the enclosing activity, because inside the listener this means the
         * listener itself.
         */
        public final SearchPlaceActivity activity = SearchPlaceActivity.this;

            @Override
            public void onResponse(String response) {
                // The panel is hidden first, so it goes away even when the body is null or the
                // JSON fails to parse.
                loadingLayout.setVisibility(View.GONE);
                JSONObject jsonObject = null;
                if (response != null) {
                    try {
                        jsonObject = new JSONObject(response);
                        // get results
                        JSONArray results = jsonObject.getJSONArray("results");
                        int resultCount = results.length();
                        // The count rises with every parsed reply, including replies with zero
                        // results.
                        searchCount++;
                        // For example, the first search returning 20 places makes searchCount 1
                        // and adds markers directly. The second search returning 20 makes it 2 and
                        // goes through AdManager. A later search returning 3 places adds them
                        // directly.
                        if (resultCount > 5 && searchCount > 1) {
                            nearbyFlag = true;
                            if (nearbyFlag) {
                                // AdManager.adState picks the branch. 0 adds markers here, 1 and 2
                                // hand the results to an ad callback, and any other value adds
                                // them here too.
                                if (AdManager.adState == 0) {
                                    for (int i = 0; i < resultCount; i++) {
                                        JSONObject place = results.getJSONObject(i);
                                        // geometry and location are read as strings and parsed
                                        // again as JSONObject. Their nested "lat" and "lng" give
                                        // the waypoint position.
                                        JSONObject geometry = new JSONObject(place.getString("geometry"));
                                        JSONObject location = new JSONObject(geometry.getString("location"));
                                        final Waypoint waypoint = new Waypoint();
                                        waypoint.latitude = location.getDouble("lat");
                                        waypoint.longitude = location.getDouble("lng");
                                        // The name goes to title, vicinity to vicinity and place_id to
                                        // placeId; NearsPlacesActivity receives these Waypoint fields
                                        // through the PLACE extra.
                                        waypoint.title = place.getString("name");
                                        waypoint.vicinity = place.getString("vicinity");
                                        waypoint.placeId = place.getString("place_id");
                                        // Each waypoint is added to places before its marker, so
                                        // places and the markers stay in step until a parse error
                                        // stops the loop.
                                        places.add(waypoint);
                                        MarkerOptions markerOptions = new MarkerOptions();
                                        markerOptions.position(new LatLng(waypoint.latitude, waypoint.longitude));
                                        markerOptions.title(waypoint.title);
                                        markerOptions.snippet(waypoint.vicinity);
                                        markerOptions.icon(
                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                                        // zIndex 0.9 keeps the place markers under the green
                                        // current-location marker at 20.
                                        markerOptions.zIndex(0.9f);
                                        markerOptions.alpha(40f);
                                        map.addMarker(markerOptions);
                                    }
                                } else if (AdManager.adState == 1) {
                                    // Inside this listener, this is the response
                                    // listener, not the activity. PlaceMarkerTask and
                                    // PlaceMarkerLoader get the listener, the result count and the
                                    // raw results array, and any markers for adState 1 or 2 are
                                    // added through them instead of the loop.
                                    AdManager.getInstance().showFullScreenAd(new PlaceMarkerTask(this, resultCount, results), SearchPlaceActivity.this);
                                } else if (AdManager.adState == 2) {
                                    // With adState 2, PlaceMarkerLoader gets the listener, the
                                    // count and the raw array, and it is passed to the
                                    // interstitial call instead of the marker loop running here.
                                    AdManager.getInstance().showInterstitial(new PlaceMarkerLoader(this, resultCount, results), SearchPlaceActivity.this);
                                } else {
                                    // Any adState other than 0, 1 or 2 falls back to the direct
                                    // loop, so results are never dropped for an unknown state.
                                    for (int i = 0; i < resultCount; i++) {
                                        JSONObject place = results.getJSONObject(i);
                                        JSONObject geometry = new JSONObject(place.getString("geometry"));
                                        JSONObject location = new JSONObject(geometry.getString("location"));
                                        final Waypoint waypoint = new Waypoint();
                                        waypoint.latitude = location.getDouble("lat");
                                        waypoint.longitude = location.getDouble("lng");
                                        waypoint.title = place.getString("name");
                                        waypoint.vicinity = place.getString("vicinity");
                                        waypoint.placeId = place.getString("place_id");
                                        places.add(waypoint);
                                        MarkerOptions markerOptions = new MarkerOptions();
                                        markerOptions.position(new LatLng(waypoint.latitude, waypoint.longitude));
                                        markerOptions.title(waypoint.title);
                                        markerOptions.snippet(waypoint.vicinity);
                                        markerOptions.icon(
                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                                        markerOptions.zIndex(0.9f);
                                        markerOptions.alpha(40f);
                                        map.addMarker(markerOptions);
                                    }
                                }
                            } else {
                                for (int i = 0; i < resultCount; i++) {
                                    JSONObject place = results.getJSONObject(i);
                                    JSONObject geometry = new JSONObject(place.getString("geometry"));
                                    JSONObject location = new JSONObject(geometry.getString("location"));
                                    final Waypoint waypoint = new Waypoint();
                                    waypoint.latitude = location.getDouble("lat");
                                    waypoint.longitude = location.getDouble("lng");
                                    waypoint.title = place.getString("name");
                                    waypoint.vicinity = place.getString("vicinity");
                                    waypoint.placeId = place.getString("place_id");
                                    places.add(waypoint);
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(new LatLng(waypoint.latitude, waypoint.longitude));
                                    markerOptions.title(waypoint.title);
                                    markerOptions.snippet(waypoint.vicinity);
                                    markerOptions.icon(
                                            BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                                    markerOptions.zIndex(0.9f);
                                    markerOptions.alpha(40f);
                                    map.addMarker(markerOptions);
                                }
                            }
                        } else {
                            // This branch covers five or fewer results and the first parsed reply.
                            // For example, 5 results always land here, whatever searchCount is.
                            for (int i = 0; i < resultCount; i++) {
                                JSONObject place = results.getJSONObject(i);
                                JSONObject geometry = new JSONObject(place.getString("geometry"));
                                JSONObject location = new JSONObject(geometry.getString("location"));
                                final Waypoint waypoint = new Waypoint();
                                waypoint.latitude = location.getDouble("lat");
                                waypoint.longitude = location.getDouble("lng");
                                waypoint.title = place.getString("name");
                                waypoint.vicinity = place.getString("vicinity");
                                waypoint.placeId = place.getString("place_id");
                                places.add(waypoint);
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(waypoint.latitude, waypoint.longitude));
                                markerOptions.title(waypoint.title);
                                markerOptions.snippet(waypoint.vicinity);
                                markerOptions.icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                                markerOptions.zIndex(0.9f);
                                markerOptions.alpha(40f);
                                map.addMarker(markerOptions);
                            }
                        }
                    } catch (JSONException e) {
                        // A result missing "name", "vicinity", "place_id" or a coordinate throws
                        // here and ends the loop. Waypoints and markers added before it stay.
                        e.printStackTrace();
                    }
                }
                // This runs after every reply, parsed or not, and clears the radius field's focus.
                radiusInput.clearFocus();
                radiusInput.setEnabled(false);
                radiusInput.setEnabled(true);
            }
    }

    // Parses the directions response and draws the route
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject json;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // jsonData[0] is the raw directions reply body. Any parse failure, including a
                // missing element, is caught below.
                json = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0].toString());
                // DirectionsParser turns the reply into a list of routes, each a list of points
                // held as maps with "lat" and "lng" string values.
                DirectionsParser parser = new DirectionsParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parseRoutes(json);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());

            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            // Null is returned when parsing threw, and onPostExecute treats that as nothing to
            // draw.
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            // A reply without routes, or one that did not parse (null), draws no route.
            routeOptions = null;

            // Traversing through all the routes
            for (int i = 0; result != null && i < result.size(); i++) {
                // A new point list and PolylineOptions are made for every route, so routeOptions
                // holds the last route when the loop ends.
                points = new ArrayList<>();
                routeOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Each point's coordinates come as strings from the parser and are parsed back
                    // into doubles.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                routeOptions.addAll(points);
                // Width 10 and red are applied to each route's options. Only the options that
                // survive the loop are drawn.
                routeOptions.width(10);
                routeOptions.color(Color.RED);

                Log.d("onPostExecute", "onPostExecute lineoptions decoded");

            }

            // Drawing the last route's polyline on the map
            if (routeOptions != null) {
                // The polyline is stored so that the next marker tap can remove it. The map.clear
                // in each new search also removes it.
                routePolyline = map.addPolyline(routeOptions);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
            // Hiding the panel here ends the loading state that drawRoute started, whether or not
            // a line was drawn.
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
