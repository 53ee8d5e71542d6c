/*
 * Holds the measurement shared by both measuring screens and keeps it in step with the editable
 * view drawn over the map. A subclass calls setUpMeasureMap at the end of onCreate. Once the map
 * exists, showMeasurement builds a polygon or line editor to suit the mode. Edits come back
 * through onPointsChanged, which rebuilds points and the length through setDistance, then calls
 * refresh, and the subclass answers that with showMeasurement. A loaded file is added through
 * addPoint and then handed to a new editor. The location client connects, and once permission is
 * granted it sends fixes to the subclass's onLocationChanged.
 */
package com.obterio.gpsdirections.traffic;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;
import com.obterio.gpsdirections.traffic.utils.EditableView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Coordinate;
import app.ui.ItemListener;

/**
 * What the two measuring maps share: the measurement (points, markers, lines), the editable view
 * that draws it as a line or a polygon, the bar that shows it, the points file pick and the
 * location client. Each screen keeps, under the names its listeners use, the map, the mode, the
 * metric flag, the length and the location, and hands them in here.
 */
public abstract class MeasureMapActivity extends AppCompatActivity implements OnMapReadyCallback, ItemListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    /** Request code of the points file pick; the location-settings resolution comes back as 214. */
    public static final int REQUEST_POINTS_FILE = 215;

    /**
     * One formatter is shared by all instances. It uses the default locale as it stood when the
     * class loaded, so 1234.567 shows as "1,234.57" under a US locale.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * This stays null until showMeasurement runs with a ready map. After that it is replaced only
     * through setEditor.
     */
    public EditableView editableView;
    public int mapType;
    /**
     * This is the editor of the subclass's preferences, kept here so the listeners can write
     * settings through it.
     */
    public SharedPreferences.Editor editor;

    // The measurement: its points in order (the length is the screen's). The editable view draws it;
    // markers and lines are the lists the file loaders empty before they add the file's points.
    public List<LatLng> points = new ArrayList<>();
    /**
     * Nothing in this class adds to or clears markers or lines.
     */
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> lines = new ArrayList<>();

    public TextView measureText;
    public TextView distanceLabel, areaLabel, elevationLabel;
    public ImageView distanceIcon, areaIcon, elevationIcon;
    /**
     * This container holds the one editable view; setEditor swaps it.
     */
    public ViewGroup editorLayout;

    public GoogleApiClient apiClient;

    /** The map once it is ready, null before. */
    protected abstract GoogleMap getMap();

    /** The measured length in metres. */
    protected abstract double getDistance();

    /**
     * Both addPoint and onPointsChanged build the length through this, so the subclass's field is
     * the only copy.
     */
    protected abstract void setDistance(double metres);

    /** Shows the measurement again, as the screen's listeners ask it to. */
    protected abstract void refresh();

    /** Loads a picked file of "lat,lng" lines as the measurement. */
    protected abstract void loadPointsFile(Uri uri);

    /** The length shown in the bar in kilometres. */
    protected double kilometres() {
        // For example, 2500 metres gives 2.5.
        return getDistance() / 1000;
    }

    /**
     * The end of onCreate, once the screen's listeners are set: the mode entries are looked up, the
     * file button picks a points file, the screen starts measuring distance, the map is asked for
     * and the location client connects.
     */
    protected void setUpMeasureMap() {
        distanceLabel = findViewById(R.id.tv_distance);
        distanceIcon = findViewById(R.id.img_distance);
        areaLabel = findViewById(R.id.tv_area);
        areaIcon = findViewById(R.id.img_area);
        elevationLabel = findViewById(R.id.tv_elevation);
        elevationIcon = findViewById(R.id.img_elevation);
        findViewById(R.id.btn_load_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen file returns through onActivityResult under REQUEST_POINTS_FILE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("text/*"), REQUEST_POINTS_FILE);
            }
        });

        // This must be found before the map is asked for, since onMapReady leads to setEditor
        // adding a view to it.
        editorLayout = findViewById(R.id.fl_editor);
        // The screen starts measuring distance, its entry marked as the distance listener marks it.
        findViewById(R.id.ll_distance).performClick();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).build();
        // The connection completes later, and onConnected then asks for updates if permission is
        // already granted.
        apiClient.connect();
        // Request code 99 is the one onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        }
    }

    /** Checks that high-accuracy location is on; the screen's listeners take the outcome. */
    protected void checkLocationSettings(OnSuccessListener<LocationSettingsResponse> success,
                                         OnFailureListener failure, OnCanceledListener canceled) {
        // setAlwaysShow(true) asks the settings check to always offer to turn location on, if it
        // is off.
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addAllLocationRequests(Collections.singletonList(
                        new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)))
                .setAlwaysShow(true).build();
        // The task runs asynchronously, and exactly one of the three listeners reports its
        // outcome.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(request);
        task.addOnSuccessListener(success);
        task.addOnFailureListener(failure);
        task.addOnCanceledListener(canceled);
    }

    /**
     * Shows the measurement, the area or the length, in metric or imperial units. Area is measured
     * on a polygon, distance and elevation on a line: once the map is ready, the editable view is
     * made to match the mode.
     */
    protected void showMeasurement(boolean area, boolean metric) {
        // The view is rebuilt only when its kind does not match the mode. Switching from distance
        // to area replaces an EditPolyline with an EditPolygon, while distance to elevation keeps
        // the line. Before the map is ready only the text is updated.
        if (getMap() != null && (editableView == null || area != (editableView instanceof EditPolygon))) {
            setEditor(area ? new EditPolygon(this) : new EditPolyline(this));
        }
        if (area) {
            // SphericalUtil returns the area in square metres on the sphere.
            double squareMetres = SphericalUtil.computeArea(points);
            // For example, 25,000 square metres shows as "2.5 ha" or, at 4046.8726099 square
            // metres to the acre, as "6.18 ac".
            measureText.setText(metric ? numberFormat.format(squareMetres / 10000) + " ha"
                    : numberFormat.format(squareMetres / 4046.8726099) + " ac");
        } else {
            // For example, 5000 metres shows as "5 km" or, at 1609.344 metres to the mile, as
            // "3.11 mi".
            measureText.setText(metric ? numberFormat.format(kilometres()) + " km"
                    : numberFormat.format(getDistance() / 1609.344) + " mi");
        }
    }

    /** Puts a new editable view over the map in place of the old one, with the measured points. */
    private void setEditor(EditableView view) {
        // The old view is detached from the map and removed from the layout, so only one editor
        // draws at a time.
        if (editableView != null) {
            editableView.setMap(null);
            editorLayout.removeView(editableView);
        }
        editableView = view;
        editorLayout.addView(view);
        view.setMap(getMap());
        // This listener is set before the points are inserted.
        view.setDataChangeListener(this);
        // The points are copied first, so the loop stays steady even if an insert reports back
        // through onPointsChanged, which clears and refills points.
        List<LatLng> kept = new ArrayList<>(points);
        for (int i = 0; i < kept.size(); i++) {
            // The editor works in Coordinate, so each LatLng is converted at the same index.
            Coordinate point = new Coordinate(kept.get(i).latitude, kept.get(i).longitude);
            if (view instanceof EditPolygon) {
                ((EditPolygon) view).insertPoint(i, point);
            } else {
                ((EditPolyline) view).insertPoint(i, point);
            }
        }
    }

    /**
     * Adds a loaded point at the end of the measurement and its length; once the file is read, a new
     * editable view takes the points and draws them.
     */
    public void addPoint(LatLng latLng) {
        // The first point adds no length. Each later point adds its distance from the previous
        // last point, so with A and B present, adding C adds the distance from B to C.
        if (!points.isEmpty()) {
            setDistance(getDistance() + SphericalUtil.computeDistanceBetween(points.get(points.size() - 1), latLng));
        }
        points.add(latLng);
        // Refreshing after every point keeps the bar current even part way through a file.
        refresh();
    }

    /** The editable view's points changed: they become the measurement. */
    @Override
    public void onPointsChanged() {
        // The measurement is rebuilt from scratch, so moving or deleting a middle point is counted
        // correctly. For example, deleting B from A, B, C leaves the length as the distance from A
        // to C.
        points.clear();
        setDistance(0);
        for (Coordinate point : editableView.getPoints()) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            if (!points.isEmpty()) {
                setDistance(getDistance() + SphericalUtil.computeDistanceBetween(points.get(points.size() - 1), latLng));
            }
            points.add(latLng);
        }
        refresh();
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Without fine-location permission no updates are requested. onRequestPermissionsResult
        // calls this again after the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // This asks for a fix about every second at high accuracy, delivered to
            // onLocationChanged.
            LocationRequest request = new LocationRequest().setInterval(1000).setFastestInterval(1000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs whatever the user answered, because onConnected checks the permission again
        // itself.
        if (requestCode == 99 && apiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings resolution comes back as 214, as the constant's comment notes.
        if (requestCode == 214 && apiClient.isConnected()) {
            // Back from the location settings: ask for updates again, now that they can come.
            onConnected(null);
        } else if (requestCode == REQUEST_POINTS_FILE && resultCode == RESULT_OK && data != null
                && data.getData() != null && getMap() != null) {
            // This requires a ready map, because the replacing editor is attached to it.
            loadPointsFile(data.getData());
            // The file's points replace the measurement: a new editable view of the same kind takes them.
            setEditor(editableView instanceof EditPolygon ? new EditPolygon(this) : new EditPolyline(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Updates are removed only when the client is connected, since they are only requested
        // once it is.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        super.onDestroy();
    }
}
