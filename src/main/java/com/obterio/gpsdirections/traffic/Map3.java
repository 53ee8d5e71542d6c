package com.obterio.gpsdirections.traffic;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.hsalf.smilerating.SmileRating;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;
import com.obterio.gpsdirections.traffic.utils.EditableView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.listeners.AreaModeListener;
import app.listeners.ClearSearchClick;
import app.listeners.ConfirmLocationClick;
import app.listeners.DeleteSelectedListener;
import app.listeners.DismissClickListener;
import app.listeners.DistanceModeListener;
import app.listeners.ElevationModeListener;
import app.listeners.EmptyClickListener;
import app.listeners.ExitClick;
import app.listeners.LocationCanceledListener;
import app.listeners.Map3EditorActionListener;
import app.listeners.Map3SearchListener;
import app.listeners.MapErrorHandler;
import app.listeners.MapResultListener;
import app.listeners.MapUtils;
import app.listeners.MeasureUnitsListener;
import app.listeners.NormalMapTypeClickListener;
import app.listeners.PanelModeListener;
import app.listeners.PointSaveClickListener;
import app.listeners.PointsDatabase;
import app.listeners.RateClickListener;
import app.listeners.RecButtonListener;
import app.listeners.SatelliteMapTypeClickListener;
import app.listeners.SmileRatingListener;
import app.listeners.TerrainMapTypeClickListener;
import app.listeners.TogglePanelClick;
import app.model.Coordinate;
import app.ui.ItemListener;

/**
 * The measuring map: taps draw a line (distance, elevation) or a polygon (area) on an editable
 * view over the map, and the bar on top shows its length or area. The units panel lists every unit,
 * the edit panel steps through, undoes and deletes points, a route file of "lat,lng" lines can be
 * loaded, and the current location can be saved.
 */
