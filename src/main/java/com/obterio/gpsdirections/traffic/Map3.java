/*
 * The measuring screen supplies the state that MeasureMapActivity works on: the map, the length,
 * the mode and the metric flag. It hands them in through the base class's abstract hooks. onCreate
 * wires each control to a listener class from app.listeners that takes this screen. Those listener
 * classes read and write its public fields, and setUpMeasureMap runs last. Once the map is ready,
 * onMapReady applies the saved map type, draws the measurement and starts the location settings
 * check. Location fixes then move the camera once and keep the location that the save button uses.
 */
package com.obterio.gpsdirections.traffic;

import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.hsalf.smilerating.SmileRating;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;

import app.listeners.AreaModeListener;
import app.listeners.UndoClickListener;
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
import app.listeners.HybridMapTypeClickListener;
import app.listeners.SatelliteMapTypeClickListener;
import app.listeners.SmileRatingListener;
import app.listeners.TerrainMapTypeClickListener;
import app.listeners.TogglePanelClick;

/**
 * The measuring map: taps draw a line (distance, elevation) or a polygon (area) on an editable
 * view over the map, and the bar on top shows its length or area. The units panel lists every unit,
 * the edit panel steps through, undoes and deletes points, a route file of "lat,lng" lines can be
 * loaded, and the current location can be saved.
 */
public class Map3 extends MeasureMapActivity {

    /**
     * Only AREA changes how the measurement is drawn and shown. ELEVATION is drawn as a line and
     * shows a length, just like DISTANCE.
     */
    public enum MeasureMode { DISTANCE, AREA, ELEVATION }

    /**
     * The flag is static, so every instance and listener shares it. It is reloaded from the
     * "settings" preferences each time the screen is created.
     */
    public static boolean metric = true;

    /**
     * The screen starts in DISTANCE mode, the same mode whose entry setUpMeasureMap clicks.
     */
    public MeasureMode measureMode = MeasureMode.DISTANCE;
    public GoogleMap googleMap;
    /**
     * This becomes true only in onMapReady, so it stays false if the map never loads.
     */
    public boolean showAdOnExit;

    // The length of the measurement in metres.
    public double totalDistance;

    public CustomEditText searchEditText;
    public TextView normalButton, satelliteButton, terrainButton, hybridButton;
    public View menuLayout, unitsPanel, unitsOverlay;
    public TextView unitsLabel, menuLabel;
    public ImageView unitsIcon, menuIcon;
    /**
     * panelOpen is not touched in this class, so its value depends only on the listeners that
     * change it.
     */
    public boolean panelOpen;
    public TextView coordinateText;
    public View controlLayout, confirmLayout;
    /**
     * showSelector keeps this flag in step with the visibility of the selector panel and overlay.
     */
    public boolean selectorVisible;
    public View selectorPanel, selectorOverlay;

