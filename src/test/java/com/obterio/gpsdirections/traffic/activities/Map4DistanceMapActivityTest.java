/*
 * Robolectric tests of the distance and area map screen. Map taps become points, and the tests
 * check: the length or area measured in every unit; the metric setting kept across starts; point
 * editing with select, next, delete and undo; place search; loading a track file; the location
 * settings request; and the saved map type. The screen's editableView is an EditPolyline in
 * distance mode and an EditPolygon after switching to area, and both work on the screen's points
 * list, so switching modes keeps the taps. open() fixes the camera so that the same pixel taps
 * give the same coordinates in every test.
 */
package com.obterio.gpsdirections.traffic.activities;

import static com.obterio.gpsdirections.traffic.AppRunner.tapMapView;
import static com.obterio.gpsdirections.traffic.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Map4DistanceMapActivityTest {
    /**
     * Every test starts with the camera here at zoom 16, which makes the pixel taps below
     * repeatable.
     */
    private static final LatLng TOWN = new LatLng(51.2, -1.5);

    private static Map4DistanceMapActivity open() throws Exception {
        Map4DistanceMapActivity screen = (Map4DistanceMapActivity) AppRunner.open("Distance map");
        screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(TOWN, 16));
        return screen;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String format(double value) {
        // Uses the screen's own static formatter, so the expected strings match its rounding and
        // separators exactly.
        return Map4DistanceMapActivity.numberFormat.format(value);
    }

    /** The polygon's outline runs corner, midpoint to the next corner, ..., and closes on the first corner. */
    private static void assertOutline(EditPolygon polygon, LatLng... corners) {
        // With three corners a, b, c the ring has 7 points: a, mid(a,b), b, mid(b,c), c, mid(c,a),
        // a. Even index i is corner i/2 mod 3, and odd i is the midpoint from that corner to the
        // next.
        List<LatLng> ring = polygon.polygon.getPoints();
        assertEquals(corners.length * 2 + 1, ring.size());
        for (int i = 0; i <= corners.length * 2; i++) {
            int corner = i / 2 % corners.length;
            LatLng want = i % 2 == 0 ? corners[corner]
                    : polygon.midpoint(corners[corner], corners[(corner + 1) % corners.length]);
            // A tolerance of 1e-9 degrees is used because the midpoints are computed values.
            assertEquals("outline point " + i, want.latitude, ring.get(i).latitude, 1e-9);
            assertEquals("outline point " + i, want.longitude, ring.get(i).longitude, 1e-9);
        }
    }

    @Test
    public void distanceAndAreaMeasureTheTapsInEveryUnitAndMetricIsKept() throws Exception {
        Map4DistanceMapActivity screen = open();
        // tapMapView returns the LatLng it tapped, so the expected points come from the same
        // projection the screen used.
        List<LatLng> taps = Arrays.asList(tapMapView(screen, 60, 60), tapMapView(screen, 200, 60), tapMapView(screen, 200, 250));
        assertEquals(taps, screen.points);
        // Distance is the path length through the taps in tap order, not a closed loop.
        assertEquals(SphericalUtil.computeLength(taps), screen.distance, 0.01);
        assertEquals(format(screen.distance / 1000) + " km", text(screen, R.id.tv_measure));
        // Results takes the highlight from the distance entry.
        click(screen, R.id.ll_units);
        // Opening the results moves the highlight away, so the distance label returns to black.
        assertEquals(ContextCompat.getColor(screen, R.color.black), screen.distanceLabel.getCurrentTextColor());
        click(screen, R.id.img_close);

        // Switching to area keeps the same points and builds an EditPolygon over them.
        click(screen, R.id.ll_area);
        assertTrue(screen.editableView instanceof EditPolygon);
        assertEquals(taps, screen.points);
        double area = SphericalUtil.computeArea(taps);
        // Rules out a nearly flat triangle, so the hectare check compares a real area.
        assertTrue(area > 1000);
        assertEquals(format(area / 10000) + " ha", text(screen, R.id.tv_measure));

        click(screen, R.id.ll_units);
        assertEquals(View.VISIBLE, screen.resultsPanel.getVisibility());
        String distances = text(screen, R.id.distance_unit), areas = text(screen, R.id.area);
        // The distance list starts with metres, then km, then a blank line, then feet, yards and
        // miles, and ends with nautical miles at 1852 m each.
        assertTrue(distances, distances.startsWith(format(screen.distance) + " m\n" + format(screen.distance / 1000f) + " km\n\n")
                && distances.contains(" ft\n") && distances.contains(" yd\n") && distances.contains(" mi\n")
                && distances.endsWith(format(screen.distance / 1852f) + " nautical miles"));
        // The area list runs m², ha, km², a blank line, imperial units, and ends with U.S. survey
        // acres at 4046.8726099 m² and square miles at 2589988.110336 m².
        assertTrue(areas, areas.startsWith(format(area) + " m\u00b2\n" + format(area / 10000) + " ha\n")
                && areas.contains(" km\u00b2\n\n") && areas.contains(" ft\u00b2\n")
                && areas.endsWith(format(area / 4046.8726099) + " ac (U.S. Survey)\n" + format(area / 2589988.110336) + " mi\u00b2"));

        // The metric box switches the measurement to acres and miles, and is read back at the next start.
        CheckBox box = screen.findViewById(R.id.metric);
        assertTrue(box.isChecked());
        // Unchecking clears the static metric flag, and the shown area changes to acres.
        box.performClick();
        assertFalse(Map4DistanceMapActivity.metric);
        assertEquals(format(area / 4046.8726099) + " ac", text(screen, R.id.tv_measure));
        click(screen, R.id.img_close);
        assertEquals(View.GONE, screen.resultsPanel.getVisibility());
        // The flag is set back to true by hand, so the next open() must read false from what was
        // stored rather than keep the static value.
        Map4DistanceMapActivity.metric = true;
        Map4DistanceMapActivity again = open();
        assertFalse(Map4DistanceMapActivity.metric);
        // The new screen has no points yet, so it shows zero in miles.
        assertEquals(format(0) + " mi", text(again, R.id.tv_measure));
    }

    @Test
    public void theMorePanelOpensAndTheEditControlsActOnThePoints() throws Exception {
        Map4DistanceMapActivity screen = open();
        click(screen, R.id.ll_menu);
        assertEquals(View.VISIBLE, screen.morePanel.getVisibility());
        // The More tab is shown in the primary color while its panel is open, and choosing
        // distance closes the panel.
        assertEquals(ContextCompat.getColor(screen, R.color.colorPrimary), screen.moreLabel.getCurrentTextColor());
        click(screen, R.id.ll_distance);
        assertEquals(View.GONE, screen.morePanel.getVisibility());

        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 200, 60), c = tapMapView(screen, 200, 250);
        EditPolyline line = (EditPolyline) screen.editableView;
        // The edit toggle shows the panels; with nothing selected, delete only says so.
        click(screen, R.id.btn_edit);
        assertEquals(View.VISIBLE, screen.editPanel.getVisibility());
        assertEquals(View.VISIBLE, screen.controlsPanel.getVisibility());
        click(screen, R.id.btn_delete);
        assertEquals(screen.getString(R.string.no_selected), ShadowToast.getTextOfLatestToast());
        // Delete with nothing selected removes no point.
        assertEquals(3, screen.points.size());

        // A marker tap selects its point and next goes to the following one.
        tapMapView(screen, b);
        // Tapping b's marker selects index 1.
        assertEquals(1, line.getSelectedIndex());
        click(screen, R.id.btn_next);
        assertEquals(2, line.getSelectedIndex());
        // Next selects c, shows its coordinates as "lat,lng", centres the camera on it and hides
        // the edit panel.
        assertEquals(c.latitude + "," + c.longitude, text(screen, R.id.tv_coordinate));
        assertEquals(c, screen.map.getCameraPosition().target);
        assertEquals(View.GONE, screen.editPanel.getVisibility());

        // Delete removes the selected point and undo puts it back, closing the panels.
        click(screen, R.id.btn_delete);
        // The distance is recomputed from the two points that remain.
        assertEquals(Arrays.asList(a, b), screen.points);
        assertEquals(SphericalUtil.computeDistanceBetween(a, b), screen.distance, 0.01);
        click(screen, R.id.btn_undo);
        assertEquals(Arrays.asList(a, b, c), screen.points);
        assertEquals(View.GONE, screen.controlsPanel.getVisibility());
        assertEquals(View.GONE, screen.coordinatesText.getVisibility());
    }

    @Test
    public void deletingAndRestoringTheFirstCornerKeepsThePolygonOutline() throws Exception {
        Map4DistanceMapActivity screen = open();
        click(screen, R.id.ll_area);
        // Four corners that form a rectangle on screen give an outline of 9 points.
        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 260, 60), c = tapMapView(screen, 260, 300), d = tapMapView(screen, 60, 300);
        EditPolygon polygon = (EditPolygon) screen.editableView;
        assertOutline(polygon, a, b, c, d);

        // Corner 0 both opens and closes the ring, so the test checks that delete and undo each
        // rebuild the closing point on the new first corner.
        tapMapView(screen, a);
        assertEquals(0, polygon.getSelectedIndex());
        click(screen, R.id.btn_edit);
        click(screen, R.id.btn_delete);
        assertEquals(Arrays.asList(b, c, d), screen.points);
        assertOutline(polygon, b, c, d);
        click(screen, R.id.btn_undo);
        assertEquals(Arrays.asList(a, b, c, d), screen.points);
        assertOutline(polygon, a, b, c, d);
    }

    @Test
    public void searchMovesTheCameraToTheFoundPlace() throws Exception {
        Map4DistanceMapActivity screen = open();
        // Zooming out to 5 first shows that the search zooms back in to 10.
        screen.map.moveCamera(CameraUpdateFactory.zoomTo(5));

        // The keyboard's search action: the camera goes there, zoomed in to at least 10.
        shadowOf(screen).setCurrentFocus(screen.searchInput);
        screen.searchInput.setText("Brightwater Railway Station");
        screen.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The lookup finishes asynchronously, so the test polls until the camera reaches the found
        // place.
        AppRunner.waitFor(() -> screen.map.getCameraPosition().target.equals(new LatLng(51.196, -1.5)));
        // Zoom 5 was below the minimum, so it is raised to exactly 10.
        assertEquals(10f, screen.map.getCameraPosition().zoom, 0f);

        // The search icon, with a name the Geocoder does not know.
        screen.searchInput.setText("Nowhere");
        AppRunner.tapRightIcon(screen.searchInput);
        // An unknown name only shows a toast, and the camera stays on the previous result.
        AppRunner.waitFor(() -> screen.getString(R.string.no_location_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new LatLng(51.196, -1.5), screen.map.getCameraPosition().target);
    }

    @Test
    public void aTrackFileReplacesThePointsAndMovesTheCamera() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "track.txt");
        try (FileWriter out = new FileWriter(file)) {
            // Lines separated by a comma and by a semicolon both parse, the unreadable line is
            // skipped, and the three valid points load in file order.
            out.write("51.2,-1.5\n51.201;-1.501\nnot a point\n51.202,-1.5\n");
        }
        Map4DistanceMapActivity screen = open();
        // An earlier tap, which the loaded file must replace.
        tapMapView(screen, 60, 60);

        click(screen, R.id.ll_menu);
        click(screen, R.id.btn_load_file);
        // The file picker is started for a result, and the test answers it with a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        List<LatLng> track = new ArrayList<>(Arrays.asList(new LatLng(51.2, -1.5), new LatLng(51.201, -1.501), new LatLng(51.202, -1.5)));
        assertEquals(track, screen.points);
        assertEquals(SphericalUtil.computeLength(track), screen.distance, 0.01);
        CameraPosition camera = screen.map.getCameraPosition();
        assertEquals(track.get(0), camera.target);
        // The camera centres on the first track point at zoom 16.
        assertEquals(16f, camera.zoom, 0f);

        // The next tap extends the loaded track; a file that cannot be opened loads nothing.
        track.add(tapMapView(screen, 60, 60));
        assertEquals(track, screen.points);
        assertEquals(SphericalUtil.computeLength(track), screen.distance, 0.01);
        File missing = new File(file.getParentFile(), "missing.txt");
        // The same request answered with a file that does not exist leaves the points unchanged.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertEquals(track, screen.points);
    }

    @Test
    public void locationOffAsksForTheSettingsUnder214ThenFollowsTheFirstFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen asks for the location settings as it starts.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Map4DistanceMapActivity screen = open();

        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The settings request is started with request code 214.
        assertEquals(214, asked.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // After GPS is turned on and the settings screen returns, the first fix must move the
        // camera and be stored as lastLocation.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppRunner.simulateFix(51.2003, -1.5003);
        // Idling lets the posted location update reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(51.2003, -1.5003), screen.map.getCameraPosition().target);
        assertEquals(51.2003, screen.lastLocation.getLatitude(), 0);
    }

    @Test
    public void mapTypeIsSavedAndReadBackAndBackShowsTheInterstitialFirst() throws Exception {
        Map4DistanceMapActivity screen = open();
        click(screen, R.id.ll_menu);
        click(screen, R.id.tv_hybrid);
        // 4 is GoogleMap.MAP_TYPE_HYBRID, and it is stored under "TYPE_MAP3" in the
        // "PREF_LOCATION_MAPS" preferences.
        assertEquals(4, screen.map.getMapType());
        assertEquals(4, screen.getSharedPreferences("PREF_LOCATION_MAPS", 0).getInt("TYPE_MAP3", 0));
        Map4DistanceMapActivity again = open();
        // A new screen reads the saved type back into both the map and its mapType field.
        assertEquals(4, again.map.getMapType());
        assertEquals(4, again.mapType);

        // Back once the map is ready: the interstitial shows first, the screen closes after it.
        MyApplication.isFirstRun = true;
        click(again, R.id.img_back);
        // Right after the click the screen is not finishing yet; it finishes only once the main
        // looper has run the step after the ad.
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    /** Drags the map view by (dx, dy) pixels, as a finger pans the map. */
    private static void pan(Map4DistanceMapActivity screen, int dx, int dy) {
        View mapView = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The drag starts at the centre of the view; a negative dx moves the finger left and a
        // negative dy moves it up.
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, x + dx, y + dy}, {MotionEvent.ACTION_UP, x + dx, y + dy}}) {
            // Each array holds the action, x and y, and down, move and up together make one drag.
            MotionEvent event = MotionEvent.obtain(0, 0, (int) at[0], at[1], at[2], 0);
            mapView.dispatchTouchEvent(event);
            // Events from obtain come from a pool, so each one is recycled after it is dispatched.
            event.recycle();
        }
    }

    @Test
    public void aTappedPointGetsItsHandleAfterPanningAndNextGoesOnFromTheClosingMidpoint() throws Exception {
        Map4DistanceMapActivity screen = open();
        LatLng a = tapMapView(screen, 60, 60), b = tapMapView(screen, 260, 60), c = tapMapView(screen, 260, 300);
        EditPolyline line = (EditPolyline) screen.editableView;
        // The selected point panned out of sight hides its handle; the next point tapped shows it again.
        tapMapView(screen, a);
        // Panning 150 px left moves a from x=60 to about x=-90, off the left edge, so its handle
        // hides.
        pan(screen, -150, 0);
        assertEquals(View.GONE, line.fingerView.getVisibility());
        tapMapView(screen, b);
        assertEquals(View.VISIBLE, line.fingerView.getVisibility());

        click(screen, R.id.ll_area);
        EditPolygon polygon = (EditPolygon) screen.editableView;
        tapMapView(screen, b);
        // Panning 100 px up moves b from y=60 to about y=-40, off the top edge, so the polygon's
        // handle hides as well.
        pan(screen, 0, -100);
        assertEquals(View.GONE, polygon.fingerView.getVisibility());
        tapMapView(screen, c);
        assertEquals(View.VISIBLE, polygon.fingerView.getVisibility());

        // Next from the midpoint that closes the outline goes on to the first corner.
        tapMapView(screen, polygon.midpoint(c, a));
        // Tapping the midpoint from c back to a selects the outline's closing midpoint, which the
        // polygon records as selection -3; next then goes to corner 0, and the camera follows.
        assertEquals(-3, polygon.selection);
        click(screen, R.id.btn_next);
        assertEquals(0, polygon.getSelectedIndex());
        assertEquals(a, screen.map.getCameraPosition().target);
    }
}
