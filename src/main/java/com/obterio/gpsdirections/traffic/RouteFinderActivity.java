/*
 * Lets the user get a route on a Google map by tapping two points, or find a typed or picked
 * place, and shows the result as markers and a red polyline. onCreate wires the views, the
 * one-time info dialog and the map-type buttons, then asks for fine location permission; only
 * after the permission is granted does it request the map. When the map arrives, onMapReady
 * installs the tap, search and detail listeners and starts a location client. Taps fill
 * markerPoints: the first tap reverse geocodes the origin, and the second sends a Directions
 * request whose reply goes to callback objects built with this activity. RouteParserTask turns a
 * parsed reply into the polyline and stores the raw JSON in routeJson for the detail screen.
 * Searched addresses go through searchAddress, which geocodes them and marks the first match,
 * while the first fused location fix is reverse geocoded once before location updates stop.
 */
package com.obterio.gpsdirections.traffic;

import app.config.ApiKeys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.listeners.CurrentLocationGeocodeCallback;
import app.listeners.FromAddressGeocodeCallback;
import app.listeners.PermissionDialogListener;
import app.listeners.RouteErrorCallback;
import app.listeners.CurrentLocationGeocodeErrorCallback;
import app.listeners.FromAddressGeocodeErrorCallback;
import app.listeners.RouteResultCallback;
import app.ui.DirectionsParser;
import app.ui.NetworkManager;
import app.ui.SessionPrefs;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map callback, Play services connection callback and fused location listener, so
 * the map, the API client and location updates all report back into the fields below; the request
 * callbacks from app.listeners are each constructed with this activity.
 */
