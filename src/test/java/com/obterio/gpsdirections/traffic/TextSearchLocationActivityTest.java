/*
 * Robolectric tests of TextSearchLocationActivity, built from a few helpers that must run in
 * order. The open helper turns location on, grants fine location, opens the "Text search route"
 * entry and waits for the map. The searchBoth helper searches the origin with the keyboard action,
 * waits for its coordinates, then searches the destination with the field's right icon; drawRoute
 * adds a wait for the polyline. Place constants and markerTitled come from
 * RouteFinderActivityTest. The tests use the history database, request codes 300 and 301 for
 * storage, 400 for the history screen, and 99 for location.
 */
package com.obterio.gpsdirections.traffic;

import static com.obterio.gpsdirections.traffic.RouteFinderActivityTest.HOSPITAL;
import static com.obterio.gpsdirections.traffic.RouteFinderActivityTest.HOSPITAL_ADDRESS;
import static com.obterio.gpsdirections.traffic.RouteFinderActivityTest.KETTLE;
import static com.obterio.gpsdirections.traffic.RouteFinderActivityTest.KETTLE_ADDRESS;
import static com.obterio.gpsdirections.traffic.RouteFinderActivityTest.markerTitled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.activities.HistoryLocationActivity;

import app.places.ui.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextSearchLocationActivityTest {
    /**
     * This is the same application the screens run in, so permissions granted and services changed
     * through it affect them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    private String text(int id) {
        return app.getString(id);
    }

    /** Opens the screen from home with location on and granted, once its map is ready. */
    private static TextSearchLocationActivity open() throws Exception {
        RouteFinderActivityTest.locationOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TextSearchLocationActivity screen = (TextSearchLocationActivity) AppRunner.open("Text search route");
        AppRunner.waitFor(() -> screen.map != null);
        return screen;
    }

    /** Searches the origin with the keyboard action and the destination with the field's icon. */
    private static void searchBoth(TextSearchLocationActivity screen, String origin, String dest) {
        screen.originEditText.setText(origin);
        screen.originEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The origin must be resolved before the destination is entered, so the route search has
        // both ends.
        AppRunner.waitFor(() -> screen.originLatLng != null);
        screen.destEditText.setText(dest);
        AppRunner.tapRightIcon(screen.destEditText);
    }

    /** Drops what the screen started so far (permission requests), so the next start is a screen. */
    private static void dropStarted(Activity screen) {
        // The loop has no body on purpose: each call removes one started intent until none are
        // left. After that, only starts made afterwards are seen.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
    }

    private static void drawRoute(TextSearchLocationActivity screen) {
        searchBoth(screen, "Copper Kettle", "General Hospital");
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.map).isEmpty());
    }

    @Test
    public void searchedOriginAndDestinationAreMarkedAndJoinedByARoute() throws Exception {
        TextSearchLocationActivity screen = open();
        // With empty fields, the origin's search action asks for an origin and the destination
        // icon asks for an address.
        screen.originEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(text(R.string.enter_origin_address), ShadowToast.getTextOfLatestToast());
        AppRunner.tapRightIcon(screen.destEditText);
        assertEquals(text(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        screen.originEditText.setText("Copper Kettle");
        screen.originEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A resolved origin gets a marker titled with its "lat,lng" and its address as snippet,
        // then a toast asks for the destination.
        AppRunner.waitFor(() -> markerTitled(screen.map, "51.1995,-1.5021") != null);
        assertEquals(KETTLE_ADDRESS, markerTitled(screen.map, "51.1995,-1.5021").getSnippet());
        assertEquals(text(R.string.enter_dest_address), ShadowToast.getTextOfLatestToast());

        screen.destEditText.setText("General Hospital");
        AppRunner.tapRightIcon(screen.destEditText);
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.map).isEmpty());
        // Once the route is drawn there are exactly two markers, titled A and B, in place of the
        // coordinate-titled origin marker.
        assertEquals(2, AppRunner.markers(screen.map).size());
        assertEquals(KETTLE_ADDRESS, markerTitled(screen.map, "A").getSnippet());
        assertEquals(HOSPITAL_ADDRESS, markerTitled(screen.map, "B").getSnippet());
        List<LatLng> line = AppRunner.polylines(screen.map).get(0).getPoints();
        assertEquals(KETTLE.latitude, line.get(0).latitude, 1e-4);
        assertEquals(HOSPITAL.longitude, line.get(line.size() - 1).longitude, 1e-4);
        // A route from typed searches sets useRedRoute; a route redrawn from history leaves it
        // false.
        assertTrue(screen.useRedRoute);
        assertEquals(View.VISIBLE, screen.ll_detail.getVisibility());
        assertEquals(View.GONE, screen.ll_progress_loading.getVisibility());
    }

    @Test
    public void aRouteIsSavedOnceStorageIsGrantedAndHistoryRedrawsOrDeletesIt() throws Exception {
        HistoryDatabase db = new HistoryDatabase(app);
        // These two rows are stored before the screen opens, so the history list has three rows
        // once the new route is saved.
        db.insertRouteHistory("Old start", "Old end", "51.2", "-1.5", "51.2003", "-1.5003");
        db.insertRouteHistory("Other start", "Other end", "51.2", "-1.5", "51.2003", "-1.5003");
        TextSearchLocationActivity screen = open();
        drawRoute(screen);
        // Drawing a route asks for storage with code 300. Nothing is saved until that is granted,
        // so the table still holds 2 rows.
        assertEquals(300, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(2, DatabaseUtils.queryNumEntries(db.dbHelper.getReadableDatabase(), "HISTORY"));
        // The grant is recorded on the app before the result is delivered, so a permission check
        // made inside the callback sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);

        dropStarted(screen);
        screen.ll_history.performClick();
        assertEquals(301, shadowOf(screen).getLastRequestedPermission().requestCode);
        dropStarted(screen);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(301, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GRANTED);
        // Peeking leaves the intent queued for startNext, while its request code and intent stay
        // available for receiveResult later.
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(400, asked.requestCode);
        HistoryLocationActivity history = (HistoryLocationActivity) AppRunner.startNext(screen);

        RecyclerView list = history.recyclerView;
        // Waiting for position 2 means all three rows are laid out.
        AppRunner.waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null);
        // The newest route, the one just saved, is listed first.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals(KETTLE_ADDRESS, ((TextView) newest.findViewById(R.id.tv_start)).getText().toString());
        assertEquals(HOSPITAL_ADDRESS, ((TextView) newest.findViewById(R.id.tv_end)).getText().toString());
        View lastDelete = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.img_delete);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_delete).performClick();
        // The row bound last at position 2 now stands at 1: its delete removes that row.
        lastDelete.performClick();
        // After the two deletes, one row remains in both the adapter and the table.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.dbHelper.getReadableDatabase(), "HISTORY"));

        // The next arrow on the remaining row finishes the history screen with that route as its
        // result.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_next_item).performClick();
        assertTrue(history.isFinishing());
        // The history screen's result intent is handed to the screen as the answer to the request
        // made with code 400.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        // Redrawing from history titles both markers with their coordinates and leaves useRedRoute
        // false.
        assertEquals(KETTLE_ADDRESS, markerTitled(screen.map, "51.1995,-1.5021").getSnippet());
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.map).isEmpty());
        assertEquals(HOSPITAL_ADDRESS, markerTitled(screen.map, "51.2058,-1.4932").getSnippet());
        assertFalse(screen.useRedRoute);
    }

    @Test
    public void aRouteIsSavedAfterAnUpdateFromAnOlderHistoryDatabase() throws Exception {
        // Creates location_history at version 3 with a HISTORY table of only _id and
        // START_ADDRESS. The route saved afterwards must still reach the table through
        // HistoryDatabase, giving a count of 1.
        SQLiteDatabase old = app.openOrCreateDatabase("location_history", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE HISTORY(_id INTEGER PRIMARY KEY AUTOINCREMENT, START_ADDRESS text)");
        old.setVersion(3);
        old.close();
        TextSearchLocationActivity screen = open();
        drawRoute(screen);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED);
        assertEquals(1, DatabaseUtils.queryNumEntries(new HistoryDatabase(app).dbHelper.getReadableDatabase(), "HISTORY"));
    }

    @Test
    public void detailPanelOpensTheRouteTrafficTogglesAndTheMapTypeIsKept() throws Exception {
        TextSearchLocationActivity screen = open();
        // The info dialog shows on the first open. The detail panel starts nothing until a route
        // exists.
        assertTrue(screen.infoDialog.isShowing());
        screen.infoDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.ll_detail.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        drawRoute(screen);
        screen.ll_detail.performClick();
        // With a route drawn, the detail panel opens DetailMyLocation2Activity showing both
        // addresses.
        DetailMyLocation2Activity details = (DetailMyLocation2Activity) AppRunner.startNext(screen);
        assertEquals(KETTLE_ADDRESS, ((TextView) details.findViewById(R.id.tv_start_address)).getText().toString());
        assertEquals(HOSPITAL_ADDRESS, ((TextView) details.findViewById(R.id.tv_end_address)).getText().toString());

        screen.ll_traffic.performClick();
        assertTrue(screen.map.isTrafficEnabled());
        screen.ll_traffic.performClick();
        assertFalse(screen.map.isTrafficEnabled());

        // The map starts hybrid. The map button toggles the list of map types, and choosing
        // satellite does not close that list.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.map.getMapType());
        screen.ll_map.performClick();
        assertEquals(View.VISIBLE, screen.ll_type_maps.getVisibility());
        screen.tv_satallite.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, screen.map.getMapType());
        screen.ll_map.performClick();
        assertEquals(View.GONE, screen.ll_type_maps.getVisibility());

        // A second open in the same test skips the info dialog and restores satellite, with its
        // label white and hybrid's label black.
        TextSearchLocationActivity again = open();
        assertFalse(again.infoDialog.isShowing());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, again.map.getMapType());
        assertEquals(app.getColor(R.color.white), again.tv_satallite.getCurrentTextColor());
        assertEquals(app.getColor(R.color.black_color), again.tv_hybrid.getCurrentTextColor());
    }

    @Test
    public void unmatchedPlaceDeniedHistoryUnreachableStoredRouteAndNoNetworkShowTheirToasts() throws Exception {
        // This stored route ends at 52.5,-1.3, which is used later to produce the route error from
        // history.
        new HistoryDatabase(app).insertRouteHistory("Market Square", "Far away", "51.2003", "-1.5003", "52.5", "-1.3");
        TextSearchLocationActivity screen = open();
        screen.originEditText.setText("Nowhere Xyzzy");
        screen.originEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name with no match shows error_search_address and leaves originLatLng null.
        AppRunner.waitFor(() -> text(R.string.error_search_address).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(screen.originLatLng);

        screen.ll_history.performClick();
        // A denied read permission only shows the permission_denied toast.
        screen.onRequestPermissionsResult(301, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        dropStarted(screen);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With read access already granted, the history click starts the history screen for a
        // result.
        screen.ll_history.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        HistoryLocationActivity history = (HistoryLocationActivity) AppRunner.startNext(screen);
        // Row 0 is the stored far route. Redrawing it fails, leaving one marker, no polyline and
        // the route error toast.
        AppRunner.tapRow(history.recyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        AppRunner.waitFor(() -> text(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppRunner.markers(screen.map).size());
        assertTrue(AppRunner.polylines(screen.map).isEmpty());

        // Offline, the destination's search action shows the network toast at once, with no need
        // to wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.destEditText.setText("General Hospital");
        screen.destEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(text(R.string.network_occured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationPermissionTheMapWaitsForTheGrant() throws Exception {
        RouteFinderActivityTest.locationOn();
        TextSearchLocationActivity screen = (TextSearchLocationActivity) AppRunner.open("Text search route");
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Without the location grant the screen asks with code 99. A denial leaves the map null
        // even after the looper idles.
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.map);

        shadowOf(app).grantPermissions(asked);
        // Granting later creates the map with my-location enabled and the hybrid type.
        screen.onRequestPermissionsResult(99, asked, GRANTED);
        AppRunner.waitFor(() -> screen.map != null);
        assertTrue(screen.map.isMyLocationEnabled());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.map.getMapType());
    }

    @Test
    public void aRouteReplyThatIsNoJsonShowsTheRouteErrorBeforeAndAfterARoute() throws Exception {
        TextSearchLocationActivity screen = open();
        // Inside this block the route search ends in the route error toast.
        AppRunner.withDirectionsSignInPage(() -> {
            searchBoth(screen, "Copper Kettle", "General Hospital");
            AppRunner.waitFor(() -> text(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed route draws no polyline and makes no storage request.
        assertTrue(AppRunner.polylines(screen.map).isEmpty());
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // The origin found earlier is kept, so entering only a new destination draws a route
        // ending near 51.2040,-1.4990.
        screen.destEditText.setText("Northgate Bank");
        AppRunner.tapRightIcon(screen.destEditText);
        AppRunner.waitFor(() -> !AppRunner.polylines(screen.map).isEmpty());
        List<LatLng> line = AppRunner.polylines(screen.map).get(0).getPoints();
        assertEquals(51.2040, line.get(line.size() - 1).latitude, 1e-4);
        assertEquals(-1.4990, line.get(line.size() - 1).longitude, 1e-4);

        // Clearing the toasts means the wait below needs a new route error after the successful
        // route.
        ShadowToast.reset();
        AppRunner.withDirectionsSignInPage(() -> {
            screen.destEditText.setText("General Hospital");
            AppRunner.tapRightIcon(screen.destEditText);
            AppRunner.waitFor(() -> text(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void leavingTheScreenEndsItsLocationUpdates() throws Exception {
        TextSearchLocationActivity screen = open();
        AppRunner.waitFor(() -> screen.googleApiClient.isConnected());
        // After the screen is closed, no location listener is left registered with
        // LocationManager.
        AppRunner.closeStopsTrackers(screen);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aMapReadyOfflineStillLetsTheSearchRunOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored. The screen opened offline shows
        // the network toast, and searching still works once the network is back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TextSearchLocationActivity screen = open();
        assertEquals(text(R.string.network_occured), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.originEditText.setText("Copper Kettle");
        screen.originEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitFor(() -> screen.originLatLng != null);
        assertEquals(KETTLE.latitude, screen.originLatLng.latitude, 1e-4);
    }

    @Test
    public void aSearchWithSeveralResultsTakesTheBestMatch() throws Exception {
        TextSearchLocationActivity screen = open();
        searchBoth(screen, "Market Square", "Station Road");
        AppRunner.waitFor(() -> screen.destLatLng != null);
        // Market Square ATM before the cafe on Market Square; the car park before the station.
        assertEquals(new LatLng(51.2003, -1.5003), screen.originLatLng);
        assertEquals("Market Square, Brightwater BW1 1MS, United Kingdom", screen.originAddress);
        assertEquals(new LatLng(51.1969, -1.5012), screen.destLatLng);
        assertEquals("Station Road, Brightwater BW3 1SR, United Kingdom", screen.destAddress);
    }
}
