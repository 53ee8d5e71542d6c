package com.obterio.gpsdirections.traffic.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;
import com.obterio.gpsdirections.traffic.utils.EditableView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.map.listeners.ActivityResultHandler;
import app.map.listeners.AreaModeClickListener;
import app.map.listeners.ClearSelectionClickListener;
import app.map.listeners.ConfirmSelectionClickListener;
import app.map.listeners.CurrentLocationClickListener;
import app.map.listeners.DistanceModeClickListener;
import app.map.listeners.ElevationModeClickListener;
import app.map.listeners.EmptyClickListener;
import app.map.listeners.FinishActivityClickListener;
import app.map.listeners.ItemSelectClickListener;
import app.map.listeners.LocationSettingsCanceledListener;
import app.map.listeners.LocationSettingsErrorListener;
import app.map.listeners.MapTypeFourClickListener;
import app.map.listeners.MapTypeOneClickListener;
import app.map.listeners.MapTypeThreeClickListener;
import app.map.listeners.MapTypeTwoClickListener;
import app.map.listeners.ResetPanelClickListener;
import app.map.listeners.ResultsPanelClickListener;
import app.map.listeners.SearchActionListener;
import app.map.listeners.SearchEditorListener;
import app.map.listeners.ToggleViewClickListener;
import app.map.listeners.TrackLoader;
import app.model.Coordinate;
import app.ui.ItemListener;

/**
 * The distance map: taps draw a line (distance, elevation) or a polygon (area) on an editable view
 * over the map, and the bar on top shows its length or area. The results panel lists every unit,
 * the edit panels step through, undo and delete points, and a track file of "lat,lng" lines can be
 * loaded from the more panel.
 */