public class RouteFinderActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * The four map-type buttons; the one matching mapType is drawn selected, with white text on
     * rec_btn_selected, and the others use reg_normal_btn with black text.
     */
    public TextView hybridButton, normalButton, satelliteButton, terrainButton;
    /**
     * Points tapped on the map, zero to two entries: index 0 is the route origin and index 1 the
     * destination. A tap made while two are present clears the list and the map first.
     */
    public ArrayList<LatLng> markerPoints;
    /**
     * Null until onMapReady runs, which arrives through setupMapFragment; code reachable from
     * views before then must check for null, as the map-type buttons do.
     */
    public GoogleMap googleMap;
    /**
     * Current map type; onCreate replaces this default with the value saved under TYPE_MAP3, and
     * onMapReady applies it to the map.
     */
    public int mapType = GoogleMap.MAP_TYPE_HYBRID;
    public Toolbar toolbar;
    /**
     * Whether the map-type panel is open; each tap on mapLayout flips it together with the panel's
     * visibility.
     */
    public boolean mapTypesVisible;
    public GPSTracker gpsTracker;
    public SessionPrefs preferenceHelper;
    /**
     * Last known device position: reset to zero and then filled from gpsTracker in onMapReady, and
     * overwritten by the first fused location fix.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public LinearLayout progressLayout;
    /**
     * Built and connected once in onMapReady; onConnected then starts location updates through it,
     * and onLocationChanged removes them.
     */
    public GoogleApiClient apiClient;
    public Location currentLocation;
    public LocationRequest locationRequest;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String lastSourceQuery, routeSummary = "";
    public SettingsClient locationClient;
    public LocationSettingsRequest locationSettingsRequest;
    public AlertDialog infoDialog;
    /**
     * Parsed Directions reply, set by RouteParserTask on its background thread; the detail button
     * forwards it and shows a toast while it is still null.
     */
    public JSONObject routeJson;
    /**
     * Second tapped point, the route destination.
     */
    public LatLng destinationPoint;
    public Marker locationMarker;
    public EditText searchEditText;
    public LinearLayout mapLayout;
    public LinearLayout mapTypeLayout;
    public Marker originMarker;
    public TextView loadingText;
    /**
     * Coordinates of the first tapped point, used to build its reverse geocode request.
     */
    public double originLatitude = 0.0;
    public double originLongitude = 0.0;
    public String sourceAddress = null;
    public String destinationAddress = null;
    public LinearLayout detailLayout;
    /**
     * Lets onLocationChanged act on the first non-null fix only; nothing here sets it back to
     * true, so later fixes in this activity instance are not geocoded.
     */
    public boolean awaitingFirstFix = true;

    /**
     * Returns true only when ACCESS_FINE_LOCATION is already granted. Otherwise it starts the
     * grant flow and returns false at once: either a rationale dialog whose Continue button hands
     * the permission list and code 99 to PermissionDialogListener, or a direct request with code
     * 99. The user's answer arrives later in onRequestPermissionsResult, so callers must not treat
     * false as a final refusal.
     */
    public boolean checkLocationPermission() {
        boolean granted = true;

        // Check android permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has declined before without choosing not to be asked again, so an
            // explanation is shown before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                String contentText = getResources().getString(R.string.request_location_body);
                String title = getResources().getString(R.string.request_permission);
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(contentText);
                // Cancel has no listener, so it only closes the dialog and no request is made; the
                // map then stays unloaded.
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), null);
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_continue), new PermissionDialogListener(this, permissions, 99));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }


            granted = false;

        }
        return granted;

    }


    /**
     * Sends a GET geocoding request to the given URL through the shared Volley queue and marks the
     * first match on the map. The loading panel is shown here and hidden by both listeners, so a
     * finished request, good or failed, removes it. A status other than OK gives a toast, while a
     * network error only hides the panel.
     */
    public final void searchAddress(String url) {

        progressLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.searching_location));
        StringRequest request = new StringRequest(
                // This assumes you are doing a GET request. Note that GET is 0 while POST is 1, change accordingly
                0,
                url,
                //provide the anonymous inner class implementation of the response
                new Response.Listener<String>() {
                    // Declare the variables needed.
                    double lat = 0, lng = 0;
                    // These are fields of this listener object, so each request starts with zero
                    // coordinates, an empty status and a null address; a result without
                    // formatted_address leaves the address null, and the marker snippet then falls
                    // back to the coordinates.
                    String status = "", formattedAddress;


                    @Override
                    public void onResponse(String response) {
                        String result = response;
                        progressLayout.setVisibility(View.GONE);

                        // A null body skips parsing and any toast; the panel is already hidden
                        // above.
                        if (result != null) {

                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // getString throws JSONException when status is missing; the catch
                                // then leaves status empty, and the check below shows the error
                                // toast.
                                status = jsonObj.getString("status");
                                // With status OK the loop stops after the first result, the
                                // best match, so its address and location are marked.
                                if (status.equals("OK")) {
                                    JSONArray results = jsonObj.getJSONArray("results");
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject place = results.getJSONObject(j);
                                        if (place.has("formatted_address")) {
                                            formattedAddress = place.getString("formatted_address");
                                        }
                                        if (place.has("geometry")) {
                                            JSONObject geometry = place.getJSONObject("geometry");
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
                                // Log the data
                                e.printStackTrace();
                            }

                            // Example: a reply with status ZERO_RESULTS adds no marker and
                            // produces the error toast, while an OK reply whose first result is at
                            // lat 51.5 and lng -0.12 puts the marker there.
                            if (status.equals("OK")) {
                                markSearchedAddressOnMap(lat, lng, formattedAddress);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_search_address), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                },

                //this is the listener to respond to any errors
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressLayout.setVisibility(View.GONE);

                    }
                }
        );

        // Queued on the queue held by the NetworkManager singleton; Volley delivers both listeners
        // on the main thread, so they may touch views directly.
        NetworkManager.getInstance().requestQueue.add(request);

    }

    /**
     * Adds a marker for a search result and centres the map on it at zoom 15 with its info window
     * open. The title is the raw coordinates; for example, lat 40.4 and lng -3.7 give "40.4,-3.7".
     * The snippet is the address or, when it is null, that same text. The search paths here clear
     * the map before searching, so this marker is usually alone on it.
     */
    private void markSearchedAddressOnMap(double lat, double lng, String address) {
        LatLng addressPosition = new LatLng(lat, lng);

        // Markers and info windows in Google Maps V2
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(addressPosition);


        markerOptions.title("" + lat + "," + lng);
        markerOptions.snippet(address != null ? address : ("" + lat + "," + lng));

        // Hue 120 on the library's colour wheel is the green default marker, and zIndex 20 draws
        // it above markers left at the default zIndex of 0.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120));
        markerOptions.alpha(0.8f);
        markerOptions.zIndex(20);


        // googleMap must be set here; the search listeners and the picker that feeds
        // onActivityResult are only installed by onMapReady.
        Marker addressMarker = googleMap.addMarker(markerOptions);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addressPosition, 15));
        addressMarker.showInfoWindow();
    }


    /**
     * gpsTracker exists only once onMapReady has run, hence the null check; the fused location
     * updates are removed separately, in onLocationChanged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }

    /**
     * Runs once the fragment's map is ready, which setupMapFragment triggers only after location
     * permission is granted. It configures the map controls and the saved map type, then takes a
     * starting position from GPSTracker or, when canGetLocation is false, asks Play services to
     * check the location settings. After that it connects the API client for fused updates and
     * installs the tap, detail and search listeners, none of which exist before this point.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        this.googleMap = map;


        this.googleMap.getUiSettings()
                .setZoomControlsEnabled(true);
        this.googleMap.getUiSettings()
                .setCompassEnabled(true);
        this.googleMap.getUiSettings()
                .setMapToolbarEnabled(true);

        // Applies the type restored in onCreate, or chosen on a button before the map arrived.
        googleMap.setMapType(mapType);


        // Runtime permissions exist from Marshmallow on; below it the permission is granted at
        // install, so the else branch skips the check and runs the same steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {

                // The my-location layer requires the location permission, which the check above
                // has confirmed.
                this.googleMap.setMyLocationEnabled(true);

                gpsTracker = new GPSTracker(
                        this);
                // Cleared before reading, so a GPSTracker that cannot give a position leaves zeros
                // rather than an older value.
                latitude = 0.0;
                longitude = 0.0;
                // Check if GPS enabled
                if (!gpsTracker.canGetLocation) {

                    // A single high-accuracy request describes what the settings check must allow;
                    // setAlwaysShow(true) tells the check to always offer the settings dialog.
                    ArrayList<LocationRequest> requests = new ArrayList();

                    LocationRequest highAccuracyRequest = new LocationRequest();
                    // high accuracy priority
                    highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    requests.add(highAccuracyRequest);


                    locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();

                    // Begin by checking if the device has the necessary location settings.
                    locationClient = LocationServices.getSettingsClient(this);
                    Task<LocationSettingsResponse> task =
                            locationClient.checkLocationSettings(locationSettingsRequest);


                    // Settings already allow the request, so nothing is done here; the position is
                    // filled later by the fused updates.
                    task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        }
                    });


                     task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // RESOLUTION_REQUIRED means the user can fix the settings in a system
                            // dialog, which is started with request code 214; onActivityResult
                            // here acts only on code 100. SETTINGS_CHANGE_UNAVAILABLE cannot be
                            // fixed from the app, so it is only logged.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult().
                                        ResolvableApiException resolvable = (ResolvableApiException) e;
                                        resolvable.startResolutionForResult(RouteFinderActivity.this, 214);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.e("GPS", "Unable to execute request.");
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    Log.e("GPS", "Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.");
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
                    longitude =  gpsTracker.getLongitude();
                    latitude =  gpsTracker.getLatitude();
                }
            }
        }else {

            // Same steps as the Marshmallow branch above, without the runtime check; keep both
            // branches in step when changing either.
            this.googleMap.setMyLocationEnabled(true);

            gpsTracker = new GPSTracker(
                    this);
            latitude = 0.0;
            longitude = 0.0;
            // Check if GPS enabled
            if (!gpsTracker.canGetLocation) {

                ArrayList<LocationRequest> requests = new ArrayList();

                LocationRequest highAccuracyRequest = new LocationRequest();
                // high accuracy priority
                highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                requests.add(highAccuracyRequest);


                locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();

                // Begin by checking if the device has the necessary location settings.
                locationClient = LocationServices.getSettingsClient(this);
                Task<LocationSettingsResponse> task =
                        locationClient.checkLocationSettings(locationSettingsRequest);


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
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(RouteFinderActivity.this, 214);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.e("GPS", "Unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.e("GPS", "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.");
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
                longitude =   gpsTracker.getLongitude();
                latitude =   gpsTracker.getLatitude();
            }
        }



        // Built only once, so a repeated onMapReady finds the client already set and does not
        // connect a second one. onConnected runs after connect succeeds and starts the location
        // updates.
        if (apiClient == null) {
            synchronized (this) {
                GoogleApiClient.Builder googleApiclientBuilder = new GoogleApiClient.Builder(this.getApplicationContext());
                googleApiclientBuilder.addConnectionCallbacks(this);
                googleApiclientBuilder.addOnConnectionFailedListener(this);
                googleApiclientBuilder.addApi(LocationServices.API);

                apiClient = googleApiclientBuilder.build();
                apiClient.connect();
            }
        }

        // Taps build the route: the first tap sets the origin and reverse geocodes it, and the
        // second sets the destination and requests directions. Example: taps A, B and C give [A]
        // and then [A, B], which requests a route from A to B. At C the list already holds two
        // points, so the list and every marker and line on the map are cleared, and C becomes the
        // new origin.
        if (this.googleMap != null) {
            this.googleMap
                    .setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                        @Override
                        public void onMapClick(LatLng point) {

                            //Check network connection
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                            boolean isConnected = false;

                            // Any active network counts as connected; with none, the tap is
                            // dropped before it changes markerPoints.
                            if (activeNetInfo != null) {
                                if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                                    activeNetInfo.getType();
                                }
                                isConnected = true;
                            }
                            if (isConnected == false) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Already two locations
                            if (markerPoints.size() > 1) {
                                // Clearing the map also removes a search marker and any drawn
                                // route, not just the tapped points.
                                markerPoints.clear();
                                googleMap.clear();
                            }


                            // Adding new item to the ArrayList
                            markerPoints.add(point);

                            // Creating MarkerOptions
                            MarkerOptions options = new MarkerOptions();

                            // Setting the position of the marker
                            options.position(point);


                            // The origin's coordinates are kept in fields before the reverse
                            // geocode, which uses the Places key from ApiKeys; the reply goes to
                            // FromAddressGeocodeCallback and failures go to its error callback,
                            // both built with this activity.
                            if (markerPoints.size() == 1) {
                                originLatitude = point.latitude;
                                originLongitude = point.longitude;

                                //Check network connection
                                connectivityManager = (ConnectivityManager) getApplicationContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo geocodeNetInfo = connectivityManager.getActiveNetworkInfo();
                                boolean geocodeConnected = false;

                                if (geocodeNetInfo != null) {
                                    if (geocodeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                                        geocodeNetInfo.getType();
                                    }
                                    geocodeConnected = true;
                                }
                                // Returning here happens after the point is already in
                                // markerPoints, so the next tap still becomes the destination.
                                if (geocodeConnected == false) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                                String apiKey = ApiKeys.getPlacesApiKey();
                                String url = new UrlBuilder().geocodeUrl(originLatitude, originLongitude, apiKey);

                                // Method 0 is GET, as in searchAddress.
                                StringRequest request = new StringRequest(
                                        0,
                                        url,
                                        new FromAddressGeocodeCallback(RouteFinderActivity.this),
                                        new FromAddressGeocodeErrorCallback(RouteFinderActivity.this)
                                );
                                NetworkManager.getInstance().requestQueue.add(request);
                            } else if (markerPoints.size() == 2) {
                                destinationPoint = point;
                            }


                            // Checks, whether start and end locations are captured
                            if (markerPoints.size() >= 2) {
                                LatLng start = markerPoints.get(0);
                                LatLng end = markerPoints.get(1);

                                String apiKey = ApiKeys.getApiKey();
                                // Directions request from origin to destination as
                                // latitude,longitude pairs, for example
                                // origin=52.52,13.405&destination=52.5,13.43&sensor=false; the key
                                // is appended afterwards so that baseUrl can be logged without it.
                                String baseUrl = "https://maps.googleapis.com/maps/api/directions/json?"
                                        + "origin=" + start.latitude + "," + start.longitude + "&"
                                        + "destination=" + end.latitude + "," + end.longitude + "&"
                                        + "sensor=false";
                                String url = baseUrl + "&key=" + apiKey;

                                // Log the output URL string without the key
                                Log.d("onMapClick", baseUrl.toString());

                                // Within this class, the panel is hidden again only in
                                // RouteParserTask.onPostExecute and in the listeners of
                                // searchAddress.
                                progressLayout.setVisibility(View.VISIBLE);
                                loadingText.setText(getResources().getString(R.string.drawing_route));
                                // The reply and any failure are handled by RouteResultCallback and
                                // RouteErrorCallback, both built with this activity.
                                StringRequest request = new StringRequest(
                                        // This assumes you are doing a GET request. Note that GET is 0 while POST is 1, change accordingly
                                        0,
                                        url,
                                        //provide the anonymous inner class implementation of the response
                                        new RouteResultCallback(RouteFinderActivity.this),

                                        //this is the listener to respond to any errors
                                        new RouteErrorCallback(RouteFinderActivity.this)
                                );

                                NetworkManager.getInstance().requestQueue.add(request);


                                // The camera jumps to the origin without animation, then animates
                                // the zoom to 14 around that centre.
                                LatLng newCameraPosition = new LatLng(start.latitude, start.longitude);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(newCameraPosition));
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(14));

                            }
                        }
                    });
        }

        // The detail button appears only once the map is ready, and it does anything useful only
        // after a route has been parsed into routeJson.
        detailLayout.setVisibility(View.VISIBLE);

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // routeJson is passed as a JSON string under KEY_OBJECT, because an Intent extra
                // can carry a String but not a JSONObject.
                if (routeJson != null) {
                    Intent intent_route = new Intent(RouteFinderActivity.this, DetailMyLocation2Activity.class);
                    intent_route.putExtra("KEY_OBJECT", routeJson.toString());
                    startActivity(intent_route);

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_found_finder), Toast.LENGTH_LONG).show();
                }
            }
        });

        // A tap on the search field opens the address picker with the current trimmed text; its
        // choice comes back through onActivityResult with request code 100.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = searchEditText.getText().toString().trim();
                Intent intent = new Intent(RouteFinderActivity.this, SearchAutoAddressActivity.class);
                intent.putExtra("ADDRESS", address);
                intent.putExtra("EXTRA_API_KEY", "YOUR_PLACES_API_KEY");

                startActivityForResult(intent, 100);

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled; returning false for any other
                // action lets the system apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String locationName = searchEditText.getText().toString().trim();

                    // An empty or all-space entry gives a toast and leaves the keyboard open.
                    if (locationName.equals("")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                        return false;
                    }

                    //Check network connection
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = false;

                    if (activeNetInfo != null) {
                        if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            activeNetInfo.getType();
                        }
                        isConnected = true;
                    }
                    if (isConnected == false) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // Clearing drops tapped markers, route lines and earlier results from the map,
                    // but markerPoints keeps its points, so the next tap counts on from them.
                    if (googleMap != null) {
                        googleMap.clear();
                    }

                    try {
                        String apiKey = ApiKeys.getApiKey();
                        // The query is URL-encoded as UTF-8, so "Main St 5" becomes "Main+St+5",
                        // before UrlBuilder puts it in the Places URL; every Java platform must
                        // support UTF-8, so the catch is not reached in practice.
                        String url = new UrlBuilder().placesUrl(URLEncoder.encode(locationName.trim(), "utf-8"), apiKey);
                        searchAddress(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Dropping focus and hiding the keyboard uncovers the map for the result, and
                    // returning true marks the action as handled.
                    searchEditText.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(
                            searchEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Receives the address picked in SearchAutoAddressActivity under request code 100 and runs the
     * same search as the keyboard action: it puts the text in the field, checks it and the
     * network, clears the map, then geocodes. Cancelled results, other request codes and a null
     * Intent are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("EXTRA_ADDRESS");
            // A null extra sets an empty text, which the check below turns into the enter-address
            // toast.
            searchEditText.setText(address);

            String locationName = searchEditText.getText().toString().trim();

            if (locationName.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                return;
            }

            //Check network connection
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = false;

            if (activeNetInfo != null) {
                if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    activeNetInfo.getType();
                }
                isConnected = true;
            }
            if (isConnected == false) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (googleMap != null) {
                googleMap.clear();
            }

            try {
                String apiKey = ApiKeys.getApiKey();
                String url = new UrlBuilder().placesUrl(URLEncoder.encode(locationName.trim(), "utf-8"), apiKey);
                searchAddress(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            searchEditText.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    searchEditText.getWindowToken(), 0);

        }
    }

    /**
     * Builds the screen before the map exists: the views and toolbar, the once-only info dialog,
     * the map-type panel and buttons with the saved type highlighted, and the markerPoints list.
     * From Marshmallow on, the map is requested only when location permission is already granted;
     * otherwise the permission answer in onRequestPermissionsResult requests it. Before
     * Marshmallow it is requested at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_route_activity);

        // Private preferences that hold the chosen map type under TYPE_MAP3, written by the
        // map-type buttons.
        prefs = getSharedPreferences("PREF_LOCATION_MAPS", MODE_PRIVATE);
        prefsEditor = prefs.edit();


        progressLayout = findViewById(R.id.ll_progress_loading);
        detailLayout = findViewById(R.id.ll_detail);
        mapLayout = findViewById(R.id.ll_map);
        mapTypeLayout = findViewById(R.id.ll_type_maps);
        loadingText = findViewById(R.id.tv_loading);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose android.R.id.home click finishes the activity in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The panel starts hidden while mapTypesVisible is false, so the first tap on mapLayout
        // opens it.
        mapTypeLayout.setVisibility(View.GONE);

        preferenceHelper = new SessionPrefs(RouteFinderActivity.this);


        searchEditText = findViewById(R.id.etSearchAddress);
        searchEditText.requestFocus();


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String displayMessage = getResources().getString(R.string.info_support);
        builder.setTitle(displayMessage);

        String content = getResources().getString(R.string.click_map);
        builder.setMessage(content);

        // OK stores keyFindSession as true through SessionPrefs and commits it, so later launches
        // skip this dialog.
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Remember that the info dialog was confirmed
                SessionPrefs helper = preferenceHelper;
                helper.editor.putBoolean(helper.keyFindSession, true);
                helper.editor.commit();
            }
        });


        infoDialog = builder.create();
        // Neither back nor an outside tap closes it, so OK is the only button that dismisses it
        // and writes the flag.
        infoDialog.setCancelable(false);
        infoDialog.setCanceledOnTouchOutside(false);


        preferenceHelper = new SessionPrefs(RouteFinderActivity.this);
        // The saved flag decides: true keeps the dialog hidden, false shows it.
        if (preferenceHelper.prefs.getBoolean(preferenceHelper.keyFindSession, false)) {
            infoDialog.dismiss();
        } else {
            infoDialog.show();
        }


        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mapTypesVisible) {
                    mapTypesVisible = true;
                    mapTypeLayout.setVisibility(View.VISIBLE);

                } else {
                    mapTypesVisible = false;
                    mapTypeLayout.setVisibility(View.GONE);

                }

            }
        });


        // Initializing
        markerPoints = new ArrayList<LatLng>();

        // markerPoints is created above because the tap listener added in onMapReady reads it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {

                setupMapFragment();

            }
        } else {
            setupMapFragment();
        }


        hybridButton = findViewById(R.id.tv_hydrid);
        terrainButton = findViewById(R.id.tv_terrain);
        normalButton = findViewById(R.id.tv_normal);
        satelliteButton = findViewById(R.id.tv_satallite);

        // Falls back to the current value, hybrid, when nothing is saved.
        mapType = prefs.getInt("TYPE_MAP3", mapType);

        // Highlights the button for the restored type; a stored value that matches no case leaves
        // all four buttons with their layout styling.
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                hybridButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.white));
                normalButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.rec_btn_selected));

                satelliteButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                break;

            case GoogleMap.MAP_TYPE_TERRAIN:
                hybridButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.white));
                terrainButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.rec_btn_selected));

                normalButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));

                satelliteButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                break;


            case GoogleMap.MAP_TYPE_SATELLITE:
                hybridButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));

                satelliteButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.white));
                satelliteButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.rec_btn_selected));
                break;

            case GoogleMap.MAP_TYPE_HYBRID:

                hybridButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.rec_btn_selected));
                hybridButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.white));

                terrainButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));


                satelliteButton.setTextColor(ContextCompat.getColor(RouteFinderActivity.this, R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(RouteFinderActivity.this, R.drawable.reg_normal_btn));
                break;

        }



        // Each of the four buttons does the same four steps for its own type: it highlights itself
        // and resets the other three, applies the type to the map when the map exists, keeps the
        // type in mapType, and commits it under TYPE_MAP3 so the next launch restores it.
        hybridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hybridButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
                hybridButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                terrainButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));


                satelliteButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));


                // The map may not be ready yet. The choice is still kept in mapType and saved, and
                // onMapReady applies mapType when the map arrives.
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                mapType = GoogleMap.MAP_TYPE_HYBRID;

                // commit writes synchronously on the main thread and returns whether the write
                // succeeded; its result is not used here.
                prefsEditor.putInt("TYPE_MAP3", mapType);
                prefsEditor.commit();

            }
        });

        // Normal type; same steps as the hybrid button.
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hybridButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                normalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));


                satelliteButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));


                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                mapType = GoogleMap.MAP_TYPE_NORMAL;
                prefsEditor.putInt("TYPE_MAP3", mapType);
                prefsEditor.commit();
            }
        });


        // Satellite type; same steps as the hybrid button.
        satelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hybridButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                terrainButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));

                normalButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));


                satelliteButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                satelliteButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                mapType = GoogleMap.MAP_TYPE_SATELLITE;


                prefsEditor.putInt("TYPE_MAP3", mapType);
                prefsEditor.commit();
            }
        });


        // Terrain type; same steps as the hybrid button.
        terrainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hybridButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                hybridButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));

                terrainButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                terrainButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rec_btn_selected));

                normalButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                normalButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));


                satelliteButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_color));
                satelliteButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reg_normal_btn));
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                mapType = GoogleMap.MAP_TYPE_TERRAIN;


                prefsEditor.putInt("TYPE_MAP3", mapType);
                prefsEditor.commit();
            }
        });
    }

    /**
     * Fused location callback, fed by the request made in onConnected. Only the first non-null fix
     * is used: it is copied into latitude and longitude, reverse geocoded when a network is
     * present, and then updates are removed, so the roughly once-a-second updates stop after it.
     * Any later call only overwrites currentLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        if (currentLocation != null && awaitingFirstFix) {
            // Cleared before any other work, so the toast or the request happens once even if an
            // update is still delivered before the removal below takes effect.
            awaitingFirstFix = false;

            if (locationMarker != null) {
                locationMarker.remove();
            }



            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();

            double origin_latitude = latitude;
            double origin_longitude = longitude;

            //Check network connection
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = false;

            if (activeNetInfo != null) {
                if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    activeNetInfo.getType();
                }
                isConnected = true;
            }
            // Without a network the fix is not geocoded, and nothing retries it because
            // awaitingFirstFix is already false.
            if (isConnected == false) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_occured),
                        Toast.LENGTH_LONG).show();
            } else {

                // Unlike the tap geocode, this uses ApiKeys.getApiKey rather than the Places key;
                // the reply goes to CurrentLocationGeocodeCallback and failures go to its error
                // callback.
                String apiKey = ApiKeys.getApiKey();
                String url = new UrlBuilder().geocodeUrl(origin_latitude, origin_longitude, apiKey);

                StringRequest request = new StringRequest(
                        0,
                        url,
                        //provide the anonymous inner class implementation of the response
                        new CurrentLocationGeocodeCallback(RouteFinderActivity.this),

                        //this is the listener to respond to any errors
                        new CurrentLocationGeocodeErrorCallback(RouteFinderActivity.this)
                );

                NetworkManager.getInstance().requestQueue.add(request);
            }


            // Stops the updates started in onConnected; apiClient is set in onMapReady before any
            // update can arrive.
            if(apiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }


        }
    }


    /**
     * Needs a SupportMapFragment with id map in find_route_activity, or the cast fails. onMapReady then
     * stores the map it receives in googleMap.
     */
    public final void setupMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Suspension and failure are ignored; without onConnected, no fused updates arrive and the
     * position stays as GPSTracker left it.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Starts fused updates once apiClient connects, with an interval and fastest interval of 1000
     * ms and balanced power priority. The permission is checked again because the updates require
     * it; without it no request is made, and onLocationChanged gets no fixes from this client.
     */
    @Override
    public void onConnected(Bundle bundle) {

        locationRequest = new LocationRequest();

        long interval_time = 1000;
        locationRequest.setInterval(interval_time);

        locationRequest.setFastestInterval(interval_time);

        // balanced power accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);


        }


    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the activity; other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Answer to the request code 99 used by checkLocationPermission. A grant sets up the map
     * fragment, which leads to onMapReady. A denial, or an empty result from an interrupted
     * request, shows a toast and leaves the map unloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rechecks the live permission state before starting the map setup that
                    // depends on it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        setupMapFragment();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    /**
     * Turns a Directions JSON reply into a line on the map. doInBackground parses the reply off
     * the main thread and stores the JSONObject in routeJson. onPostExecute then runs on the main
     * thread, builds a red polyline for each route, draws the last one and hides the loading
     * panel. As an inner class it reads and writes the activity's fields directly.
     */
    public class RouteParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            // Stays null when the reply is not valid JSON or parsing fails, and onPostExecute then
            // draws nothing.
            List<List<HashMap<String, String>>> routes = null;

            try {
                // routeJson is assigned before parsing, so a reply that is valid JSON stays
                // available to the detail button even if parseRoutes throws afterwards.
                routeJson = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0].toString());
                // parseRoutes yields one list per route, each a sequence of maps that hold a
                // point's lat and lng as strings, as read in onPostExecute.
                DirectionsParser parser = new DirectionsParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parseRoutes(routeJson);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());

            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Both stay null when result is null or empty, and the null check below then skips
            // drawing.
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            // Traversing through all the routes
            for (int i = 0; result != null && i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Each point map holds decimal strings; for example, lat "48.8584" and lng
                    // "2.2945" give LatLng(48.8584, 2.2945).
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Width is in screen pixels, and every route gets the same width and colour.
                lineOptions.width(10);
                lineOptions.color(Color.RED);

                Log.d("onPostExecute", "onPostExecute lineoptions decoded");

            }

            // Drawing the polyline of the last route in the Google Map
            if (lineOptions != null) {
                googleMap.addPolyline(lineOptions);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }

            // Runs whether or not a line was drawn, closing the panel that was shown when the
            // directions request was sent.
            progressLayout.setVisibility(View.GONE);

        }
    }
}
