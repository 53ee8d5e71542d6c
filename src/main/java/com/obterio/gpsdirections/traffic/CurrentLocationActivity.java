/*
 * Shows the user's location on a map, finds a typed or picked address and draws a directions route
 * to it, and shares the location as a map link or as a JPEG snapshot. onCreate binds the views and
 * listeners and loads the map fragment once location permission is granted. onMapReady stores the
 * map and starts a GoogleApiClient, whose onConnected requests fused location updates. The first
 * fix places the origin marker (currentMarker), and a search then runs geocodeAddress, showRoute,
 * requestRoute and ParseRouteTask in turn. Those steps share state through fields such as
 * googleMap, currentMarker, targetLatLng, routeResponse, latitude and longitude. Map-type and
 * rating choices persist in the SharedPreferences file named by PREF_NAME.
 */
package com.obterio.gpsdirections.traffic;

import app.config.ApiKeys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.listeners.AdManager;
import app.listeners.TransportModeListener;
import app.listeners.TransportModeSyncListener;
import app.model.RouteLeg;
import app.ui.DirectionsParser;
import app.ui.NetworkManager;
import app.ui.SessionPrefs;
import app.ui.UrlBuilder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.hsalf.smilerating.SmileRating;
import com.obterio.gpsdirections.traffic.activities.ListImageActivity;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map callback, API-client callback and fused LocationListener. The same
 * instance is passed to requestLocationUpdates and to removeLocationUpdates, so updates can only
 * be stopped through this object.
 */
