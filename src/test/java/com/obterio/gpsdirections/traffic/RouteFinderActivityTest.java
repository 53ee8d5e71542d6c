/*
 * Robolectric tests for the route finder map. With location on and permission granted, the first
 * fix is marked as the current location. Two map taps mark both ends with their looked-up
 * addresses and draw a route polyline, and a third tap starts over. The tests also cover the step
 * details screen, address search, errors for unknown addresses, failed routes and lost network,
 * the permission request, the info dialog and the saved map type. Most tests start through
 * openWithFix(), and markers are found through markerTitled because tapped and found places are
 * titled with their coordinates.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteFinderActivityTest {
    /**
     * Two fixed tap points with a route between them; the address constants are the snippets
     * expected on their markers.
     */
    static final LatLng KETTLE = new LatLng(51.1995, -1.5021);
    static final LatLng HOSPITAL = new LatLng(51.2058, -1.4932);
    static final String KETTLE_ADDRESS = "3 Market Square, Brightwater BW1 1MS, United Kingdom";
    static final String HOSPITAL_ADDRESS = "Infirmary Road, Brightwater BW2 7HR, United Kingdom";

    private final Application app = RuntimeEnvironment.getApplication();

    /** GPS on, with a last fix at the town centre (51.2,-1.5). */
    static void locationOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.2);
        fix.setLongitude(-1.5);
        // The fix is stamped with the current time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the screen with location on and granted, once the first fix (51.2,-1.5) is marked. */
    public static RouteFinderActivity openWithFix() throws Exception {
        locationOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RouteFinderActivity screen = (RouteFinderActivity) AppRunner.open("Route finder");
        // openWithFix returns only once the screen has set lastSourceQuery, so tests never tap
        // before the first fix is processed.
        AppRunner.waitFor(() -> screen.lastSourceQuery != null);
        return screen;
    }

    /**
     * Resolves a string resource through the application, for comparing toasts and marker titles.
     */
    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Returns the first marker whose title equals title, or null when none matches; title must not
     * be null, since equals is called on it.
     */
    public static Marker markerTitled(GoogleMap map, String title) {
        for (Marker marker : AppRunner.markers(map)) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    @Test
    public void twoTapsMarkBothEndsAndDrawTheRouteAndAThirdStartsOver() throws Exception {
        RouteFinderActivity screen = openWithFix();
        GoogleMap map = screen.googleMap;
        // The current-location marker is titled with the current_location string, and its snippet
        // is the address of the fix.
        assertEquals("Market Square, Brightwater BW1 1MS, United Kingdom",
                markerTitled(map, text(R.string.current_location)).getSnippet());

        AppRunner.tapMap(map, KETTLE);
        // A tapped marker is titled 'lat,lng' from the tap, and its address arrives
        // asynchronously, hence the wait.
        AppRunner.waitFor(() -> markerTitled(map, "51.1995,-1.5021") != null);
        assertEquals(KETTLE_ADDRESS, markerTitled(map, "51.1995,-1.5021").getSnippet());

        AppRunner.tapMap(map, HOSPITAL);
        // The second tap triggers the route request, and the test waits until a polyline exists.
        AppRunner.waitFor(() -> !AppRunner.polylines(map).isEmpty());
        assertEquals(HOSPITAL_ADDRESS, markerTitled(map, "51.2058,-1.4932").getSnippet());
        List<LatLng> line = AppRunner.polylines(map).get(0).getPoints();
        // Only the line's ends are checked, within 1e-4 degrees: the first latitude against KETTLE
        // and the last longitude against HOSPITAL.
        assertEquals(KETTLE.latitude, line.get(0).latitude, 1e-4);
        assertEquals(HOSPITAL.longitude, line.get(line.size() - 1).longitude, 1e-4);
        assertEquals(View.GONE, screen.progressLayout.getVisibility());

        // A third tap clears the polyline at once. It leaves one marker, for the new tap, and one
        // entry in markerPoints, so the current-location marker is gone as well.
        AppRunner.tapMap(map, HOSPITAL);
        assertTrue(AppRunner.polylines(map).isEmpty());
        AppRunner.waitFor(() -> AppRunner.markers(map).size() == 1);
        assertEquals("51.2058,-1.4932", AppRunner.markers(map).get(0).getTitle());
        assertEquals(1, screen.markerPoints.size());
    }

    @Test
    public void routeDetailsShowTheStepsOnceARouteIsFound() throws Exception {
        RouteFinderActivity screen = openWithFix();
        screen.findViewById(R.id.ll_detail).performClick();
        // Before any route exists, the details button only shows not_found_finder and starts
        // nothing.
        assertEquals(text(R.string.not_found_finder), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        AppRunner.tapMap(screen.googleMap, KETTLE);
        AppRunner.tapMap(screen.googleMap, HOSPITAL);
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.googleMap).isEmpty());
        screen.findViewById(R.id.ll_detail).performClick();
        // After a route, details opens DetailMyLocation2Activity with both addresses, DRIVING mode
        // and a single step whose maneuver is 'straight'.
        DetailMyLocation2Activity details = (DetailMyLocation2Activity) AppRunner.startNext(screen);

        assertEquals(KETTLE_ADDRESS, ((TextView) details.findViewById(R.id.tv_start_address)).getText().toString());
        assertEquals(HOSPITAL_ADDRESS, ((TextView) details.findViewById(R.id.tv_end_address)).getText().toString());
        assertEquals("DRIVING", ((TextView) details.findViewById(R.id.tv_travel_mode)).getText().toString());
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("straight", details.steps.get(0).maneuver);
    }

    @Test
    public void aSearchedAddressIsMarkedAndAnEmptyFieldAsksForOne() throws Exception {
        RouteFinderActivity screen = openWithFix();
        EditText field = screen.findViewById(R.id.etSearchAddress);
        // A search with an empty field shows enter_address.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(text(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        field.setText("Greenleaf Pharmacy");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The found place is titled 'lat,lng' with its info window open, and it is the only
        // marker, so the search also removes the current-location marker.
        AppRunner.waitFor(() -> markerTitled(screen.googleMap, "51.1987,-1.4975") != null);
        Marker marker = markerTitled(screen.googleMap, "51.1987,-1.4975");
        assertEquals("41 High Street, Brightwater BW1 5HS, United Kingdom", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(1, AppRunner.markers(screen.googleMap).size());
        assertEquals(51.1987, screen.googleMap.getCameraPosition().target.latitude, 1e-6);

        // Several results: the first, best match is marked (the ATM, not the cafe on the square).
        field.setText("Market Square");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitFor(() -> markerTitled(screen.googleMap, "51.2003,-1.5003") != null);
        assertEquals("Market Square, Brightwater BW1 1MS, United Kingdom",
                markerTitled(screen.googleMap, "51.2003,-1.5003").getSnippet());
    }

    @Test
    public void unmatchedSearchFarDestinationAndNoNetworkShowTheirErrors() throws Exception {
        RouteFinderActivity screen = openWithFix();
        EditText field = screen.findViewById(R.id.etSearchAddress);
        field.setText("Nowhere Xyzzy");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An address the geocoder cannot match shows error_search_address.
        AppRunner.waitFor(() -> text(R.string.error_search_address).equals(ShadowToast.getTextOfLatestToast()));

        AppRunner.tapMap(screen.googleMap, KETTLE);
        // A destination at 52.5,-1.3 yields error_find_route, hides the details button and draws
        // no line.
        AppRunner.tapMap(screen.googleMap, new LatLng(52.5, -1.3));
        AppRunner.waitFor(() -> text(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_detail).getVisibility());
        assertTrue(AppRunner.polylines(screen.googleMap).isEmpty());
        // Two fresh taps then succeed, so the failed route does not block later requests, and the
        // details button shows again.
        AppRunner.tapMap(screen.googleMap, KETTLE);
        AppRunner.tapMap(screen.googleMap, HOSPITAL);
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.googleMap).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_detail).getVisibility());

        // A route reply that is no JSON fails too, after the route before it came back OK.
        ShadowToast.reset();
        // The toast is reset first, so the wait can only pass on an error_find_route raised inside
        // the block.
        AppRunner.withDirectionsSignInPage(() -> {
            AppRunner.tapMap(screen.googleMap, KETTLE);
            AppRunner.tapMap(screen.googleMap, HOSPITAL);
            AppRunner.waitFor(() -> text(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(View.GONE, screen.findViewById(R.id.ll_detail).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap shows network_occured and is ignored before it can start
        // over, so markerPoints still holds the two points from the block.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRunner.tapMap(screen.googleMap, HOSPITAL);
        assertEquals(text(R.string.network_occured), ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.markerPoints.size());
    }

    @Test
    public void withoutPermissionItAsksAndSetsUpTheMapOnlyOnceGranted() throws Exception {
        // Location is on but the permission is not granted, so opening asks for
        // ACCESS_FINE_LOCATION with request code 99.
        locationOn();
        RouteFinderActivity screen = (RouteFinderActivity) AppRunner.open("Route finder");
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);

        // A denied result shows permission_denied, and googleMap stays null even after the looper
        // runs.
        screen.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.googleMap);

        // The grant is set on the application before the granted result is delivered. Then
        // lastSourceQuery appears, location is enabled on the map and the details button shows.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.waitFor(() -> screen.lastSourceQuery != null);
        assertTrue(screen.googleMap.isMyLocationEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_detail).getVisibility());
    }

    @Test
    public void infoDialogStaysUntilOkAndTheMapTypeIsKept() throws Exception {
        RouteFinderActivity screen = openWithFix();
        // The info dialog shows on the first open, and back does not dismiss it; only the positive
        // button does, once the looper runs.
        assertTrue(screen.infoDialog.isShowing());
        screen.infoDialog.onBackPressed();
        assertTrue(screen.infoDialog.isShowing());
        screen.infoDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.infoDialog.isShowing());

        // With no saved choice at this point, the map type is hybrid.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.googleMap.getMapType());
        screen.findViewById(R.id.ll_map).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_type_maps).getVisibility());
        screen.findViewById(R.id.tv_terrain).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, screen.googleMap.getMapType());
        // Terrain is stored as 3 under TYPE_MAP3 in PREF_LOCATION_MAPS, the same key and value the
        // Map3 test reads.
        assertEquals(3, app.getSharedPreferences("PREF_LOCATION_MAPS", Context.MODE_PRIVATE).getInt("TYPE_MAP3", 0));

        // A second open shows no info dialog and reads the terrain type back.
        RouteFinderActivity again = openWithFix();
        assertFalse(again.infoDialog.isShowing());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, again.googleMap.getMapType());
    }

    @Test
    public void closingStopsTheLocationTrackersUpdates() throws Exception {
        RouteFinderActivity screen = openWithFix();
        // The checks live in AppRunner.closeStopsTrackers, run here on a screen that already has
        // its first fix.
        AppRunner.closeStopsTrackers(screen);
    }
}
