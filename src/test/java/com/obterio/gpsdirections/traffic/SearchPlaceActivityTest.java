/*
 * Robolectric tests that drive SearchPlaceActivity the way a user would, through the AppRunner
 * helpers and the activity's own fields. The open helper grants location, sets a fix at 51.2,-1.5,
 * opens a home-screen entry and waits for the current-location marker. The search helper builds on
 * open by entering a radius, pressing search and waiting for places. The tap helper turns a
 * place's coordinates into screen pixels through the map projection and taps the map fragment's
 * view there. Within one test, repeated opens see what earlier screens saved, which is what the
 * map-type and launch-count checks depend on.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.listeners.AdManager;
import app.model.Waypoint;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPlaceActivityTest {

    /** Opens the home entry at 51.2,-1.5 and waits for the current-location marker. */
    static SearchPlaceActivity open(String entry) throws Exception {
        AppRunner.grantLocation();
        AppRunner.simulateFix(51.2, -1.5);
        SearchPlaceActivity screen = (SearchPlaceActivity) AppRunner.open(entry);
        AppRunner.waitFor(() -> screen.currentMarker != null);
        return screen;
    }

    /** Opens the home entry and searches within the radius until places come back. */
    static SearchPlaceActivity search(String entry, String radius) throws Exception {
        SearchPlaceActivity screen = open(entry);
        screen.radiusInput.setText(radius);
        screen.searchButton.performClick();
        // The wait only ends once at least one place is listed, so this helper suits only a type
        // and radius that return some place.
        AppRunner.waitFor(() -> !screen.places.isEmpty());
        return screen;
    }

    /** Taps the map where the place is. */
    static void tap(SearchPlaceActivity screen, Waypoint place) {
        // The projection gives the marker's pixel position inside the map view, so a tap there
        // lands on that place's marker.
        Point point = screen.map.getProjection().toScreenLocation(new LatLng(place.latitude, place.longitude));
        AppRunner.tap(screen.getSupportFragmentManager().findFragmentById(R.id.map).getView(), point.x, point.y);
    }

    /**
     * Keeps list order, so comparing the result to a list checks the order of the places as well
     * as their names.
     */
    static List<String> titles(List<? extends Waypoint> places) {
        List<String> titles = new ArrayList<>();
        for (Waypoint place : places) {
            titles.add(place.title);
        }
        return titles;
    }

    @Test
    public void searchMarksEachPlaceOfTheTypeWithinTheRadius() throws Exception {
        SearchPlaceActivity screen = open("Restaurants");
        assertEquals("Restaurants", screen.titleText.getText().toString());

        // Before a search: no list, and an empty radius only asks for one.
        screen.placesButton.performClick();
        assertEquals(screen.getString(R.string.toast_search_place), ShadowToast.getTextOfLatestToast());
        screen.searchButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.enter_search_near),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        screen.radiusInput.setText("500");
        // The keyboard's search action on the radius field starts the same search as the button.
        screen.radiusInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitFor(() -> !screen.places.isEmpty());
        assertEquals(Arrays.asList("Harbour Lane Bistro", "Millpond Pizzeria"), titles(screen.places));
        // The current location and one marker with its name on each place.
        List<Marker> markers = AppRunner.markers(screen.map);
        // Three markers: one for the current location and one for each of the two places.
        assertEquals(3, markers.size());
        // Marker 0 is the current location, so place i is matched against marker i + 1. A delta of
        // 0 requires the exact same latitude.
        for (int i = 0; i < 2; i++) {
            assertEquals(screen.places.get(i).title, markers.get(i + 1).getTitle());
            assertEquals(screen.places.get(i).latitude, markers.get(i + 1).getPosition().latitude, 0);
        }
    }

    @Test
    public void tappedPlaceGetsDrivingRouteNavigationAndStreetView() throws Exception {
        SearchPlaceActivity screen = search("Pharmacies", "500");
        // Street View with no place chosen yet only shows a toast asking for a destination.
        screen.streetViewLayout.performClick();
        assertEquals(screen.getString(R.string.enter_dest_address), ShadowToast.getTextOfLatestToast());

        Waypoint pharmacy = screen.places.get(0);
        tap(screen, pharmacy);
        AppRunner.waitFor(() -> screen.routePolyline != null);
        List<LatLng> route = screen.routePolyline.getPoints();
        // The route runs from the fix at 51.2,-1.5 to the tapped pharmacy at 51.1987,-1.4975, each
        // end within 1e-5 degrees.
        assertEquals(51.2, route.get(0).latitude, 1e-5);
        assertEquals(-1.5, route.get(0).longitude, 1e-5);
        assertEquals(51.1987, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(-1.4975, route.get(route.size() - 1).longitude, 1e-5);

        // Navigation needs the maps app.
        screen.voiceButton.performClick();
        // Without an app for the navigation scheme, a toast is shown. Once a maps package handling
        // google.navigation is installed, the same click starts an intent whose query is the
        // destination's lat,lng.
        assertEquals("No support google maps", ShadowToast.getTextOfLatestToast());
        AppRunner.installViewer("com.google.android.apps.maps", "google.navigation");
        screen.voiceButton.performClick();
        assertEquals(Uri.parse("google.navigation:q=51.1987,-1.4975"), shadowOf(screen).getNextStartedActivity().getData());

        screen.streetViewLayout.performClick();
        // Street View opens MainSViewActivity with the destination in the LATITUDE and LONGITUDE
        // extras. The 0 default makes a missing extra fail the check.
        Intent streetView = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainSViewActivity.class.getName(), streetView.getComponent().getClassName());
        assertEquals(51.1987, streetView.getDoubleExtra("LATITUDE", 0), 1e-9);
        assertEquals(-1.4975, streetView.getDoubleExtra("LONGITUDE", 0), 1e-9);
    }

    @Test
    public void mapTypeIsSavedTrafficTogglesAndThirdLaunchAsksForRating() throws Exception {
        SearchPlaceActivity first = open("Banks");
        // White text marks the map type that is currently selected.
        int white = ContextCompat.getColor(first, R.color.white);
        // Map type 4 is GoogleMap.MAP_TYPE_HYBRID, 2 is MAP_TYPE_SATELLITE and 3 is
        // MAP_TYPE_TERRAIN, so the screen starts on hybrid.
        assertEquals(4, first.map.getMapType());
        first.mapLayout.performClick();
        assertEquals(View.VISIBLE, first.mapTypesLayout.getVisibility());
        first.satelliteText.performClick();
        assertEquals(2, first.map.getMapType());
        first.hybridText.performClick();
        assertEquals(4, first.map.getMapType());
        assertEquals(white, first.hybridText.getCurrentTextColor());
        assertFalse(white == first.satelliteText.getCurrentTextColor());
        // Terrain is not checked on this screen. The second launch reading type 3 back is what
        // shows the choice was stored.
        first.terrainText.performClick();

        // The traffic menu item toggles the map's traffic layer, and its icon resource follows the
        // state.
        shadowOf(first).clickMenuItem(R.id.action_traffic);
        assertTrue(first.map.isTrafficEnabled());
        assertEquals(R.drawable.ic_traffic_on, shadowOf(first.trafficMenuItem.getIcon()).getCreatedFromResId());
        shadowOf(first).clickMenuItem(R.id.action_traffic);
        assertFalse(first.map.isTrafficEnabled());

        // A second launch in the same test opens on terrain with the terrain label white. It shows
        // no dialog.
        SearchPlaceActivity second = open("Banks");
        assertEquals(3, second.map.getMapType());
        assertEquals(white, second.terrainText.getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog());

        SearchPlaceActivity third = open("Banks");
        // The third launch shows a rating dialog. Its positive button, once the main looper has
        // run the posted work, opens the store page for the app's package.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.obterio.gpsdirections.traffic"),
                shadowOf(third).getNextStartedActivity().getData());
    }

    @Test
    public void fromTheSecondLargeSearchMarkersComeAfterTheAdCloses() throws Exception {
        SearchPlaceActivity screen = search("All places", "3000");
        // An "All places" search with a 3000 radius returns 13 places.
        assertEquals(13, screen.places.size());
        // The start's replies have come (AppRunner.open waits for them): the gate's interstitial path.
        AdManager.adState = 2;
        InterstitialAd ad = AdManager.getInstance().interstitial;
        assertTrue(ad.isLoaded());

        screen.searchButton.performClick();
        // One main-looper task at a time until the reply is in: the ad is shown, no place yet.
        long end = System.currentTimeMillis() + 10000;
        while (screen.searchCount < 2 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(2, screen.searchCount);
        // At that point the interstitial has been used, the old places are cleared and only the
        // current-location marker remains.
        assertFalse(ad.isLoaded());
        assertTrue(screen.places.isEmpty());
        assertEquals(1, AppRunner.markers(screen.map).size());
        AppRunner.waitFor(() -> screen.places.size() == 13);
        // Once the ad is done the 13 places arrive, giving 14 markers: one for the current
        // location plus 13.
        assertEquals(14, AppRunner.markers(screen.map).size());
    }

    @Test
    public void deniedLocationOrNoNetworkOnlyWarns() throws Exception {
        // Location is not granted here, so the screen requests it with code 99. A denied answer
        // shows only the permission_denied toast.
        SearchPlaceActivity denied = (SearchPlaceActivity) AppRunner.open("Cafes");
        assertEquals(99, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        SearchPlaceActivity offline = open("Cafes");
        // With no active network the search click shows the network toast instead of running a
        // search.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.radiusInput.setText("500");
        offline.searchButton.performClick();
        assertEquals(offline.getString(R.string.network_occured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRouteReplyThatIsNoJsonShowsTheRouteErrorBeforeAndAfterARoute() throws Exception {
        SearchPlaceActivity screen = search("Restaurants", "500");
        String noRoute = screen.getString(R.string.error_find_route);
        // While this block runs, tapping a place produces the route error toast and no route.
        AppRunner.withDirectionsSignInPage(() -> {
            tap(screen, screen.places.get(0));
            AppRunner.waitFor(() -> noRoute.equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed route leaves no polyline on the map.
        assertTrue(AppRunner.polylines(screen.map).isEmpty());
        Waypoint pizzeria = screen.places.get(1);
        tap(screen, pizzeria);
        // A later tap outside the block draws one route, ending at the tapped pizzeria.
        AppRunner.waitFor(() -> screen.routePolyline != null);
        assertEquals(1, AppRunner.polylines(screen.map).size());
        List<LatLng> route = screen.routePolyline.getPoints();
        assertEquals(pizzeria.latitude, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(pizzeria.longitude, route.get(route.size() - 1).longitude, 1e-5);

        // Clearing the toasts means the next wait can only be met by a new route error, not by the
        // earlier one.
        ShadowToast.reset();
        AppRunner.withDirectionsSignInPage(() -> {
            tap(screen, screen.places.get(0));
            AppRunner.waitFor(() -> noRoute.equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void leavingBeforeTheFirstFixEndsTheLocationUpdates() throws Exception {
        // No fix is simulated before opening, so the screen has a connected client but no location
        // yet.
        AppRunner.grantLocation();
        SearchPlaceActivity screen = (SearchPlaceActivity) AppRunner.open("Cafes");
        AppRunner.waitFor(() -> screen.googleApiClient != null && screen.googleApiClient.isConnected());
        AppRunner.closeStopsTrackers(screen);
        // A fix that arrives after the screen is closed must not be recorded: lastLocation stays
        // null and the client stays disconnected. Idling the looper first runs any delivery that
        // was posted.
        AppRunner.simulateFix(51.2, -1.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.lastLocation);
        assertFalse(screen.googleApiClient.isConnected());
    }
}