    public PointsDatabase pointsDb;
    /**
     * This stays null until the first fix. onLocationChanged relies on that null to recognise the
     * first fix.
     */
    public Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map3);
        // These preferences hold the map type under TYPE_MAP3 and the rating flag under IS_RATE.
        // The editor is kept in the base field for listeners to write with.
        SharedPreferences prefs = getSharedPreferences("PREF_LOCATION_MAPS", MODE_PRIVATE);
        editor = prefs.edit();
        // onMapReady uses mapType - 1 as an index into four buttons. The stored value must
        // therefore be one of the GoogleMap types 1 to 4 (normal, satellite, terrain, hybrid); a
        // stored 0 or 5 would throw there.
        mapType = prefs.getInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL);
        metric = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("metric", true);
        pointsDb = new PointsDatabase(this);

        // measureText is the base class's field, and showMeasurement writes into it, so it must be
        // found before any measurement is shown.
        measureText = findViewById(R.id.tv_measure);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setDrawableClickListener(new Map3SearchListener(this));
        searchEditText.setOnEditorActionListener(new Map3EditorActionListener(this));
        findViewById(R.id.img_back).setOnClickListener(new ExitClick(this));

        normalButton = findViewById(R.id.tv_normal);
        satelliteButton = findViewById(R.id.tv_satellite);
        terrainButton = findViewById(R.id.tv_terrain);
        hybridButton = findViewById(R.id.tv_hybrid);
        // Each type listener receives this screen, and onMapReady applies the saved type by
        // clicking one of these buttons.
        normalButton.setOnClickListener(new NormalMapTypeClickListener(this));
        satelliteButton.setOnClickListener(new SatelliteMapTypeClickListener(this));
        terrainButton.setOnClickListener(new TerrainMapTypeClickListener(this));
        hybridButton.setOnClickListener(new HybridMapTypeClickListener(this));

        menuLayout = findViewById(R.id.ll_menu_layout);
        unitsLabel = findViewById(R.id.tv_units);
        unitsIcon = findViewById(R.id.img_units);
        menuLabel = findViewById(R.id.tv_menu);
        menuIcon = findViewById(R.id.img_menu);
        // The distance entry's listener must be set before setUpMeasureMap, because
        // setUpMeasureMap clicks that entry.
        findViewById(R.id.ll_distance).setOnClickListener(new DistanceModeListener(this));
        findViewById(R.id.ll_area).setOnClickListener(new AreaModeListener(this));
        findViewById(R.id.ll_elevation).setOnClickListener(new ElevationModeListener(this));
        findViewById(R.id.ll_units).setOnClickListener(new MeasureUnitsListener(this));
        findViewById(R.id.ll_menu).setOnClickListener(new PanelModeListener(this));

        unitsPanel = findViewById(R.id.ll_units_panel);
        unitsOverlay = findViewById(R.id.view_units_overlay);
        unitsOverlay.setOnClickListener(new EmptyClickListener(this));

        findViewById(R.id.btn_save_point).setOnClickListener(new PointSaveClickListener(this));

        coordinateText = findViewById(R.id.tv_coordinate);
        controlLayout = findViewById(R.id.ll_control);
        confirmLayout = findViewById(R.id.ll_confirm);
        findViewById(R.id.btn_edit).setOnClickListener(new TogglePanelClick(this));
        findViewById(R.id.btn_next).setOnClickListener(new ConfirmLocationClick(this));
        findViewById(R.id.btn_undo).setOnClickListener(new UndoClickListener(this));

        // The delete button asks first: the selector panel over a backdrop that a tap closes.
        selectorPanel = findViewById(R.id.ll_selector_panel);
        selectorOverlay = findViewById(R.id.view_selector_overlay);
        // The delete button opens the selector but deletes nothing by itself.
        // DeleteSelectedListener does the deleting.
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelector(true);
            }
        });
        // A tap on the backdrop hides the panel and the backdrop together.
        selectorOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelector(false);
            }
        });
        findViewById(R.id.btn_delete_selected).setOnClickListener(new DeleteSelectedListener(this));
        // This call must come after all the listeners above. It clicks the distance entry, asks
        // for the map and connects the location client.
        setUpMeasureMap();

        // The rating dialog is shown on every creation until something stores IS_RATE as true;
        // nothing in this class stores it.
        if (!prefs.getBoolean("IS_RATE", false)) {
            showRateDialog();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // From here getMap is no longer null, so showMeasurement can build the editable view.
        googleMap = map;
        showAdOnExit = true;
        // The saved map type is applied through its own button, which also marks it selected.
        TextView[] typeButtons = {normalButton, satelliteButton, terrainButton, hybridButton};
        // For example, a stored mapType of 3 (terrain) gives index 2 and clicks terrainButton.
        typeButtons[mapType - 1].performClick();
        // This is the first call made with a map present, so it creates the editable view for the
        // current mode.
        refreshMeasurement();
        // The three listener classes decide what happens when the settings are on, off, or the
        // check is cancelled.
        checkLocationSettings(new MapResultListener(this), new MapErrorHandler(this),
                new LocationCanceledListener(this));
    }

    /** Shows the measurement for measureMode and metric. */
    public void refreshMeasurement() {
        // For example, ELEVATION passes false, so the view is a line and the bar shows a length.
        showMeasurement(measureMode == MeasureMode.AREA, metric);
    }

    @Override
    protected GoogleMap getMap() {
        return googleMap;
    }

    @Override
    protected double getDistance() {
        return totalDistance;
    }

    @Override
    protected void setDistance(double metres) {
        // The base class calls this from addPoint and onPointsChanged to keep the running length.
        totalDistance = metres;
    }

    @Override
    protected void refresh() {
        refreshMeasurement();
    }

    @Override
    protected void loadPointsFile(Uri uri) {
        // The base class then replaces the editable view, so the points loaded here are what it
        // draws.
        MapUtils.loadRouteFile(uri, this);
    }

    private void showSelector(boolean visible) {
        selectorVisible = visible;
        selectorPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        selectorOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showRateDialog() {
        // The layout is inflated without a parent, and the dialog becomes its container.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_enjoying_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        ((SmileRating) view.findViewById(R.id.smile_rating))
                .setOnSmileySelectionListener(new SmileRatingListener(this, this, dialog));
        // btn_ask and btn_remid each take the dialog, so their listeners can close it.
        view.findViewById(R.id.btn_ask).setOnClickListener(new RateClickListener(this, dialog));
        view.findViewById(R.id.btn_remid).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The camera goes to the first fix; later fixes only update the location to save.
        if (currentLocation == null && location != null && googleMap != null) {
            // The zoom of 16 frames the area around the fix. This runs only while currentLocation
            // is still null.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 16f));
        }
        // The fix is stored after the check. If the first fix comes before onMapReady, the camera
        // stays put, because currentLocation is then no longer null.
        currentLocation = location;
    }
}