public class CurrentLocationActivity extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Starts as hybrid. onCreate replaces it with the stored "TYPE_MAP3" value and onMapReady
     * applies it to the map. The four map-type buttons set and persist it, but the options-menu
     * type dialog does not.
     */
    public int mapType = GoogleMap.MAP_TYPE_HYBRID;

    /**
     * Turns a directions JSON body into polylines off the main thread, then fills the distance and
     * time labels on the main thread. It is run with exactly one string, the raw response body
     * handed over by requestRoute.
     */
    public class ParseRouteTask
            extends
            AsyncTask<String, Void, List<List<HashMap<String,
                    String>>>> {

        /**
         * Only jsonData[0] is read. Any exception is logged and null is returned, and null makes
         * onPostExecute draw nothing. Examples are malformed JSON, a parser failure, or a null
         * result whose toString throws.
         */
        @Override
        public List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            List<List<HashMap<String, String>>> routes = null;
            JSONObject json;

            try {
                json = new JSONObject(jsonData[0]);
                // routeResponse is set as soon as the body parses as JSON, before the route parser
                // runs. Even when parseRoutes later throws, onPostExecute can still read the legs,
                // and the detail button becomes active.
                routeResponse = json;
                Log.d("ParserTask", jsonData[0].toString());
                DirectionsParser parser = new DirectionsParser();
                Log.d("ParserTask", parser.toString());
                // Each inner list is one route's points. Each map in it carries the "lat" and
                // "lng" strings that onPostExecute reads.
                routes = parser.parseRoutes(json);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());

            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Stays null when result is empty or null (the response did not parse), and then no
            // polyline is drawn below.
            PolylineOptions lineOptions = null;

            // Every route builds a fresh PolylineOptions, so only the options from the last
            // iteration reach addPolyline below. A null result stops the loop before its first
            // pass.
            for (int i = 0; result != null && i < result.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Each point map must hold both keys as decimal strings, because
                    // Double.parseDouble throws on null or non-numeric text.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                // Routes are drawn 10 pixels wide in red.
                lineOptions.width(10);
                lineOptions.color(Color.RED);
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");
            }

            if (lineOptions != null) {

                // Keeping the Polyline lets showRoute remove the old line before it draws a new
                // search.
                routePolyline = googleMap.addPolyline(lineOptions);

            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
            // Walks every leg of every route. The distance and time labels are overwritten per
            // leg, so they end up showing the last leg. routeLeg holds its start address and its
            // distance and duration text.
            if (routeResponse != null) {
                try {
                    if (routeResponse.has("routes")) {
                        JSONArray routes = routeResponse
                                .getJSONArray("routes");
                        int routeCount = routes.length();
                        for (int k = 0; k < routeCount; k++) {
                            JSONObject route = routes.getJSONObject(k);

                            if (route.has("legs")) {
                                JSONArray legs = route
                                        .getJSONArray("legs");
                                for (int i = 0; i < legs.length(); i++) {
                                    JSONObject leg = legs.getJSONObject(i);
                                    routeLeg = new RouteLeg();
                                    if (leg.has("start_address")) {
                                        routeLeg.startAddress = leg
                                                .getString("start_address");
                                    }

                                    // A leg without distance or duration leaves that label as it
                                    // was, so it can still show a value from an earlier leg or
                                    // search.
                                    if (leg.has("distance")) {
                                        JSONObject distance = leg
                                                .getJSONObject("distance");
                                        routeLeg.distance = distance
                                                .getString("text");
                                        distanceText.setText(routeLeg.distance);
                                    }
                                    if (leg.has("duration")) {
                                        JSONObject duration = leg
                                                .getJSONObject("duration");
                                        routeLeg.duration = duration.getString("text");
                                        timeText.setText(routeLeg.duration);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs whatever the parse outcome, so the loading overlay never stays up after a route
            // attempt.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the map snapshot to external storage and opens a share chooser for it. The Bitmap
     * argument passed to execute is not read, because the work uses the mapBitmap field that
     * captureMapSnapshot set.
     */
    public class SaveAndShareMapTask
            extends
            AsyncTask<Bitmap, Void, File> {


        @Override
        public void onPreExecute() {
            // The overlay and its take_screen text show before the file write starts, and
            // onPostExecute hides them again.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText(getResources().getString(
                    R.string.take_screen));
        }

        /**
         * Writes mapBitmap as a JPEG at quality 90 to path. The file argument is replaced, not
         * read. null is returned when opening or writing threw, so nothing is shared then. With
         * mapBitmap null, opening the stream still leaves an empty file.
         */
        private File savePathBitmap(String path, File file) {


            file = new File(path);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                if (mapBitmap != null) {

                    mapBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 90,
                            fileOutputStream);
                    fileOutputStream.flush();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                // The stream is closed on every path. A failed close is only logged, and the file
                // is still returned.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return file;

        }

        @Override
        public File doInBackground(Bitmap... params) {

            // Files go into a LOCATION_MAPS folder at the root of external storage. On API 23 and
            // up, callers first make sure write permission is granted.
            File folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "LOCATION_MAPS");
            boolean isPresent = true;
            // mkdir creates only this one level. If it returns false, isPresent turns false,
            // nothing is written and null reaches onPostExecute, so no share opens.
            if (!folder.exists()) {
                try {
                    isPresent = folder.mkdir();
                } catch (Exception ex) {
                    // An exception from mkdir leaves isPresent true, so the write is still tried,
                    // and savePathBitmap returns null if the file cannot be opened.
                    isPresent = true;
                }
            }
            File pathFile = null;
            if (isPresent) {

                String path = folder.getPath();
                // The name is "screen_" plus the current millisecond count plus ".jpeg". Two saves
                // in the same millisecond would use the same path.
                path += "/screen_" + System.currentTimeMillis() + ".jpeg";
                pathFile = savePathBitmap(path, pathFile);
            }

            return pathFile;

        }

        @Override
        public void onPostExecute(File result) {
            // The overlay is hidden and the bitmap reference dropped before the result is checked,
            // so a failed save ends quietly with no share.
            loadingLayout.setVisibility(View.GONE);
            mapBitmap = null;
            if (result != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.here_location));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getResources().getString(R.string.body_sent_location));
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent
                            .putExtra(
                                    Intent.EXTRA_STREAM,
                                    FileProvider
                                            .getUriForFile(CurrentLocationActivity.this,
                                                    "com.obterio.gpsdirections.traffic.provider", result));
                } else {
                    Uri uri = Uri.fromFile(result);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // The chooser lets the user pick the target app for the JPEG, subject and body
                // text.
                startActivity(Intent.createChooser(shareIntent, getResources()
                        .getString(R.string.share_via)));
            }
        }
    }

    public ImageView backButtonView;
    public ImageView imageViewSelect;
    /**
     * Created in onMapReady once location permission is held. onDestroy calls stopUsingGPS on it.
     */
    public GPSTracker gpsTracker;
    /**
     * The last directions response that parsed as JSON. A non-null value lets the detail button
     * open DetailMyLocationActivity with it.
     */
    public JSONObject routeResponse;
    public RouteLeg routeLeg;
    /**
     * Stays null until a reverse geocode returns an OK status with a formatted_address.
     * Origin-marker titles fall back to the curent_my_location string while it is null.
     */
    public String currentAddress = null;
    /**
     * Set from the first leg of the first route and used as the destination marker title. It is
     * never cleared, so a later response without end_address keeps the earlier value.
     */
    public String endAddress = null;
    public EditText searchAddressInput;
    public ImageView detailStepImage;
    public LinearLayout loadingLayout;
    public TextView loadingText;
    /**
     * True until the first non-null fix arrives. After that, onLocationChanged ignores further
     * fixes.
     */
    public boolean firstFix = true;
    /**
     * Set to true whenever a traffic or map-type change is made through the ad-gated path. While
     * it is true, the detail button skips the ad gate and opens the detail screen at once.
     */
    public boolean mapChangePending;
    /**
     * Mirrors the visibility of mapTypeLayout, which the map and share buttons toggle.
     */
    public boolean mapTypeVisible;
    /**
     * Mirrors the visibility of detailShareLayout, which the share button toggles.
     */
    public boolean shareVisible;
    /**
     * Trimmed search text from the last lookup. It is sent to the detail screen as END_ADDRESS.
     */
    public String destinationAddress = "";
    public LinearLayout streetViewLayout;
    public LinearLayout voiceLayout;
    public ImageView voiceImage;
    public LinearLayout trafficLayout;
    public LinearLayout drivingLayout;
    public LinearLayout transitLayout;
    public LinearLayout walkingLayout;
    public LinearLayout shareLayout;
    public LinearLayout mapLayout;
    public LinearLayout mapTypeLayout;
    public LinearLayout detailShareLayout;
    public LinearLayout bicyclingLayout;
    public RadioButton drivingRadio;
    public RadioButton walkingRadio;
    public RadioButton bicyclingRadio;
    public RadioButton transitRadio;
    public TextView textButton;
    public TextView imageButton;
    public TextView listButton;
    public GoogleMap googleMap;
    public Location lastLocation;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public SettingsClient settingsClient;
    public TextView distanceText;
    public TextView timeText;
    /**
     * The searched destination, set in showRoute. requestRoute places the destination marker here,
     * and the street-view and voice-navigation buttons need it to be non-null.
     */
    public LatLng targetLatLng;
    public Polyline routePolyline;
    /**
     * Shared by the traffic layout button and the traffic menu item, so either one toggles the
     * same state.
     */
    public boolean trafficEnabled;
    /**
     * Set near the end of onMapReady. Until then, map-type and traffic clicks change the map
     * directly with no ad.
     */
    public boolean mapReady;
    public MenuItem trafficMenuItem;
    public Marker currentMarker;
    public SearchView searchView;
    public TextView hybridText;
    public TextView satelliteText;
    public TextView terrainText;
    public TextView normalText;
    /**
     * Mode string passed on to showRoute and directionsUrl. Searches set it from whichever radio
     * is checked.
     */
    public String travelMode = "driving";
    /**
     * Holds the snapshot between captureMapSnapshot and SaveAndShareMapTask, which clears it when
     * done.
     */
    public Bitmap mapBitmap = null;
    public AlertDialog.Builder infoDialogBuilder;
    public AlertDialog infoDialog;
    public SessionPrefs infoPrefs;
    /**
     * Status of the last directions response. It is emptied at the start of each response, so a
     * body that fails to parse counts as not OK.
     */
    public String routeStatus = "";
    public String lastTravelMode = "driving";
    /**
     * Zero means no fix yet. The text share ignores taps while longitude is 0, so a real fix on
     * the zero meridian also counts as none.
     */
    public double latitude = 0, longitude = 0;
    public GoogleApiClient apiClient;
    /**
     * Opened on PREF_NAME. It holds "IS_RATE", which stops the rating prompt once true, and
     * "TYPE_MAP3", the stored map type.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private static final String PREF_NAME = "RATE_LOCATION_MAP";
    public FrameLayout adContainer;
    public LinearLayout bannerContainer;
    public AdView adView;

    /**
     * Reverse-geocodes the fix through url. It then places the own-location marker, stores it as
     * currentMarker and centres the camera at zoom 15. When the request fails, the marker is
     * placed the same way without an address.
     */
    public final void loadCurrentAddress(String url, final double lat,
                                         final double lng) {
        // The overlay stays up until the response or the error path hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.loading));
        final Response.Listener<String> addressListener =
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadingLayout.setVisibility(View.GONE);

                        // A null response comes only from the error listener below, so a network
                        // failure still places the marker, using the fallback title.
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");

                                // Any status other than "OK", such as no results, keeps the
                                // previous currentAddress, which may still be null.
                                if (status.equals("OK")) {

                                    JSONArray results = json.getJSONArray("results");

                                    if (results.length() > 0) {
                                        JSONObject result = results.getJSONObject(0);
                                        if (result.has("formatted_address")) {
                                            currentAddress = result
                                                    .getString("formatted_address");
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (currentAddress == null) {
                            currentAddress = getResources().getString(
                                    R.string.curent_my_location);
                        }
                        LatLng latLng = new LatLng(lat, lng);
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                        markerOptions.snippet(lat + "," + lng);
                        markerOptions.title(currentAddress);
                        // Hue 120 is the library's green default marker. It is drawn at alpha 0.8
                        // and z-index 20, the same style as the origin markers in showRoute and
                        // onLocationChanged, so they match.
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                                120.0F));
                        markerOptions.alpha(0.8f);
                        markerOptions.zIndex(20f);
                        Marker marker = googleMap.addMarker(markerOptions);
                        // currentMarker is what showRoute routes from and what the address-picker
                        // result checks. Without it, no route can be requested.
                        if (marker != null) {
                            currentMarker = marker;
                        }

                        // The camera jumps straight to the fix at zoom 15, with no animation.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
                        marker.showInfoWindow();

                        googleMap.getUiSettings().setZoomControlsEnabled(true);
                        googleMap.getUiSettings().setCompassEnabled(true);

                    }
                };
        StringRequest request = new StringRequest(Request.Method.GET, url, addressListener,

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Routing the error into the success listener keeps a single
                        // marker-placing path.
                        addressListener.onResponse(null);
                    }
                });
        // The shared request queue runs the GET and delivers the result through the listeners
        // above.
        NetworkManager.getInstance().requestQueue.add(request);
    }

    /**
     * url is a full request URL, because the callers build it with placesUrl. mode is
     * passed unchanged to showRoute.
     */
    public final void geocodeAddress(String url, final String mode) {
        // The overlay shows searching_location and is hidden in both the success and the error
        // callback.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.searching_location));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // These listener fields carry the parse results past the try block. status starts
                    // empty, so a parse failure falls into the error branch below.
                    String status = "";
                    String address;
                    double lat;
                    double lng;

                    @Override
                    public void onResponse(String response) {
                        loadingLayout.setVisibility(View.GONE);

                        try {

                            JSONObject json = new JSONObject(response);
                            String statusResult = json.getString("status");

                            // Storing the status before the OK check makes any non-OK status, such
                            // as no results, reach the toast branch below.
                            status = statusResult;
                            if (statusResult.equals("OK")) {

                                JSONArray results = json.getJSONArray("results");
                                // The loop stops after the first result, the best match, so its
                                // address, lat and lng are used. A result without geometry leaves lat
                                // and lng untouched, and they start at 0.0.
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject result = results.getJSONObject(i);
                                    if (result.has("formatted_address")) {
                                        address = result
                                                .getString("formatted_address");
                                    }
                                    if (result.has("geometry")) {
                                        JSONObject geometry = result
                                                .getJSONObject("geometry");
                                        if (geometry.has("location")) {
                                            JSONObject location = geometry
                                                    .getJSONObject("location");
                                            lat = location
                                                    .getDouble("lat");
                                            lng = location
                                                    .getDouble("lng");

                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With a non-null body and OK status, the first result's point and address
                        // go to showRoute. For example, lat 48.85 and lng 2.35 become a
                        // LatLng(48.85, 2.35) titled with that address.
                        if (response != null) {
                            if (status.equals("OK")) {

                                LatLng latLng = new LatLng(lat, lng);
                                // Anything showRoute throws is dropped here: no route is drawn and
                                // no toast is shown.
                                try {
                                    showRoute(latLng, address, mode);
                                } catch (Exception e) {

                                }
                            } else {
                                // A failed lookup returns focus to the search box so the user can
                                // edit the text.
                                searchAddressInput.requestFocus();
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(
                                                R.string.error_search_address),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            searchView.requestFocus();
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.error_search_address),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides the overlay and gives the user no message.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
        NetworkManager.getInstance().requestQueue.add(request);
    }

    /**
     * Fetches the directions for showRoute's URL. It records the first route's first-leg
     * end_address, and on status OK adds the destination marker and hands the raw body to a new
     * ParseRouteTask. Any other outcome shows error_find_route and hides the detail and voice
     * controls that showRoute made visible.
     */
    public final void requestRoute(String url) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.drawing_route));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingLayout.setVisibility(View.GONE);
                        routeStatus = "";
                        if (response != null) {
                            try {
                                if (!response.equals("")) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // routeStatus is a field, emptied above, so a response that
                                    // fails to parse takes the error branch below.
                                    routeStatus = jsonObject.getString("status");

                                    if (routeStatus.equals("OK")) {
                                        if (jsonObject.has("routes")) {
                                            JSONArray routeArray = jsonObject.getJSONArray("routes");
                                            if (routeArray.length() > 0) {
                                                // Only the first route and its first leg are read
                                                // here, and only to fill endAddress. The full parse
                                                // happens in ParseRouteTask.
                                                JSONObject route = routeArray.getJSONObject(0);
                                                if (route.has("legs")) {
                                                    JSONArray legs = route
                                                            .getJSONArray("legs");
                                                    if (legs.length() > 0) {
                                                        JSONObject leg = legs.getJSONObject(0);
                                                        if (leg.has("end_address")) {
                                                            endAddress = leg
                                                                    .getString("end_address");
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                        // Only status OK places the destination marker and starts parsing.
                        if (response != null && !response.equals("")) {
                            if (!routeStatus.equals("OK")) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(
                                                R.string.error_find_route),
                                        Toast.LENGTH_LONG).show();
                                detailStepImage.setVisibility(View.GONE);
                                voiceLayout.setVisibility(View.GONE);
                            } else {
                                MarkerOptions markerOptions = new MarkerOptions();
                                // targetLatLng was set in showRoute before this request, so this
                                // marker sits at the searched point, on top of the one showRoute
                                // added, and not at the route's own end.
                                markerOptions.position(targetLatLng);
                                markerOptions.snippet(targetLatLng.latitude + ","
                                        + targetLatLng.longitude);

                                // "B" is the title when no end_address was found.
                                markerOptions.title(endAddress == null ? "B" : endAddress);
                                markerOptions
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
                                markerOptions.alpha(0.8f);
                                markerOptions.zIndex(20f);
                                googleMap.addMarker(markerOptions);
                                // A new task is created for each response, because an AsyncTask
                                // instance can execute only once.
                                ParseRouteTask parseTask = new ParseRouteTask();
                                parseTask
                                        .execute(response);
                            }
                        } else if (response.equals("")) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(
                                            R.string.error_find_route),
                                    Toast.LENGTH_LONG).show();

                            detailStepImage.setVisibility(View.GONE);
                            voiceLayout.setVisibility(View.GONE);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides the overlay. The detail and voice controls
                        // stay as showRoute left them.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
        NetworkManager.getInstance().requestQueue.add(request);
    }

    /**
     * Asks the user to rate the app with a smiley scale. Levels 3 and 4 open the store listing, 0
     * to 2 open an email chooser for feedback, and each of these marks IS_RATE so onActivityResult
     * and the map-type dialog stop prompting. btn_ask marks it rated without doing anything else.
     * btn_remid only closes the dialog, so the prompt returns on the next trigger.
     */
    public final void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_enjoying_rate, null);

        SmileRating smileRating = view
                .findViewById(R.id.smile_rating);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int level, boolean reselected) {


                switch (level) {
                    case 4:
                        Uri uri = Uri.parse("market://details?id="
                                + context.getPackageName());
                        Intent goToMarket = new Intent(
                                Intent.ACTION_VIEW, uri);
                        // These flags open the store in its own task and keep it out of the back
                        // stack, so returning lands on this screen.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getPackageName())));
                        }
                        dialog.dismiss();
                        prefsEditor.putBoolean("IS_RATE", true);
                        // commit writes synchronously, so the flag is on disk before the dialog
                        // flow ends.
                        prefsEditor.commit();
                        break;
                    case 0:
                    case 1:
                    case 2:
                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(
                                Intent.EXTRA_EMAIL,
                                new String[]{"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.send_feedback));
                        // The body starts with the app name and a version line, then leaves two
                        // blank lines for the user's text.
                        email.putExtra(
                                Intent.EXTRA_TEXT,
                                getResources().getString(
                                        R.string.app_name)
                                        + "\n"
                                        + getString(R.string.version)
                                        + "1.2.8"
                                        + "\n\n");
                        try {
                            startActivity(Intent.createChooser(
                                    email,
                                    getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(context,
                                    "There are no email clients installed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                        prefsEditor.putBoolean("IS_RATE", true);
                        prefsEditor.commit();

                        break;
                    case 3:

                        Uri uri2 = Uri.parse("market://details?id="
                                + context.getPackageName());
                        Intent goToMarket2 = new Intent(
                                Intent.ACTION_VIEW, uri2);
                        goToMarket2
                                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket2);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getPackageName())));
                        }

                        dialog.dismiss();
                        prefsEditor.putBoolean("IS_RATE", true);
                        prefsEditor.commit();
                    // Case 3 falls into default, which only breaks, so it ends the same way as
                    // case 4.
                    default:
                        break;
                }

            }
        });


        // Marks the app as rated without opening the store, so the prompt never shows again.
        view.findViewById(R.id.btn_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefsEditor.putBoolean("IS_RATE", true);
                prefsEditor.commit();
            }
        });
        // Only dismisses. IS_RATE stays false, so the prompt shows again on the next return from
        // the detail screen or map-type choice.
        view.findViewById(R.id.btn_remid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Draws a route from the origin marker to latLng. Without a network it only toasts. Otherwise
     * it clears the map, redraws the origin marker at latitude and longitude, shows the detail and
     * voice controls, and, when currentMarker exists, adds the destination marker and calls
     * requestRoute with travelMode. With no currentMarker the map is cleared and the controls
     * shown, but no route is requested.
     */
    public void showRoute(LatLng latLng, String end, String travelMode) {

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network. Only that null check
        // is made, not whether the network is actually connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean haveConnected = false;

        if (activeNetwork != null) {
            haveConnected = true;
        }

        if (!haveConnected) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.network_occured),
                    Toast.LENGTH_LONG).show();
            return;
        }


        // Both branches clear the map and re-add the origin marker. The route branch also removes
        // the polyline first, and only the no-route branch opens the marker's info window.
        if (routePolyline != null) {
            routePolyline.remove();
            googleMap.clear();
            // The origin comes from the latitude and longitude fields, which are 0,0 until a fix
            // or GPSTracker sets them.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(
                    latitude, longitude));
            markerOptions.snippet(latitude + "," + longitude);
            markerOptions.title(currentAddress == null ? getResources()
                    .getString(R.string.curent_my_location) : currentAddress);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                    120.0F));
            markerOptions.alpha(0.8f);
            markerOptions.zIndex(20f);
            googleMap.addMarker(markerOptions);
        } else {
            googleMap.clear();
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(
                    latitude, longitude));
            markerOptions.snippet(latitude + "," + longitude);
            markerOptions.title(currentAddress == null ? getResources()
                    .getString(R.string.curent_my_location) : currentAddress);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                    120.0F));
            markerOptions.alpha(0.8f);
            markerOptions.zIndex(20f);
            googleMap.addMarker(markerOptions).showInfoWindow();
        }
        detailStepImage.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);


        if (currentMarker != null) {
            // The route starts at currentMarker's position, read here before any more markers are
            // added.
            final LatLng startLatLng = currentMarker.getPosition();

            MarkerOptions markerOptions = new MarkerOptions();
            // Set before requestRoute so the response handler can place its marker at the same
            // point.
            targetLatLng = latLng;
            markerOptions.position(latLng);
            markerOptions.snippet(latLng.latitude + "," + latLng.longitude);
            markerOptions.title(end);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user_position));
            markerOptions.alpha(0.8f);
            markerOptions.zIndex(20f);

            googleMap.addMarker(markerOptions).showInfoWindow();
            String url = new UrlBuilder().directionsUrl(startLatLng, latLng, ApiKeys.getApiKey(), travelMode);
            Log.d("onMapClick", url.toString());
            try {
                // An exception thrown while queuing the request is swallowed. The markers stay and
                // no route follows.
                requestRoute(url);
            } catch (Exception e) {

            }

            // The camera centres on the start without animation, then animates the zoom to 14.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(startLatLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14.0F));

        }

    }

    /**
     * Asks the map for a bitmap of its current view. When one arrives, it is stored in mapBitmap
     * and SaveAndShareMapTask saves and shares it. With no map or a null bitmap, nothing happens.
     */
    public void captureMapSnapshot() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                mapBitmap = bitmap;
                if (mapBitmap != null) {
                    SaveAndShareMapTask task = new SaveAndShareMapTask();
                    task.execute(mapBitmap);
                }

            }
        };
        if (googleMap != null) {
            googleMap.snapshot(callback);
        }
    }

    /**
     * Returns true only when read-storage permission is already held. Otherwise it shows the
     * rationale dialog or requests the permission directly and returns false, and the caller must
     * stop. A grant then arrives in onRequestPermissionsResult under code 301, which opens
     * ListImageActivity.
     */
    public boolean checkReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String message = getResources().getString(R.string.request_grant_storage);
                String[] listPermission = new String[1];
                listPermission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                showPermissionRationale(this, getResources().getString(R.string.request_permission), message, listPermission, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern for write-storage permission under code 300. A grant there runs
     * captureMapSnapshot, so the blocked share carries on.
     */
    public boolean checkWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getResources().getString(R.string.request_grant_storage);
                String[] listPermission = new String[1];
                listPermission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                showPermissionRationale(this, getResources().getString(R.string.request_permission), message, listPermission, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The request codes 300, 301 and 99 must differ, because onRequestPermissionsResult switches
     * on them to choose which action to resume.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 300;


    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Same pattern for fine location under code 99. A grant there calls loadMapFragment, which is
     * the only way the map loads after a denial at startup.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message = getResources().getString(R.string.request_location_body);
                String[] listPermission = new String[1];
                listPermission[0] = Manifest.permission.ACCESS_FINE_LOCATION;

                showPermissionRationale(this, getResources().getString(R.string.request_permission), message, listPermission, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Keeps the map, then sets up location: on API 23 and up only while fine location is held, and
     * always below that. It creates GPSTracker and either takes its coordinates or, when it cannot
     * get a location, runs a location-settings check that may open the system resolution dialog.
     * It then applies the stored map type, builds the API client once, loads the banner ad and
     * wires the detail button and search box.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        CurrentLocationActivity.this.googleMap = map;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                this.googleMap.setMyLocationEnabled(true);
                CurrentLocationActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                gpsTracker = new GPSTracker(CurrentLocationActivity.this);
                // The coordinates are reset before the tracker is read, so a tracker that cannot
                // locate leaves them at zero until the first fused fix.
                latitude = 0;
                longitude = 0;
                if (!gpsTracker.canGetLocation) {
                    loadingLayout.setVisibility(View.GONE);

                    ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();
                    LocationRequest locationRequest = new LocationRequest();
                    // A single high-accuracy request is checked. setAlwaysShow asks Play services
                    // to always show its dialog when the settings need changing.
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    requests.add(locationRequest);

                    locationSettingsRequest = new LocationSettingsRequest.Builder()
                            .addAllLocationRequests(requests).setAlwaysShow(true).build();
                    settingsClient = LocationServices
                            .getSettingsClient(CurrentLocationActivity.this);
                    Task<LocationSettingsResponse> task = settingsClient
                            .checkLocationSettings(locationSettingsRequest);
                    task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {

                        @Override
                        public void onSuccess(LocationSettingsResponse result) {

                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {

                        @Override
                        public void onFailure(Exception e) {
                            // Failures from checkLocationSettings are ApiException instances,
                            // which carry the status code used below.
                            int statusCode = ((ApiException) e).getStatusCode();
                            String message = "";

                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    message = "Unable to execute request.";
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) e;
                                        resolvable
                                                .startResolutionForResult(
                                                        CurrentLocationActivity.this,
                                                        214);
                                        // A resolution dialog that started returns before the log
                                        // line, so only failures get logged.
                                        return;
                                    } catch (IntentSender.SendIntentException sendEx) {
                                        // Ignore the error.
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    message = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                    break;
                                default:
                                    // Any other status code returns without logging.
                                    return;
                            }
                            Log.e("GPS", message);
                        }
                    });
                    task.addOnCanceledListener(new OnCanceledListener() {

                        @Override
                        public void onCanceled() {
                            Log.e("GPS", "checkLocationSettings -> onCanceled");
                        }
                    });

                } else {
                    // The tracker's values are only the starting point. The first fused fix in
                    // onLocationChanged overwrites them.
                    longitude = gpsTracker.getLongitude();
                    latitude = gpsTracker.getLatitude();

                }
            }
        } else {
            // Below API 23, permissions are granted at install, so no check is made before
            // enabling the my-location layer.
            CurrentLocationActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            this.googleMap.setMyLocationEnabled(true);
            gpsTracker = new GPSTracker(CurrentLocationActivity.this);
            latitude = 0;
            longitude = 0;
            if (!gpsTracker.canGetLocation) {
                loadingLayout.setVisibility(View.GONE);

                ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                requests.add(locationRequest);

                locationSettingsRequest = new LocationSettingsRequest.Builder()
                        .addAllLocationRequests(requests).setAlwaysShow(true).build();
                settingsClient = LocationServices
                        .getSettingsClient(CurrentLocationActivity.this);
                Task<LocationSettingsResponse> task = settingsClient
                        .checkLocationSettings(locationSettingsRequest);
                task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {

                    @Override
                    public void onSuccess(LocationSettingsResponse result) {

                    }
                });
                task.addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        String message = "";

                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                message = "Unable to execute request.";
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable
                                            .startResolutionForResult(
                                                    CurrentLocationActivity.this,
                                                    214);
                                    return;
                                } catch (IntentSender.SendIntentException sendEx) {
                                    // Ignore the error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                message = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                break;
                            default:
                                return;
                        }
                        Log.e("GPS", message);
                    }
                });
                task.addOnCanceledListener(new OnCanceledListener() {

                    @Override
                    public void onCanceled() {
                        Log.e("GPS", "checkLocationSettings -> onCanceled");
                    }
                });

            } else {
                longitude = gpsTracker.getLongitude();
                latitude = gpsTracker.getLatitude();

            }
        }
        CurrentLocationActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        CurrentLocationActivity.this.googleMap.getUiSettings().setCompassEnabled(true);
        CurrentLocationActivity.this.googleMap.setMapType(mapType);

        // The client is built only once, so a repeated onMapReady does not connect a second
        // client. connect leads on to onConnected.
        if (apiClient == null) {
            synchronized (this) {
                apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
                apiClient.connect();
            }
        }

        // From here on, map-type and traffic clicks go through the ad gate.
        mapReady = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad container shows only after an ad loads and collapses when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        });
        // These stay hidden until showRoute shows them for a search.
        detailStepImage.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        // Does nothing until a route response exists. It opens DetailMyLocationActivity with the
        // JSON text and destinationAddress under request code 109, whose return shows the rating
        // prompt. While the map is ready and no change is pending, AdManager.adState decides the
        // path: 1 opens the screen after a full-screen ad closes, 2 after an interstitial is
        // dismissed, and any other value opens it at once.
        detailStepImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (routeResponse != null) {
                    if (mapReady && !mapChangePending) {
                        // The condition above already required false, so this assignment leaves
                        // the flag as it was.
                        mapChangePending = false;

                        byte state = AdManager.adState;
                        if (state == 0) {
                            Intent intent = new Intent(getApplicationContext(), DetailMyLocationActivity.class);
                            intent.putExtra(KEY_OBJECT, routeResponse.toString());
                            intent.putExtra(END_ADDRESS, destinationAddress);
                            startActivityForResult(intent, 109);
                        } else if (state == 1) {
                            AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                @Override
                                public void onClosed() {
                                    Intent intent = new Intent(getApplicationContext(), DetailMyLocationActivity.class);
                                    intent.putExtra(KEY_OBJECT, routeResponse.toString());
                                    intent.putExtra(END_ADDRESS, destinationAddress);
                                    startActivityForResult(intent, 109);
                                }
                            }, CurrentLocationActivity.this);
                        } else if (state == 2) {
                            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    Intent intent = new Intent(getApplicationContext(), DetailMyLocationActivity.class);
                                    intent.putExtra(KEY_OBJECT, routeResponse.toString());
                                    intent.putExtra(END_ADDRESS, destinationAddress);
                                    startActivityForResult(intent, 109);
                                }
                            }, CurrentLocationActivity.this);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), DetailMyLocationActivity.class);
                            intent.putExtra(KEY_OBJECT, routeResponse.toString());
                            intent.putExtra(END_ADDRESS, destinationAddress);
                            startActivityForResult(intent, 109);
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DetailMyLocationActivity.class);
                        intent.putExtra(KEY_OBJECT, routeResponse.toString());
                        intent.putExtra(END_ADDRESS, destinationAddress);
                        startActivityForResult(intent, 109);
                    }
                }

            }
        });


        searchAddressInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard's search action is handled. Any other action returns
                        // false, so the default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String address = searchAddressInput.getText().toString()
                                    .trim();
                            if (address.equals("")) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(R.string.enter_address),
                                        Toast.LENGTH_LONG).show();
                                searchAddressInput.requestFocus();
                                return false;
                            } else {

                                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                                boolean haveConnected = false;

                                if (activeNetwork != null) {
                                    haveConnected = true;
                                }

                                if (!haveConnected) {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getResources()
                                                    .getString(R.string.network_occured),
                                            Toast.LENGTH_LONG).show();
                                    return false;
                                }

                                // The old markers and route are removed before the lookup, so a
                                // failed search leaves an empty map.
                                if (googleMap != null) {
                                    googleMap.clear();
                                    detailStepImage.setVisibility(View.GONE);
                                    voiceLayout.setVisibility(View.GONE);
                                }

                                try {
                                    String key = ApiKeys.getApiKey();
                                    destinationAddress = address.trim();
                                    // The text is URL-encoded as UTF-8, which turns "Main St" into
                                    // "Main+St" before it goes into the places URL.
                                    String url = new UrlBuilder().placesUrl(URLEncoder.encode(address.trim(), "utf-8"), key);
                                    // The first checked radio sets the mode. With none checked,
                                    // travelMode keeps its last value, "driving" at start.
                                    if (drivingRadio.isChecked()) {
                                        travelMode = "driving";
                                    } else if (transitRadio.isChecked()) {
                                        travelMode = "transit";
                                    } else if (bicyclingRadio.isChecked()) {
                                        travelMode = "bicycling";
                                    } else if (walkingRadio.isChecked()) {
                                        travelMode = "walking";
                                    }
                                    geocodeAddress(
                                            url,
                                            travelMode);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Dropping focus and hiding the keyboard gives the result the full
                                // screen.
                                searchAddressInput.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        searchAddressInput.getWindowToken(), 0);
                                // Returning true consumes the action so the keyboard does not
                                // handle it again.
                                return true;
                            }

                        }

                        return false;
                    }
                });
        // A tap opens the autocomplete screen, prefilled with the current text. The chosen address
        // comes back in onActivityResult under REQUEST_ACTIVITY_ADDRESS.
        searchAddressInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String address = searchAddressInput.getText().toString().trim();
                Intent intent = new Intent(CurrentLocationActivity.this, SearchAutoAddressActivity.class);
                intent.putExtra(ADDRESS_KEY, address);
                startActivityForResult(intent, REQUEST_ACTIVITY_ADDRESS);
            }
        });
    }

    /**
     * Handles two request codes. REQUEST_ACTIVITY_ADDRESS carries the picked address in
     * EXTRA_ADDRESS and runs the same search as the keyboard action. Code 109 is the return from
     * the detail screen and shows the rating prompt if the app has not been rated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVITY_ADDRESS) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra makes setText leave the box empty, so it takes the enter_address
                // branch below.
                searchAddressInput.setText(data.getStringExtra(EXTRA_ADDRESS));
                String address = searchAddressInput.getText().toString().trim();
                searchAddressInput.setSelection(address.length());
                if (address.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.enter_address),
                            Toast.LENGTH_LONG).show();
                    searchAddressInput.requestFocus();
                    return;
                } else {

                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean haveConnected = false;

                    if (activeNetwork != null) {
                        haveConnected = true;
                    }

                    if (!haveConnected) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.network_occured),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (googleMap != null) {
                        googleMap.clear();
                        detailStepImage.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.GONE);
                    }

                    try {
                        // Unlike the keyboard path, the lookup runs only once an origin marker
                        // exists. Before the first fix, the map is cleared and the keyboard
                        // hidden, but nothing is searched.
                        if (currentMarker != null) {
                            String key = ApiKeys.getApiKey();
                            destinationAddress = address.trim();
                            String url = new UrlBuilder().placesUrl(URLEncoder.encode(address.trim(), "utf-8"), key);
                            if (drivingRadio.isChecked()) {
                                travelMode = "driving";
                            } else if (transitRadio.isChecked()) {
                                travelMode = "transit";
                            } else if (bicyclingRadio.isChecked()) {
                                travelMode = "bicycling";
                            } else if (walkingRadio.isChecked()) {
                                travelMode = "walking";
                            }
                            geocodeAddress(
                                    url,
                                    travelMode);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    searchAddressInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchAddressInput.getWindowToken(), 0);

                    return;
                }
            }
        } else if (requestCode == 109) {
            // Arriving here means the detail screen was opened from the route button.
            boolean rated = prefs.getBoolean("IS_RATE", false);
            if (!rated) {
                showRateDialog(this);
            }
        }
    }

    /**
     * Binds every view and listener, restores the map-type highlight, shows the info dialog until
     * it is accepted, loads the map fragment if location is allowed, and runs a three-second
     * loading timer. The listeners read views that are only looked up near the end of this method,
     * which works because none of them can fire before onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_location_activity);
        prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bannerContainer = findViewById(R.id.banner_container);
        adContainer = findViewById(R.id.frg_layout);
        // The ad frame starts visible and the banner container hidden. The ad listener set in
        // onMapReady hides the frame again if loading fails.
        adContainer.setVisibility(View.VISIBLE);
        adView = findViewById(R.id.adView);
        bannerContainer.setVisibility(View.GONE);
        voiceLayout = findViewById(R.id.ll_voice);
        voiceImage = findViewById(R.id.img_voice);
        trafficLayout = findViewById(R.id.ll_traffic);
        streetViewLayout = findViewById(R.id.ll_street_view);

        drivingLayout = findViewById(R.id.ll_driving);
        bicyclingLayout = findViewById(R.id.ll_bicyling);
        transitLayout = findViewById(R.id.ll_transit);
        shareLayout = findViewById(R.id.ll_share);
        detailShareLayout = findViewById(R.id.ll_detail_share);
        walkingLayout = findViewById(R.id.ll_walking);


        drivingRadio = findViewById(R.id.rad_driving);
        bicyclingRadio = findViewById(R.id.rad_bicyling);
        walkingRadio = findViewById(R.id.rad_walking);
        transitRadio = findViewById(R.id.rad_transit);

        textButton = findViewById(R.id.tv_text);
        imageButton = findViewById(R.id.tv_image);
        listButton = findViewById(R.id.tv_list);
        distanceText = findViewById(R.id.tv_distance);
        timeText = findViewById(R.id.tv_time);

        mapLayout = findViewById(R.id.ll_map);
        mapTypeLayout = findViewById(R.id.ll_type_maps);


        backButtonView = findViewById(R.id.img_back);
        imageViewSelect = findViewById(R.id.img_select);
        backButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Does the same as tapping the search box: it opens the autocomplete screen with the
        // current text.
        imageViewSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String address = searchAddressInput.getText().toString().trim();
                Intent intent = new Intent(CurrentLocationActivity.this, SearchAutoAddressActivity.class);
                intent.putExtra(ADDRESS_KEY, address);
                startActivityForResult(intent, REQUEST_ACTIVITY_ADDRESS);
            }
        });

        // Both panels start hidden, matching the false values of mapTypeVisible and shareVisible.
        mapTypeLayout.setVisibility(View.GONE);
        detailShareLayout.setVisibility(View.GONE);


        // Opens street view at the destination, passing its coordinates under LATITUDE_KEY and
        // LONGITUDE_KEY. Without a searched destination, it asks for an address instead.
        streetViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (targetLatLng != null) {
                    Intent intent = new Intent(CurrentLocationActivity.this, MainSViewActivity.class);
                    intent.putExtra(LATITUDE_KEY, targetLatLng.latitude);
                    intent.putExtra(LONGITUDE_KEY, targetLatLng.longitude);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                }

            }
        });


        // Turning traffic on while the map is ready goes through the same AdManager.adState gate
        // as the detail button and sets mapChangePending. Turning it off always acts at once.
        // trafficEnabled flips immediately, even while an ad is still showing, and this path
        // leaves the menu item's icon unchanged.
        trafficLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (!trafficEnabled) {

                    if (googleMap != null) {
                        if (mapReady) {
                            mapChangePending = true;
                            byte state = AdManager.adState;
                            if (state == 0) {
                                googleMap.setTrafficEnabled(true);
                            } else if (state == 1) {
                                AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                    @Override
                                    public void onClosed() {
                                        googleMap.setTrafficEnabled(true);
                                    }
                                }, CurrentLocationActivity.this);
                            } else if (state == 2) {
                                AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                    @Override
                                    public void onDismissed() {
                                        googleMap.setTrafficEnabled(true);
                                    }
                                }, CurrentLocationActivity.this);
                            } else {
                                googleMap.setTrafficEnabled(true);
                            }
                        } else {
                            googleMap
                                    .setTrafficEnabled(true);
                        }
                    }
                    trafficEnabled = true;
                } else {
                    trafficEnabled = false;

                    if (googleMap != null) {
                        googleMap.setTrafficEnabled(
                                false);
                    }
                }


            }
        });

        // Toggles the map-type panel and always hides the share panel.
        mapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mapTypeVisible) {
                    mapTypeVisible = true;
                    mapTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    mapTypeVisible = false;
                    mapTypeLayout.setVisibility(View.GONE);
                }
                detailShareLayout.setVisibility(View.GONE);

            }
        });
        // Toggles the share panel and always closes the map-type panel, so only one panel is open
        // at a time.
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!shareVisible) {
                    shareVisible = true;
                    mapTypeVisible = false;
                    mapTypeLayout.setVisibility(View.GONE);
                    detailShareLayout.setVisibility(View.VISIBLE);
                } else {
                    shareVisible = false;
                    mapTypeVisible = false;
                    mapTypeLayout.setVisibility(View.GONE);
                    detailShareLayout.setVisibility(View.GONE);

                }
            }
        });
        // Every mode layout and radio opens the confirmation dialog for its mode. OK applies the
        // mode and searches again, and Cancel restores the radios from lastTravelMode.
        drivingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, DRIVING_TRAVEL);

            }

        });
        drivingRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, DRIVING_TRAVEL);

            }

        });
        bicyclingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, BICYCLING_TRAVEL);

            }
        });
        bicyclingRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, BICYCLING_TRAVEL);
            }
        });
        walkingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, WALKING_TRAVEL);


            }
        });
        walkingRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, WALKING_TRAVEL);
            }
        });
        transitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, TRANSIT_TRAVEL);

            }
        });
        transitRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTravelDialog(CurrentLocationActivity.this, CurrentLocationActivity.this, TRANSIT_TRAVEL);
            }
        });

        // Hidden until showRoute shows it for a route.
        voiceLayout.setVisibility(View.GONE);
        // Starts turn-by-turn navigation to the destination in the Google Maps app, for example
        // with the URI google.navigation:q=48.85,2.35. resolveActivity returns null when that app
        // is missing, and then a toast appears. Nothing happens before a destination is set.
        voiceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (targetLatLng != null) {
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="
                            + targetLatLng.latitude + ","
                            + targetLatLng.longitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    intent.setPackage("com.google.android.apps.maps");

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "No support google maps", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        hybridText = findViewById(R.id.tv_hydrid);
        terrainText = findViewById(R.id.tv_terrain);
        normalText = findViewById(R.id.tv_normal);
        satelliteText = findViewById(R.id.tv_satallite);


        // The stored type defaults to the current field value, which is hybrid. Exactly one of the
        // four buttons gets the selected look, and a stored value outside the four leaves all of
        // them at their layout default.
        mapType = prefs.getInt("TYPE_MAP3", mapType);
        if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.white));

            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

        } else if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));

            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            normalText.setTextColor(ContextCompat.getColor(this, R.color.white));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));

            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        } else if (mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));

            terrainText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.white));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));
        } else if (mapType == GoogleMap.MAP_TYPE_TERRAIN) {
            hybridText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
            hybridText.setTextColor(ContextCompat.getColor(this, R.color.black_color));

            terrainText.setTextColor(ContextCompat.getColor(this, R.color.white));
            terrainText.setBackground(ContextCompat.getDrawable(this, R.drawable.rec_btn_selected));

            normalText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            normalText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));

            satelliteText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            satelliteText.setBackground(ContextCompat.getDrawable(this, R.drawable.reg_normal_btn));
        }

        // Highlights hybrid first. If the map exists, is ready and shows another type, the change
        // goes through the ad gate and sets mapChangePending. Otherwise the type is set at once.
        // The field and the stored preference update at once in every case, even while an ad is
        // still showing or the map is null.
        hybridText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hybridText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));
                hybridText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));

                terrainText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                terrainText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                normalText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                normalText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                satelliteText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                satelliteText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));


                if (googleMap != null) {

                    if (mapType != GoogleMap.MAP_TYPE_HYBRID && mapReady) {
                        mapChangePending = true;

                        byte state = AdManager.adState;
                        if (state == 0) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_HYBRID);
                        } else if (state == 1) {
                            AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                @Override
                                public void onClosed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_HYBRID);
                                }
                            }, CurrentLocationActivity.this);
                        } else if (state == 2) {
                            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_HYBRID);
                                }
                            }, CurrentLocationActivity.this);
                        } else {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_HYBRID);
                        }
                    } else {
                        googleMap
                                .setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }

                }

                mapType = GoogleMap.MAP_TYPE_HYBRID;

                prefsEditor.putInt("TYPE_MAP3", GoogleMap.MAP_TYPE_HYBRID);
                prefsEditor.commit();
            }
        });

        // Same flow as the hybrid button, for the normal type.
        normalText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hybridText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                hybridText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                terrainText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                terrainText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                normalText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));
                normalText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));

                satelliteText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                satelliteText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));


                if (googleMap != null) {
                    if (mapType != GoogleMap.MAP_TYPE_NORMAL && mapReady) {
                        mapChangePending = true;

                        byte state = AdManager.adState;
                        if (state == 0) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_NORMAL);
                        } else if (state == 1) {
                            AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                @Override
                                public void onClosed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_NORMAL);
                                }
                            }, CurrentLocationActivity.this);
                        } else if (state == 2) {
                            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_NORMAL);
                                }
                            }, CurrentLocationActivity.this);
                        } else {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_NORMAL);
                        }
                    } else {
                        googleMap
                                .setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                }


                mapType = GoogleMap.MAP_TYPE_NORMAL;

                prefsEditor.putInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL);
                prefsEditor.commit();
            }
        });

        // Same flow as the hybrid button, for the satellite type.
        satelliteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hybridText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                hybridText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                terrainText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                terrainText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                normalText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                normalText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                satelliteText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));
                satelliteText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));

                if (googleMap != null) {
                    if (mapType != GoogleMap.MAP_TYPE_SATELLITE && mapReady) {
                        mapChangePending = true;

                        byte state = AdManager.adState;
                        if (state == 0) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_SATELLITE);
                        } else if (state == 1) {
                            AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                @Override
                                public void onClosed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_SATELLITE);
                                }
                            }, CurrentLocationActivity.this);
                        } else if (state == 2) {
                            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_SATELLITE);
                                }
                            }, CurrentLocationActivity.this);
                        } else {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    } else {
                        googleMap
                                .setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }

                }


                mapType = GoogleMap.MAP_TYPE_SATELLITE;

                prefsEditor.putInt("TYPE_MAP3", GoogleMap.MAP_TYPE_SATELLITE);
                prefsEditor.commit();
            }
        });
        // Same flow as the hybrid button, for the terrain type.
        terrainText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hybridText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                hybridText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                terrainText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));
                terrainText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));

                normalText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                normalText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));

                satelliteText.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                satelliteText.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                if (googleMap != null) {

                    if (mapType != GoogleMap.MAP_TYPE_TERRAIN && mapReady) {
                        mapChangePending = true;

                        byte state = AdManager.adState;
                        if (state == 0) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_TERRAIN);
                        } else if (state == 1) {
                            AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                                @Override
                                public void onClosed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_TERRAIN);
                                }
                            }, CurrentLocationActivity.this);
                        } else if (state == 2) {
                            AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    googleMap.setMapType(
                                            GoogleMap.MAP_TYPE_TERRAIN);
                                }
                            }, CurrentLocationActivity.this);
                        } else {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_TERRAIN);
                        }
                    } else {
                        googleMap
                                .setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }

                }


                mapType = GoogleMap.MAP_TYPE_TERRAIN;

                prefsEditor.putInt("TYPE_MAP3", GoogleMap.MAP_TYPE_TERRAIN);
                prefsEditor.commit();
            }
        });

        // These three listeners give the text, image and list buttons the selected look one at a
        // time. Each click handler below runs one of them before its action.
        final View.OnClickListener textSelected = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                imageButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                textButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));
                textButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));

                listButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                listButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
            }
        };
        final View.OnClickListener imageSelected = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));
                imageButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));

                textButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                textButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                listButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));
                listButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
            }
        };

        // On API 23 and up without write permission, this returns after the request. The capture
        // then runs from onRequestPermissionsResult once permission is granted.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageSelected.onClick(v);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkWriteStoragePermission()) {
                        return;
                    }
                }

                captureMapSnapshot();

            }
        });
        final View.OnClickListener listSelected = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                imageButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                textButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.reg_normal_btn));
                textButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black_color));

                listButton.setTextColor(ContextCompat.getColor(CurrentLocationActivity.this, R.color.white));
                listButton.setBackground(ContextCompat.getDrawable(CurrentLocationActivity.this, R.drawable.rec_btn_selected));
            }
        };
        // Same gating with read permission. A later grant opens the image list from
        // onRequestPermissionsResult.
        listButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listSelected.onClick(v);


                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkReadStoragePermission()) {
                        return;

                    }
                    intent = new Intent(CurrentLocationActivity.this,
                            ListImageActivity.class);
                    startActivity(intent);

                } else {
                    intent = new Intent(CurrentLocationActivity.this,
                            ListImageActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Shares a plain-text maps link built from the fix, for example q=48.85,2.35 followed by
        // "&iwloc=A". A longitude of 0 counts as no fix, and then the tap does nothing.
        textButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textSelected.onClick(v);
                if (longitude != 0) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String link = "http://maps.google.com/maps?q="
                            + latitude + "," + longitude
                            + "&iwloc=A";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                            .getString(R.string.here_location));
                    shareIntent
                            .putExtra(android.content.Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(shareIntent, getResources()
                            .getString(R.string.share_via)));
                }
            }
        });
        android.location.LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // These views are found here, after the listeners that use them are created. That is fine
        // because the listeners only run once onCreate has returned.
        detailStepImage = findViewById(R.id.img_detail_step);
        loadingLayout = findViewById(R.id.ll_progress_loading);
        loadingText = findViewById(R.id.tv_loading);
        infoDialogBuilder = new AlertDialog.Builder(this);
        infoDialogBuilder.setTitle(getResources().getString(R.string.info_support));
        infoDialogBuilder.setMessage(getResources().getString(R.string.dialog_msg_info));
        // OK stores the session flag through infoPrefs. The field is read at click time, so it
        // being assigned a few lines later is fine.
        infoDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                infoPrefs.editor.putBoolean(infoPrefs.keySession, true);
                infoPrefs.editor.commit();
            }
        });
        infoDialog = infoDialogBuilder.create();
        // Back and outside taps cannot close the dialog, so only OK dismisses it and records
        // acceptance.
        infoDialog.setCancelable(false);
        infoDialog.setCanceledOnTouchOutside(false);
        infoPrefs = new SessionPrefs(this);
        boolean accepted = infoPrefs.prefs.getBoolean(infoPrefs.keySession, false);
        // A freshly created dialog is never showing yet, so in practice the accepted branch does
        // nothing. Without acceptance, the dialog shows on every launch.
        if (accepted) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        } else {
            infoDialog.show();
        }

        searchAddressInput = findViewById(R.id.etSearchAddress);
        // On API 23 and up, the map loads here only if permission is already held. Otherwise it
        // loads from onRequestPermissionsResult after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                loadMapFragment();
            }
        } else {
            loadMapFragment();
        }

        // Runs for 3000 ms with a tick every 1000 ms. Each tick keeps the overlay visible and the
        // finish hides it, which can also hide an overlay that a request in flight had shown.
        loadingTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);

                // Setting the field to null marks the timer as done. Cancelling after finish has
                // no effect.
                if (loadingTimer != null) {
                    try {
                        loadingTimer.cancel();
                        loadingTimer = null;
                    } catch (Exception ex) {
                    }
                }
            }
        }.start();

    }

    /**
     * Extra key for the current text sent to SearchAutoAddressActivity. EXTRA_ADDRESS is the key
     * it answers with.
     */
    private static final String ADDRESS_KEY = "ADDRESS";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final int REQUEST_ACTIVITY_ADDRESS = 100;
    /**
     * These mode strings are the travelMode values sent to directionsUrl. showTravelDialog
     * compares them ignoring case.
     */
    public static final String DRIVING_TRAVEL = "driving";
    public static final String BICYCLING_TRAVEL = "bicycling";
    public static final String WALKING_TRAVEL = "walking";
    public static final String TRANSIT_TRAVEL = "transit";
    /**
     * Extra keys read by the street-view screen.
     */
    public static final String LATITUDE_KEY = "LATITUDE";
    public static final String LONGITUDE_KEY = "LONGITUDE";
    /**
     * Extra keys for the route JSON text and the destination text sent to the detail screen.
     */
    public static final String KEY_OBJECT = "KEY_OBJECT";
    public static final String END_ADDRESS = "END_ADDRESS";

    /**
     * Static, but it works on the given activity's fields. OK (TransportModeListener) sets
     * travelMode and lastTravelMode, checks the matching radio and looks the address up again with
     * the new mode (an empty search box gets the enter_address toast). Cancel (TransportModeSyncListener) restores the radios from lastTravelMode. An
     * unrecognised mode leaves the message and image at their layout defaults.
     */
    @SuppressWarnings("ResourceAsColor")
    public static void showTravelDialog(final CurrentLocationActivity activity, final Context context,
                                        final String travelMode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_travel, null);
        TextView messageText = view.findViewById(R.id.tv_msg);

        final ImageView travelImage = view.findViewById(R.id.img_travel);
        // The message and icon match the requested mode. The OK and Cancel listeners receive the
        // activity, so they can act on its fields.
        if (travelMode.equalsIgnoreCase(DRIVING_TRAVEL)) {
            messageText.setText(activity.getText(R.string.mgs_driving_travel));
            travelImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_travel_driving));
        } else if (travelMode.equalsIgnoreCase(BICYCLING_TRAVEL)) {
            messageText.setText(activity.getText(R.string.mgs_bicyling_travel));
            travelImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_travel_bicycling));
        } else if (travelMode.equalsIgnoreCase(WALKING_TRAVEL)) {
            messageText.setText(activity.getText(R.string.mgs_walking_travel));
            travelImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_travel_walking));
        } else if (travelMode.equalsIgnoreCase(TRANSIT_TRAVEL)) {

            messageText.setText(activity.getText(R.string.mgs_transit_travel));

            travelImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_travel_transit));
        }
        builder.setPositiveButton(activity.getString(R.string.dialog_ok),
                new TransportModeListener(activity, travelMode));

        builder.setNegativeButton(activity.getString(R.string.cancel),
                new TransportModeSyncListener(activity));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // An outside touch does not close the dialog, so a stray tap cannot skip the mode choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Finds the map fragment declared in the layout and asks it for the map asynchronously, which
     * leads to onMapReady. It is called from onCreate and after a location grant.
     */
    public final void loadMapFragment() {
        SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        fragment.getMapAsync(this);
    }

    /**
     * Points at the running loading timer and is set back to null when the timer finishes.
     */
    public CountDownTimer loadingTimer;

    /**
     * Asks for fused updates every second, at most once per second, with balanced power accuracy,
     * using this activity as the listener. Without fine location permission, no request is made
     * and no fix ever arrives.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        locationRequest = new LocationRequest();

        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                    locationRequest, this);
        }

    }

    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 301;

    /**
     * Acts only on the first non-null fix. With a network, it clears the map and calls
     * loadCurrentAddress, which places the origin marker. Without one, it toasts, centres at zoom
     * 12 and places the marker directly with the fallback title. In both cases updates are then
     * removed, so the origin marker never follows the user.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (lastLocation != null) {
            if (firstFix) {
                firstFix = false;
                latitude = location != null ? location.getLatitude() : 0;
                longitude = lastLocation != null ? lastLocation
                        .getLongitude() : 0;
                double lat = latitude;
                double lng = longitude;

                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean haveConnected = false;

                if (activeNetwork != null) {
                    haveConnected = true;
                }

                // The offline marker uses the same green style as loadCurrentAddress and is stored
                // as currentMarker, so a search can still route from it.
                if (!haveConnected) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.network_occured),
                            Toast.LENGTH_LONG).show();

                    LatLng latLng = new LatLng(lat,
                            lng);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                    markerOptions.snippet(latitude + ","
                            + longitude);
                    markerOptions.title(currentAddress == null ? getResources()
                            .getString(R.string.curent_my_location) : currentAddress);
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                            120.0F));
                    markerOptions.alpha(0.8f);
                    markerOptions.zIndex(20f);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0F));
                    currentMarker = googleMap.addMarker(markerOptions);
                } else {
                    if (googleMap != null) {
                        // The map is cleared before the reverse geocode, so the only origin marker
                        // is the one loadCurrentAddress adds.
                        googleMap.clear();
                    }

                    String key = ApiKeys.getApiKey();
                    String url = new UrlBuilder().geocodeUrl(lat,
                            lng, key);

                    try {
                        // An exception thrown while queuing the request is swallowed, and no
                        // origin marker is placed.
                        loadCurrentAddress(url, lat, lng);
                    } catch (Exception e) {

                    }
                }

                // Removing updates after the first fix is what makes firstFix a one-time gate.
                if (apiClient != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            apiClient, this);
                }

            }
        }
    }

    /**
     * Keeps the traffic item so its icon can be swapped when traffic is toggled from the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_image_location, menu);
        this.trafficMenuItem = menu.findItem(R.id.action_traffic);
        return true;
    }


    /**
     * Releases the ad, then stops fused updates if the client is still connected, disconnects it
     * and stops the GPS tracker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Updates still run when the screen closes before the first fix.
        if (apiClient != null) {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }

    /**
     * Handles the toolbar actions: traffic toggle, text share, image share, image list, map-type
     * dialog and home. Unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String link = "";
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_traffic:


                // The menu toggle works on the same trafficEnabled flag as the layout button, but
                // it swaps the icon and skips the ad gate.
                if (!trafficEnabled) {
                    trafficMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_traffic_on));
                    if (googleMap != null) {
                        googleMap.setTrafficEnabled(true);
                    }
                    trafficEnabled = true;
                } else {
                    trafficEnabled = false;
                    trafficMenuItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_traffic_off));

                    if (googleMap != null) {
                        googleMap.setTrafficEnabled(
                                false);
                    }
                }

                break;
            case R.id.action_share_text:


                if (longitude != 0) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    link = "http://maps.google.com/maps?q="
                            + latitude + "," + longitude
                            + "&iwloc=A";
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                            .getString(R.string.here_location));
                    intent
                            .putExtra(android.content.Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(intent, getResources()
                            .getString(R.string.share_via)));
                }
                break;
            case R.id.action_share_image:


                // Same permission gating as the image button. A later grant runs the capture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkWriteStoragePermission()) {
                        break;
                    }
                }
                captureMapSnapshot();
                break;
            case R.id.action_list_image:


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkReadStoragePermission()) {
                        break;

                    }
                    intent = new Intent(CurrentLocationActivity.this,
                            ListImageActivity.class);
                    startActivity(intent);

                } else {
                    intent = new Intent(CurrentLocationActivity.this,
                            ListImageActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.action_type_map:

                // The dialog is sized to 90% of the visible window width. Unlike the map-type
                // buttons, its choices do not update mapType or the stored preference, and each
                // choice then shows the rating prompt if the app has not been rated.
                View view = getLayoutInflater().inflate(
                        R.layout.custom_dialog_type, null);
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setView(view).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Rect frame = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                view.setMinimumWidth((int) (frame.width() * 0.9f));


                TextView normalText = view.findViewById(R.id.tv_normal);
                TextView hybridText = view.findViewById(R.id.tv_hydrid);
                TextView satelliteText = view.findViewById(R.id.tv_satelite);
                TextView terrainText = view.findViewById(R.id.tv_terrain);
                TextView cancelText = view.findViewById(R.id.tv_cancel);
                // With no map yet, the dialog is never shown, but the item still counts as
                // handled.
                if (googleMap != null) {

                    normalText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_NORMAL);
                            dialog.dismiss();
                            boolean rated = prefs.getBoolean("IS_RATE", false);
                            if (!rated) {
                                showRateDialog(CurrentLocationActivity.this);
                            }
                        }
                    });
                    hybridText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_HYBRID);
                            dialog.dismiss();
                            boolean rated = prefs.getBoolean("IS_RATE", false);
                            if (!rated) {
                                showRateDialog(CurrentLocationActivity.this);
                            }
                        }
                    });
                    satelliteText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_SATELLITE);
                            dialog.dismiss();
                            boolean rated = prefs.getBoolean("IS_RATE", false);
                            if (!rated) {
                                showRateDialog(CurrentLocationActivity.this);
                            }
                        }
                    });
                    terrainText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            googleMap.setMapType(
                                    GoogleMap.MAP_TYPE_TERRAIN);
                            dialog.dismiss();
                            boolean rated = prefs.getBoolean("IS_RATE", false);
                            if (!rated) {
                                showRateDialog(CurrentLocationActivity.this);
                            }
                        }
                    });
                    cancelText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
                return true;
            // When the map is ready, adState 1 or 2 shows an ad and finishes only after it closes.
            // In every other case the screen finishes at once.
            case android.R.id.home:
                if (mapReady) {
                    byte state = AdManager.adState;
                    if (state == 1) {
                        AdManager.getInstance().showFullScreenAd(new AdManager.AdCloseListener() {
                            @Override
                            public void onClosed() {
                                finish();
                            }
                        }, CurrentLocationActivity.this);
                        return true;
                    } else if (state == 2) {
                        AdManager.getInstance().showInterstitial(new AdManager.AdDismissListener() {
                            @Override
                            public void onDismissed() {
                                finish();
                            }
                        }, CurrentLocationActivity.this);
                        return true;
                    }
                }
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Explains why the permission is needed. Continue requests the given permissions under
     * requestCode. Cancel does nothing more, because the caller has already stopped.
     */
    public void showPermissionRationale(Context context, String title, String message, final String[] permissions, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener lets the negative button simply close the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(CurrentLocationActivity.this, permissions, requestCode);
            }
        });
        builder.create().show();
    }

    /**
     * Resumes the action that a permission check blocked: loading the map for 99, capturing the
     * snapshot for 300, and opening the image list for 301. A denial, or an empty result array,
     * shows permission_denied instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // If location is denied, the map fragment is never loaded, and the screen
                        // stays without a map until a later grant.
                        loadMapFragment();
                    }

                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.permission_denied),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            break;

            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        captureMapSnapshot();
                    }


                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.permission_denied),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(CurrentLocationActivity.this,
                                ListImageActivity.class);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.permission_denied),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

    }

    /**
     * Pauses the banner ad while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Resumes the banner ad that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