public class Map4DistanceMapActivity extends AppCompatActivity implements OnMapReadyCallback, ItemListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    public enum MeasureMode { DISTANCE, AREA, ELEVATION }

    /** Request code of the track file pick; the location-settings resolution comes back as 214. */
    public static final int REQUEST_TRACK_FILE = 215;

    public static boolean metric = true;
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    public MeasureMode mode = MeasureMode.DISTANCE;
    public GoogleMap map;
    public EditableView editableView;
    public int mapType;
    public SharedPreferences.Editor editor;
    public boolean interstitialReady;

    // The measurement: its points in order, what addPoint drew for them and the length in metres.
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> lines = new ArrayList<>();
    public float distance;

    public TextView measureText;
    public CustomEditText searchInput;
    public TextView mapTypeOneButton, mapTypeTwoButton, mapTypeThreeButton, mapTypeFourButton;
    public View morePanel, resultsPanel, resultsBackground;
    public View firstOptionButton, secondOptionButton, thirdOptionButton;
    public TextView distanceLabel, areaLabel, elevationLabel, resultsLabel, moreLabel;
    public ImageView distanceIcon, areaIcon, elevationIcon, resultsIcon, moreIcon;
    public boolean editPanelShown;
    public TextView coordinatesText;
    public View controlsPanel, editPanel;
    public ViewGroup editorLayout;

    public GoogleApiClient apiClient;
    public Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_map);
        SharedPreferences prefs = getSharedPreferences("PREF_LOCATION_MAPS", MODE_PRIVATE);
        editor = prefs.edit();
        mapType = prefs.getInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL);
        metric = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("metric", true);

        measureText = findViewById(R.id.tv_measure);
        searchInput = findViewById(R.id.et_search);
        searchInput.setDrawableClickListener(new SearchActionListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        findViewById(R.id.img_back).setOnClickListener(new FinishActivityClickListener(this));
        findViewById(R.id.img_my_location).setOnClickListener(new CurrentLocationClickListener(this));

        mapTypeOneButton = findViewById(R.id.tv_normal);
        mapTypeTwoButton = findViewById(R.id.tv_satellite);
        mapTypeThreeButton = findViewById(R.id.tv_terrain);
        mapTypeFourButton = findViewById(R.id.tv_hybrid);
        mapTypeOneButton.setOnClickListener(new MapTypeOneClickListener(this));
        mapTypeTwoButton.setOnClickListener(new MapTypeTwoClickListener(this));
        mapTypeThreeButton.setOnClickListener(new MapTypeThreeClickListener(this));
        mapTypeFourButton.setOnClickListener(new MapTypeFourClickListener(this));

        morePanel = findViewById(R.id.ll_menu_layout);
        firstOptionButton = findViewById(R.id.btn_option_first);
        secondOptionButton = findViewById(R.id.btn_option_second);
        thirdOptionButton = findViewById(R.id.btn_option_third);
        findViewById(R.id.btn_load_file).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("text/*"), REQUEST_TRACK_FILE));

        distanceLabel = findViewById(R.id.tv_distance);
        distanceIcon = findViewById(R.id.img_distance);
        areaLabel = findViewById(R.id.tv_area);
        areaIcon = findViewById(R.id.img_area);
        elevationLabel = findViewById(R.id.tv_elevation);
        elevationIcon = findViewById(R.id.img_elevation);
        resultsLabel = findViewById(R.id.tv_units);
        resultsIcon = findViewById(R.id.img_units);
        moreLabel = findViewById(R.id.tv_menu);
        moreIcon = findViewById(R.id.img_menu);
        findViewById(R.id.ll_distance).setOnClickListener(new DistanceModeClickListener(this));
        findViewById(R.id.ll_area).setOnClickListener(new AreaModeClickListener(this));
        findViewById(R.id.ll_elevation).setOnClickListener(new ElevationModeClickListener(this));
        findViewById(R.id.ll_units).setOnClickListener(new ResultsPanelClickListener(this));
        findViewById(R.id.ll_menu).setOnClickListener(new ResetPanelClickListener(this));

        resultsPanel = findViewById(R.id.ll_units_panel);
        resultsBackground = findViewById(R.id.view_units_overlay);
        resultsBackground.setOnClickListener(new EmptyClickListener(this));

        coordinatesText = findViewById(R.id.tv_coordinate);
        controlsPanel = findViewById(R.id.ll_control);
        editPanel = findViewById(R.id.ll_confirm);
        findViewById(R.id.btn_edit).setOnClickListener(new ToggleViewClickListener(this));
        findViewById(R.id.btn_next).setOnClickListener(new ConfirmSelectionClickListener(this));
        findViewById(R.id.btn_undo).setOnClickListener(new ClearSelectionClickListener(this));
        findViewById(R.id.btn_delete).setOnClickListener(new ItemSelectClickListener(this));

        editorLayout = findViewById(R.id.fl_editor);
        // The screen starts measuring distance, its entry marked as the distance listener marks it.
        findViewById(R.id.ll_distance).performClick();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).build();
        apiClient.connect();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        interstitialReady = true;
        // The saved map type is applied through its own button, which also marks it selected.
        TextView[] typeButtons = {mapTypeOneButton, mapTypeTwoButton, mapTypeThreeButton, mapTypeFourButton};
        typeButtons[mapType - 1].performClick();
        updateDisplay();

        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addAllLocationRequests(Collections.singletonList(
                        new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)))
                .setAlwaysShow(true).build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(request);
        task.addOnSuccessListener(new ActivityResultHandler(this));
        task.addOnFailureListener(new LocationSettingsErrorListener(this));
        task.addOnCanceledListener(new LocationSettingsCanceledListener(this));
    }

    /**
     * Shows the measurement for mode and metric. Area is measured on a polygon, distance and
     * elevation on a line: once the map is ready, the editable view is made to match the mode.
     */
    public void updateDisplay() {
        if (map != null && (editableView == null
                || (mode == MeasureMode.AREA) != (editableView instanceof EditPolygon))) {
            setEditor(mode == MeasureMode.AREA ? new EditPolygon(this) : new EditPolyline(this));
        }
        if (mode == MeasureMode.AREA) {
            double area = SphericalUtil.computeArea(points);
            measureText.setText(metric ? numberFormat.format(area / 10000) + " ha"
                    : numberFormat.format(area / 4046.8726099) + " ac");
        } else {
            measureText.setText(metric ? numberFormat.format(distance / 1000) + " km"
                    : numberFormat.format(distance / 1609.344) + " mi");
        }
    }

    /** Puts a new editable view over the map in place of the old one, with the measured points. */
    private void setEditor(EditableView view) {
        if (editableView != null) {
            editableView.setMap(null);
            editorLayout.removeView(editableView);
        }
        editableView = view;
        editorLayout.addView(view);
        view.setMap(map);
        view.setDataChangeListener(this);
        markers.clear();
        lines.clear();
        List<LatLng> kept = new ArrayList<>(points);
        for (int i = 0; i < kept.size(); i++) {
            Coordinate point = new Coordinate(kept.get(i).latitude, kept.get(i).longitude);
            if (view instanceof EditPolygon) {
                ((EditPolygon) view).insertPoint(i, point);
            } else {
                ((EditPolyline) view).insertPoint(i, point);
            }
        }
    }

    /** Adds a point at the end of the measurement, with its marker and the line from the last one. */
    public void addPoint(LatLng latLng) {
        if (!points.isEmpty()) {
            LatLng last = points.get(points.size() - 1);
            distance += SphericalUtil.computeDistanceBetween(last, latLng);
            lines.add(map.addPolyline(new PolylineOptions().addAll(Arrays.asList(last, latLng))
                    .width(4f).color(Color.BLACK)));
        }
        points.add(latLng);
        markers.add(map.addMarker(new MarkerOptions().position(latLng)));
        updateDisplay();
    }

    /** The editable view's points changed: they become the measurement. */
    @Override
    public void onCancel() {
        points.clear();
        distance = 0;
        for (Coordinate point : editableView.getPoints()) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            if (!points.isEmpty()) {
                distance += SphericalUtil.computeDistanceBetween(points.get(points.size() - 1), latLng);
            }
            points.add(latLng);
        }
        updateDisplay();
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationRequest request = new LocationRequest().setInterval(1000).setFastestInterval(1000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // The camera goes to the first fix; later fixes only update the last location.
        if (lastLocation == null && location != null && map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 16f));
        }
        lastLocation = location;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99 && apiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 214 && apiClient.isConnected()) {
            // Back from the location settings: ask for updates again, now that they can come.
            onConnected(null);
        } else if (requestCode == REQUEST_TRACK_FILE && resultCode == RESULT_OK && data != null
                && data.getData() != null && map != null) {
            TrackLoader.loadTrack(data.getData(), this);
        }
    }

    @Override
    protected void onDestroy() {
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        super.onDestroy();
    }
}
