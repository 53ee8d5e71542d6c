/*
 * Robolectric tests for the measuring map screen Map3. Taps on the map add points, and their
 * spherical length or polygon area is shown in the chosen units. An editable overlay, EditPolyline
 * or EditPolygon, lets a point be selected, dragged by its handle, deleted and restored by undo.
 * Further tests cover geocoder search, saving the current location into a points table, loading a
 * route file, the saved map type, the rate dialog and the exit path. Every test starts from
 * open(), and Map3.metric is static and read back from storage at each open.
 */
package com.obterio.gpsdirections.traffic;

import static com.obterio.gpsdirections.traffic.AppRunner.tapMapView;
import static com.obterio.gpsdirections.traffic.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Map3Test {
    /**
     * The camera centre for every test; the expected search and save coordinates lie close to it.
     */
    private static final LatLng TOWN = new LatLng(51.2, -1.5);

    /**
     * Fixing the centre and zoom makes each pixel tap land on the same LatLng in every test, so
     * results can be checked against SphericalUtil values of the tapped points.
     */
    private static Map3 open() throws Exception {
        Map3 screen = (Map3) AppRunner.open("Measure distance and area");
        screen.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TOWN, 16));
        return screen;
    }

    /**
     * Builds one event at time zero with no meta state and dispatches it straight to the view, so
     * the view's own touch handling runs. The event is then recycled, because events from obtain
     * come from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the selected point's handle so that its tip lands on map pixel (x, y). */
    private static LatLng drag(Map3 screen, View handle, int x, int y) {
        // The expected position is read from the projection before the drag, for the same pixel
        // the handle's tip will reach.
        LatLng to = screen.googleMap.getProjection().fromScreenLocation(new Point(x, y));
        int[] editorOrigin = new int[2];
        // The move position is offset by the editor's on-screen origin, so map pixel (x, y)
        // reaches the handle in screen coordinates. The press lands at the handle's top centre, at
        // width / 2 and y 0.
        screen.editableView.getLocationOnScreen(editorOrigin);
        touch(handle, MotionEvent.ACTION_DOWN, handle.getLayoutParams().width / 2f, 0);
        touch(handle, MotionEvent.ACTION_MOVE, editorOrigin[0] + x, editorOrigin[1] + y);
        return to;
    }

    /**
     * Uses the screen's own static numberFormat, so expected strings round exactly as the screen
     * displays them.
     */
    private static String format(double value) {
        return Map3.numberFormat.format(value);
    }

    @Test
    public void tapsMeasureDistanceInEveryUnitAndMetricIsKept() throws Exception {
        Map3 screen = open();
        // The three pixel taps form a right angle, with legs of 140 and 190 pixels; tapMapView
        // returns the LatLng where each tap lands.
        List<LatLng> taps = Arrays.asList(tapMapView(screen, 60, 60), tapMapView(screen, 200, 60), tapMapView(screen, 200, 250));
        double metres = SphericalUtil.computeLength(taps);
        assertEquals(taps, screen.points);
        assertEquals(metres, screen.totalDistance, 1e-6);
        // While metric, the measure label shows metres / 1000 followed by ' km'.
        assertEquals(format(metres / 1000) + " km", text(screen, R.id.tv_measure));

        screen.findViewById(R.id.ll_units).performClick();
        assertEquals(View.VISIBLE, screen.unitsPanel.getVisibility());
        String units = text(screen, R.id.distance_unit);
        // The units panel starts with metres and kilometres followed by a blank line, holds feet,
        // yards and miles, and ends with nautical miles at 1852 m each.
        assertTrue(units, units.startsWith(format(metres) + " m\n" + format(metres / 1000) + " km\n\n"));
        assertTrue(units, units.contains(" ft\n") && units.contains(" yd\n") && units.contains(" mi\n")
                && units.endsWith(format(metres / 1852) + " nautical miles"));

        // The metric box flips the units of the measurement and is saved.
        CheckBox box = screen.findViewById(R.id.metric);
        assertTrue(box.isChecked());
        box.performClick();
        // Unchecking the box sets the static flag at once, and the label switches to miles at
        // 1609.344 m each.
        assertFalse(Map3.metric);
        assertEquals(format(metres / 1609.344) + " mi", text(screen, R.id.tv_measure));
        screen.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, screen.unitsPanel.getVisibility());
        // The flag is forced back to true before reopening, yet the new screen reads false. So the
        // choice came from storage, not from memory. The new screen has no points, hence '0 mi'.
        Map3.metric = true;
        Map3 again = open();
        assertFalse(Map3.metric);
        assertEquals(format(0) + " mi", text(again, R.id.tv_measure));
    }

    @Test
    public void areaModeMeasuresThePolygon() throws Exception {
        Map3 screen = open();
        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 200, 60);
        // Switching to area keeps the two points already tapped as corners and replaces the
        // editable overlay with an EditPolygon.
        screen.findViewById(R.id.ll_area).performClick();
        // The points measured so far become the corners of the polygon.
        assertTrue(screen.editableView instanceof EditPolygon);
        assertEquals(Arrays.asList(a, b), screen.points);
        LatLng c = tapMapView(screen, 200, 250);
        double area = SphericalUtil.computeArea(Arrays.asList(a, b, c));
        // The triangle must have a real area, above 1000 m², before its hectare display (area /
        // 10000) is checked.
        assertTrue(area > 1000);
        assertEquals(format(area / 10000) + " ha", text(screen, R.id.tv_measure));

        screen.findViewById(R.id.ll_units).performClick();
        String units = text(screen, R.id.area);
        // The area panel lists square metres, then hectares, includes square feet and U.S. survey
        // acres, and ends with square miles.
        assertTrue(units, units.startsWith(format(area) + " m\u00b2\n" + format(area / 10000) + " ha\n"));
        assertTrue(units, units.contains(" ft\u00b2\n") && units.contains(" ac (U.S. Survey)\n")
                && units.endsWith(" mi\u00b2"));

        // Back to distance: the same corners as a line.
        screen.findViewById(R.id.ll_distance).performClick();
        assertTrue(screen.editableView instanceof EditPolyline);
        // Back in distance mode, the three corners form an open line again, so totalDistance is
        // the length a-b-c without a closing side.
        assertEquals(SphericalUtil.computeLength(Arrays.asList(a, b, c)), screen.totalDistance, 1e-6);
    }

    @Test
    public void editingSelectsMovesUndoesAndDeletesPoints() throws Exception {
        Map3 screen = open();
        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 200, 60), c = tapMapView(screen, 200, 250);
        // Distance mode is active from the start, so the overlay is an EditPolyline here.
        EditPolyline line = (EditPolyline) screen.editableView;

        // A marker tap selects its point; next selects the following one and shows where it is.
        tapMapView(screen, b);
        // Selection is zero-based in tap order, so tapping b's marker gives index 1.
        assertEquals(1, line.getSelectedIndex());
        // Its info window shows what its marker carries: the point's number.
        View info = AppRunner.infoWindow(screen.googleMap);
        // The snippet holds the point's one-based number, so the second point shows '2'.
        assertEquals("2", ((TextView) info.findViewById(R.id.tv_info_snippet)).getText().toString());
        // Edit shows the confirm layout; next then moves the selection from 1 to 2.
        screen.findViewById(R.id.btn_edit).performClick();
        assertEquals(View.VISIBLE, screen.confirmLayout.getVisibility());
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(2, line.getSelectedIndex());
        // The coordinate label joins latitude and longitude with a comma, using Java's default
        // double text, and the camera centres exactly on the selected point.
        assertEquals(c.latitude + "," + c.longitude, text(screen, R.id.tv_coordinate));
        assertEquals(c, screen.googleMap.getCameraPosition().target);

        // Dragging the handle moves the point, and the measurement follows; undo puts it back.
        LatLng moved = drag(screen, line.fingerView, 100, 200);
        // Only the selected third point changes, and totalDistance matches the length of the new
        // list.
        assertEquals(Arrays.asList(a, b, moved), screen.points);
        assertEquals(SphericalUtil.computeLength(screen.points), screen.totalDistance, 1e-6);
        screen.findViewById(R.id.btn_undo).performClick();
        assertEquals(Arrays.asList(a, b, c), screen.points);
        // Undo restores c and hides the control layout.
        assertEquals(View.GONE, screen.controlLayout.getVisibility());

        // Delete with nothing selected only says so; with a point selected it removes it (undoable).
        screen.findViewById(R.id.btn_delete).performClick();
        // Delete first opens the selector panel. With nothing selected after the undo,
        // delete-selected shows no_selected, closes the panel and removes nothing.
        assertEquals(View.VISIBLE, screen.selectorPanel.getVisibility());
        screen.findViewById(R.id.btn_delete_selected).performClick();
        assertEquals(screen.getString(R.string.no_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.selectorPanel.getVisibility());
        tapMapView(screen, a);
        screen.findViewById(R.id.btn_delete).performClick();
        screen.findViewById(R.id.btn_delete_selected).performClick();
        // With a selected, deletion leaves b and c, so the distance is the single segment b-c.
        assertEquals(Arrays.asList(b, c), screen.points);
        assertEquals(SphericalUtil.computeDistanceBetween(b, c), screen.totalDistance, 1e-6);
        screen.findViewById(R.id.btn_undo).performClick();
        assertEquals(Arrays.asList(a, b, c), screen.points);
        // After undo puts a back at index 0, the first midpoint marker again sits between a and b.
        assertEquals(line.midpoint(a, b), line.midMarkers.get(0).getPosition());
    }

    @Test
    public void draggingAMidpointSplitsItsSegmentAndUndoRemovesTheNewPoint() throws Exception {
        Map3 screen = open();
        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 200, 60);
        EditPolyline line = (EditPolyline) screen.editableView;
        // A point selected before, and left where it was, is not where undo puts the new point.
        tapMapView(screen, a);
        // Tapping the midpoint marker of segment a-b clears the selection left by tapping a, so
        // selection reads -1 before the drag.
        tapMapView(screen, line.midpoint(a, b));
        assertEquals(-1, line.selection);

        // Dragging the midpoint's handle inserts the new point between a and b. The list becomes
        // a, moved, b and selection reads 2. Undo then removes the inserted point rather than
        // moving a.
        LatLng moved = drag(screen, line.fingerView, 130, 150);
        assertEquals(Arrays.asList(a, moved, b), screen.points);
        assertEquals(2, line.selection);
        screen.findViewById(R.id.btn_undo).performClick();
        assertEquals(Arrays.asList(a, b), screen.points);

        LatLng c = tapMapView(screen, 200, 250);
        screen.findViewById(R.id.ll_area).performClick();
        EditPolygon polygon = (EditPolygon) screen.editableView;
        tapMapView(screen, a);
        tapMapView(screen, polygon.midpoint(a, b));
        // The same split works on the polygon: the drag yields four corners, and undo returns to
        // a, b, c.
        drag(screen, polygon.fingerView, 130, 150);
        assertEquals(4, screen.points.size());
        screen.findViewById(R.id.btn_undo).performClick();
        assertEquals(Arrays.asList(a, b, c), screen.points);
    }

    @Test
    public void searchMovesTheCameraToTheFoundPlace() throws Exception {
        Map3 screen = open();
        // Zooming out to 5 first shows that a found place raises the zoom to 10.
        screen.googleMap.moveCamera(CameraUpdateFactory.zoomTo(5));

        // The keyboard's search action: the camera goes there, zoomed in to at least 10.
        shadowOf(screen).setCurrentFocus(screen.searchEditText);
        screen.searchEditText.setText("Brightwater Railway Station");
        screen.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Geocoding completes asynchronously, so the test waits until the camera reaches the
        // station's coordinates.
        AppRunner.waitFor(() -> screen.googleMap.getCameraPosition().target.equals(new LatLng(51.196, -1.5)));
        assertEquals(10f, screen.googleMap.getCameraPosition().zoom, 0f);

        // The search icon, with a name the Geocoder does not know.
        screen.searchEditText.setText("Nowhere");
        View field = screen.searchEditText;
        // An ACTION_UP two pixels inside the field's right edge acts as a tap on the search icon.
        // The unknown name gives no_location_found, and the camera stays on the station.
        touch(field, MotionEvent.ACTION_UP, field.getWidth() - 2, field.getHeight() / 2f);
        AppRunner.waitFor(() -> screen.getString(R.string.no_location_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new LatLng(51.196, -1.5), screen.googleMap.getCameraPosition().target);
    }

    @Test
    public void savesTheCurrentLocationKeepingSixtyPoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and both providers are off before opening, so the
        // screen starts with location unavailable.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Map3 screen = open();
        // The test reads and writes the screen's own points table through its helper.
        SQLiteDatabase db = screen.pointsDb.helper.getWritableDatabase();

        // Location off: the settings screen is asked for under 214, and without a fix nothing is saved.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(214, asked.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        screen.findViewById(R.id.btn_save_point).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "points"));

        // GPS is enabled and the settings intent returns RESULT_OK. The simulated fix is delivered
        // on the main looper, so the looper is idled before the camera is checked.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.2003);
        fix.setLongitude(-1.5003);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(51.2003, -1.5003), screen.googleMap.getCameraPosition().target);

        // Sixty rows are inserted straight into the empty table, taking ids 1 to 60, so the table
        // is already at sixty before the save.
        for (int i = 0; i < 60; i++) {
            db.execSQL("INSERT INTO points (latitude, longitude) VALUES ('0', '0')");
        }
        screen.findViewById(R.id.btn_save_point).performClick();
        // The toast reads 'Add ' followed by the latitude and longitude joined by a comma.
        assertEquals("Add 51.2003,-1.5003", ShadowToast.getTextOfLatestToast());
        db = screen.pointsDb.helper.getReadableDatabase();
        assertEquals(60, DatabaseUtils.queryNumEntries(db, "points"));
        // After the save the count is still 60 and the smallest id is 2. The new row went in and
        // row 1 was removed, so the table keeps the sixty newest, and the newest latitude reads
        // '51.2003'.
        assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT MIN(_id) FROM points", null));
        assertEquals("51.2003", DatabaseUtils.stringForQuery(db, "SELECT latitude FROM points ORDER BY _id DESC LIMIT 1", null));
    }

    @Test
    public void aRouteFileReplacesTheMeasurement() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "route.txt");
        try (FileWriter out = new FileWriter(file)) {
            // The file mixes comma and semicolon separators and has one line that is not a point.
            // The expected route keeps the three valid lines in order and skips that line.
            out.write("51.2,-1.5\n51.201;-1.501\nnot a point\n51.202,-1.5\n");
        }
        Map3 screen = open();
        // A point is tapped first, so the test can show that the loaded file replaces the
        // measurement rather than extending it.
        tapMapView(screen, 60, 60);

        screen.findViewById(R.id.btn_load_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker result is fed back with a file URI as its data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        List<LatLng> route = new ArrayList<>(Arrays.asList(new LatLng(51.2, -1.5), new LatLng(51.201, -1.501), new LatLng(51.202, -1.5)));
        assertEquals(route, screen.points);
        assertEquals(SphericalUtil.computeLength(route), screen.totalDistance, 1e-6);
        assertEquals(format(screen.totalDistance / 1000) + " km", text(screen, R.id.tv_measure));
        CameraPosition camera = screen.googleMap.getCameraPosition();
        // The camera moves to the route's first point at zoom 16.
        assertEquals(route.get(0), camera.target);
        assertEquals(16f, camera.zoom, 0f);

        // The next tap extends the loaded route; a file that cannot be opened loads nothing.
        route.add(tapMapView(screen, 60, 60));
        assertEquals(route, screen.points);
        assertEquals(SphericalUtil.computeLength(route), screen.totalDistance, 1e-6);
        File missing = new File(file.getParentFile(), "missing.txt");
        // A URI for a file that was never written goes through the same result path, and the
        // points stay unchanged.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertEquals(route, screen.points);
    }

    @Test
    public void mapTypeRatingAndExit() throws Exception {
        Map3 screen = open();
        // The map type is saved and read back at the next start.
        screen.findViewById(R.id.tv_terrain).performClick();
        // Terrain sets map type 3, GoogleMap.MAP_TYPE_TERRAIN, and stores the same value under
        // TYPE_MAP3 in PREF_LOCATION_MAPS.
        assertEquals(3, screen.googleMap.getMapType());
        assertEquals(3, screen.getSharedPreferences("PREF_LOCATION_MAPS", 0).getInt("TYPE_MAP3", 0));

        // The rate dialog shows at start until it is answered: "later" only closes it, a smiley
        // (here the best, which opens the store page) sets IS_RATE.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remid).performClick();
        // The btn_remid button closes the dialog and leaves IS_RATE false, so the next open shows
        // the dialog again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.getSharedPreferences("PREF_LOCATION_MAPS", 0).getBoolean("IS_RATE", false));
        Map3 again = open();
        assertEquals(3, again.googleMap.getMapType());
        View smiles = ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
        // An ACTION_UP one pixel inside the right edge of the smiley bar picks the rightmost
        // smiley.
        touch(smiles, MotionEvent.ACTION_UP, smiles.getWidth() - 1, smiles.getHeight() / 2f);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.parse("market://details?id=" + again.getPackageName()),
                shadowOf(again).getNextStartedActivity().getData());
        assertTrue(again.getSharedPreferences("PREF_LOCATION_MAPS", 0).getBoolean("IS_RATE", false));
        // Once IS_RATE is true, no dialog appears: after the reset, a fresh open leaves
        // getLatestDialog null.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());

        // Exit once the map is ready: the interstitial shows first, the screen closes after it.
        MyApplication.isFirstRun = true;
        again.findViewById(R.id.img_back).performClick();
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