public class Map3 extends AppCompatActivity implements OnMapReadyCallback, ItemListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    public enum MeasureMode { DISTANCE, AREA, ELEVATION }

    /** Request code of the route file pick; the location-settings resolution comes back as 214. */
    public static final int REQUEST_ROUTE_FILE = 215;

    public static boolean metric = true;
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    public MeasureMode measureMode = MeasureMode.DISTANCE;
    public GoogleMap googleMap;
    public EditableView editableView;
    public int mapType;
    public SharedPreferences.Editor editor;
    public boolean showAdOnExit;

    // The measurement: its points in order, what addPoint drew for them and the length in metres.
    public List<LatLng> points = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> lines = new ArrayList<>();
    public double totalDistance;

    public TextView measureText;
    public CustomEditText searchEditText;
    public TextView normalButton, satelliteButton, terrainButton, hybridButton;
    public View menuLayout, unitsPanel, unitsOverlay;
    public TextView distanceLabel, areaLabel, elevationLabel, unitsLabel, menuLabel;
    public ImageView distanceIcon, areaIcon, elevationIcon, unitsIcon, menuIcon;
    public boolean panelOpen;
    public TextView coordinateText;
    public View controlLayout, confirmLayout;
    public boolean selectorVisible;
    public View selectorPanel, selectorOverlay;
    public ViewGroup editorLayout;

    public PointsDatabase pointsDb;
    public GoogleApiClient apiClient;
    public Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map3);
        SharedPreferences prefs = getSharedPreferences("PREF_LOCATION_MAPS", MODE_PRIVATE);
        editor = prefs.edit();
        mapType = prefs.getInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL);
        metric = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("metric", true);
        pointsDb = new PointsDatabase(this);

        measureText = findViewById(R.id.tv_measure);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setDrawableClickListener(new Map3SearchListener(this));
        searchEditText.setOnEditorActionListener(new Map3EditorActionListener(this));
        findViewById(R.id.img_back).setOnClickListener(new ExitClick(this));

        normalButton = findViewById(R.id.tv_normal);
        satelliteButton = findViewById(R.id.tv_satellite);
        terrainButton = findViewById(R.id.tv_terrain);
        hybridButton = findViewById(R.id.tv_hybrid);
        normalButton.setOnClickListener(new NormalMapTypeClickListener(this));
        satelliteButton.setOnClickListener(new SatelliteMapTypeClickListener(this));
        terrainButton.setOnClickListener(new TerrainMapTypeClickListener(this));
        hybridButton.setOnClickListener(new RecButtonListener(this));

        menuLayout = findViewById(R.id.ll_menu_layout);
        distanceLabel = findViewById(R.id.tv_distance);
        distanceIcon = findViewById(R.id.img_distance);
        areaLabel = findViewById(R.id.tv_area);
        areaIcon = findViewById(R.id.img_area);
        elevationLabel = findViewById(R.id.tv_elevation);
        elevationIcon = findViewById(R.id.img_elevation);
        unitsLabel = findViewById(R.id.tv_units);
        unitsIcon = findViewById(R.id.img_units);
        menuLabel = findViewById(R.id.tv_menu);
        menuIcon = findViewById(R.id.img_menu);
        findViewById(R.id.ll_distance).setOnClickListener(new DistanceModeListener(this));
        findViewById(R.id.ll_area).setOnClickListener(new AreaModeListener(this));
        findViewById(R.id.ll_elevation).setOnClickListener(new ElevationModeListener(this));
        findViewById(R.id.ll_units).setOnClickListener(new MeasureUnitsListener(this));
        findViewById(R.id.ll_menu).setOnClickListener(new PanelModeListener(this));

        unitsPanel = findViewById(R.id.ll_units_panel);
        unitsOverlay = findViewById(R.id.view_units_overlay);
        unitsOverlay.setOnClickListener(new EmptyClickListener(this));

        findViewById(R.id.btn_save_point).setOnClickListener(new PointSaveClickListener(this));
        findViewById(R.id.btn_load_file).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("text/*"), REQUEST_ROUTE_FILE));

        coordinateText = findViewById(R.id.tv_coordinate);
        controlLayout = findViewById(R.id.ll_control);
        confirmLayout = findViewById(R.id.ll_confirm);
        findViewById(R.id.btn_edit).setOnClickListener(new TogglePanelClick(this));
        findViewById(R.id.btn_next).setOnClickListener(new ConfirmLocationClick(this));
        findViewById(R.id.btn_undo).setOnClickListener(new ClearSearchClick(this));

        // The delete button asks first: the selector panel over a backdrop that a tap closes.
        selectorPanel = findViewById(R.id.ll_selector_panel);
        selectorOverlay = findViewById(R.id.view_selector_overlay);
        findViewById(R.id.btn_delete).setOnClickListener(v -> showSelector(true));
        selectorOverlay.setOnClickListener(v -> showSelector(false));
        findViewById(R.id.btn_delete_selected).setOnClickListener(new DeleteSelectedListener(this));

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

        if (!prefs.getBoolean("IS_RATE", false)) {
            showRateDialog();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        showAdOnExit = true;
        // The saved map type is applied through its own button, which also marks it selected.
        TextView[] typeButtons = {normalButton, satelliteButton, terrainButton, hybridButton};
        typeButtons[mapType - 1].performClick();
        refreshMeasurement();

        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addAllLocationRequests(Collections.singletonList(
                        new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)))
                .setAlwaysShow(true).build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(request);
        task.addOnSuccessListener(new MapResultListener(this));
        task.addOnFailureListener(new MapErrorHandler(this));
        task.addOnCanceledListener(new LocationCanceledListener(this));
    }

    /**
     * Shows the measurement for measureMode and metric. Area is measured on a polygon, distance and
     * elevation on a line: once the map is ready, the editable view is made to match the mode.
     */
    public void refreshMeasurement() {
        if (googleMap != null && (editableView == null
                || (measureMode == MeasureMode.AREA) != (editableView instanceof EditPolygon))) {
            setEditor(measureMode == MeasureMode.AREA ? new EditPolygon(this) : new EditPolyline(this));
        }
        if (measureMode == MeasureMode.AREA) {
            double area = SphericalUtil.computeArea(points);
            measureText.setText(metric ? numberFormat.format(area / 10000) + " ha"
                    : numberFormat.format(area / 4046.8726099) + " ac");
        } else {
            measureText.setText(metric ? numberFormat.format(totalDistance / 1000) + " km"
                    : numberFormat.format(totalDistance / 1609.344) + " mi");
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
        view.setMap(googleMap);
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
            totalDistance += SphericalUtil.computeDistanceBetween(last, latLng);
            lines.add(googleMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(last, latLng))
                    .width(4f).color(Color.BLACK)));
        }
        points.add(latLng);
        markers.add(googleMap.addMarker(new MarkerOptions().position(latLng)));
        refreshMeasurement();
    }

    /** The editable view's points changed: they become the measurement. */
    @Override
    public void onCancel() {
        points.clear();
        totalDistance = 0;
        for (Coordinate point : editableView.getPoints()) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            if (!points.isEmpty()) {
                totalDistance += SphericalUtil.computeDistanceBetween(points.get(points.size() - 1), latLng);
            }
            points.add(latLng);
        }
        refreshMeasurement();
    }

    @Override
    public void onItemSelected(int position) {
    }

    private void showSelector(boolean visible) {
        selectorVisible = visible;
        selectorPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        selectorOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showRateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_enjoying_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        ((SmileRating) view.findViewById(R.id.smile_rating))
                .setOnSmileySelectionListener(new SmileRatingListener(this, this, dialog));
        view.findViewById(R.id.btn_ask).setOnClickListener(new RateClickListener(this, dialog));
        view.findViewById(R.id.btn_remid).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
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
        // The camera goes to the first fix; later fixes only update the location to save.
        if (currentLocation == null && location != null && googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 16f));
        }
        currentLocation = location;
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
        } else if (requestCode == REQUEST_ROUTE_FILE && resultCode == RESULT_OK && data != null
                && data.getData() != null && googleMap != null) {
            MapUtils.loadRouteFile(data.getData(), this);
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
