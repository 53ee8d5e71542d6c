/*
 * Builds the distance-measuring map screen. onCreate reads the saved map type and unit choice,
 * finds each view, gives every button a listener built on this activity, and then starts the map
 * setup. onMapReady keeps the map, replays the saved map type through its button, shows the
 * measurement and checks location settings. The superclass reaches the length, map, redraw and
 * track loading through the overridden hooks, while public fields hold the mode, map, panels and
 * last fix.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.MeasureMapActivity;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;

import app.map.listeners.LocationSettingsSuccessListener;
import app.map.listeners.AreaModeClickListener;
import app.map.listeners.UndoClickListener;
import app.map.listeners.ConfirmSelectionClickListener;
import app.map.listeners.CurrentLocationClickListener;
import app.map.listeners.DistanceModeClickListener;
import app.map.listeners.ElevationModeClickListener;
import app.map.listeners.EmptyClickListener;
import app.map.listeners.FinishActivityClickListener;
import app.map.listeners.DeleteSelectedListener;
import app.map.listeners.LocationSettingsCanceledListener;
import app.map.listeners.LocationSettingsErrorListener;
import app.map.listeners.HybridMapTypeClickListener;
import app.map.listeners.NormalMapTypeClickListener;
import app.map.listeners.TerrainMapTypeClickListener;
import app.map.listeners.SatelliteMapTypeClickListener;
import app.map.listeners.ResetPanelClickListener;
import app.map.listeners.ResultsPanelClickListener;
import app.map.listeners.SearchActionListener;
import app.map.listeners.SearchEditorListener;
import app.map.listeners.ToggleViewClickListener;
import app.map.listeners.TrackLoader;

/**
 * The distance map: taps draw a line (distance, elevation) or a polygon (area) on an editable view
 * over the map, and the bar on top shows its length or area. The results panel lists every unit,
 * the edit panels step through, undo and delete points, and a track file of "lat,lng" lines can be
 * loaded from the more panel.
 */
public class Map4DistanceMapActivity extends MeasureMapActivity {

    /**
     * updateDisplay passes true only for AREA, so DISTANCE and ELEVATION are both shown as a
     * length.
     */
    public enum MeasureMode { DISTANCE, AREA, ELEVATION }

    /**
     * Static, so one value serves every instance. onCreate reloads it from the settings
     * preferences each time, with true when nothing is saved.
     */
    public static boolean metric = true;

    public MeasureMode mode = MeasureMode.DISTANCE;
    public GoogleMap map;
    /**
     * Set true only in onMapReady and never reset in this class.
     */
    public boolean interstitialReady;

    // The length of the measurement in metres.
    public float distance;

    public CustomEditText searchInput;
    public TextView normalMapButton, satelliteMapButton, terrainMapButton, hybridMapButton;
    public View morePanel, resultsPanel, resultsBackground;
    public View firstOptionButton, secondOptionButton, thirdOptionButton;
    public TextView resultsLabel, moreLabel;
    public ImageView resultsIcon, moreIcon;
    public boolean editPanelShown;
    public TextView coordinatesText;
    public View controlsPanel, editPanel;

    /**
     * The newest fix, or null until one arrives. onLocationChanged uses the null state to spot the
     * first fix.
     */
    public Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_map);
        SharedPreferences prefs = getSharedPreferences("PREF_LOCATION_MAPS", MODE_PRIVATE);
        editor = prefs.edit();
        // mapType must be one of the four map types (1 to 4), because onMapReady uses it to index
        // the button array. With nothing saved it is MAP_TYPE_NORMAL.
        mapType = prefs.getInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL);
        metric = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("metric", true);

        measureText = findViewById(R.id.tv_measure);
        searchInput = findViewById(R.id.et_search);
        // A tap on the field's drawable (see CustomEditText) and the keyboard's editor action both
        // start a search.
        searchInput.setDrawableClickListener(new SearchActionListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        findViewById(R.id.img_back).setOnClickListener(new FinishActivityClickListener(this));
        findViewById(R.id.img_my_location).setOnClickListener(new CurrentLocationClickListener(this));

        normalMapButton = findViewById(R.id.tv_normal);
        satelliteMapButton = findViewById(R.id.tv_satellite);
        terrainMapButton = findViewById(R.id.tv_terrain);
        hybridMapButton = findViewById(R.id.tv_hybrid);
        normalMapButton.setOnClickListener(new NormalMapTypeClickListener(this));
        satelliteMapButton.setOnClickListener(new SatelliteMapTypeClickListener(this));
        terrainMapButton.setOnClickListener(new TerrainMapTypeClickListener(this));
        hybridMapButton.setOnClickListener(new HybridMapTypeClickListener(this));

        morePanel = findViewById(R.id.ll_menu_layout);
        firstOptionButton = findViewById(R.id.btn_option_first);
        secondOptionButton = findViewById(R.id.btn_option_second);
        thirdOptionButton = findViewById(R.id.btn_option_third);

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
        findViewById(R.id.btn_undo).setOnClickListener(new UndoClickListener(this));
        findViewById(R.id.btn_delete).setOnClickListener(new DeleteSelectedListener(this));
        // Comes after every view is found, because onMapReady clicks the map type buttons and
        // updateDisplay writes to measureText. Both must be set before the map arrives.
        setUpMeasureMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        interstitialReady = true;
        // The saved map type is applied through its own button, which also marks it selected.
        TextView[] typeButtons = {normalMapButton, satelliteMapButton, terrainMapButton, hybridMapButton};
        // MAP_TYPE_NORMAL, SATELLITE, TERRAIN and HYBRID are 1 to 4, so mapType - 1 picks the
        // matching button; for example, 2 gives index 1, the satellite button. A value outside 1
        // to 4 throws ArrayIndexOutOfBoundsException.
        typeButtons[mapType - 1].performClick();
        updateDisplay();
        // Checked only after the map and the display are ready. Success, error and a cancelled
        // prompt each go to their own listener built on this activity.
        checkLocationSettings(new LocationSettingsSuccessListener(this), new LocationSettingsErrorListener(this),
                new LocationSettingsCanceledListener(this));
    }

    /** Shows the measurement for mode and metric. */
    public void updateDisplay() {
        showMeasurement(mode == MeasureMode.AREA, metric);
    }

    @Override
    protected GoogleMap getMap() {
        return map;
    }

    @Override
    protected double getDistance() {
        // Widens the float field back to double, so the result keeps the float's rounding.
        return distance;
    }

    /** The length is kept as a float: each sum is rounded to one, as += on the field rounds it. */
    @Override
    protected void setDistance(double metres) {
        // Example: 1000.123456789 is stored as about 1000.1235, the nearest float. Above 16777216
        // m a float cannot hold every whole metre.
        distance = (float) metres;
    }

    /** The float length divided as a float, as the bar has always shown it. */
    @Override
    protected double kilometres() {
        // A float divided by an int stays a float before widening. 1234.5 m gives 1.2345 km, but
        // only to about seven significant digits.
        return distance / 1000;
    }

    @Override
    protected void refresh() {
        // The superclass's refresh hook just redraws the measurement bar.
        updateDisplay();
    }

    @Override
    protected void loadPointsFile(Uri uri) {
        TrackLoader.loadTrack(uri, this);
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
}
