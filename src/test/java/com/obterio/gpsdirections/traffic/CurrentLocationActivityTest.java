/*
 * Robolectric tests that drive the current-location screen end to end through AppRunner: open it
 * from the home screen with location granted, feed it a simulated fix, then type or pick
 * destinations and check the marker, camera, stored route reply, toasts, dialogs and started
 * intents. The static helpers openMap, open, search and waitForRoute are also used by
 * DetailMyLocationActivityTest, and they must run in that order: first the API client connects,
 * then a fix is simulated and a marker appears, and only then is a search run. Address and route
 * replies come from the service named by the webservice.base system property, so the names and
 * coordinates asserted here depend on what it returns. Within one test, state carries over between
 * steps in shared preferences and in Robolectric's toast and dialog records, which is why some
 * steps reset or count them.
 */
package com.obterio.gpsdirections.traffic;

import static com.obterio.gpsdirections.traffic.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.listeners.AdManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationActivityTest {
    /**
     * Address the reverse lookup gives for the fix at 51.2,-1.5; DetailMyLocationActivityTest
     * repeats it as a literal.
     */
    private static final String MARKET_SQUARE = "Market Square, Brightwater BW1 1MS, United Kingdom";

    /**
     * Opens the screen from the home screen with location granted and waits for the map. Its ad
     * gates then go through the interstitial (adState 2), set once the start's replies have come.
     */
    public static CurrentLocationActivity openMap() throws Exception {
        // Without this grant the screen requests permission with code 99 instead of readying the
        // map, as deniedPermissionsShowToast shows.
        AppRunner.grantLocation();
        CurrentLocationActivity screen = (CurrentLocationActivity) AppRunner.open("Current location");
        AdManager.adState = 2;
        // Returns only once the API client exists and reports connected; open relies on this
        // before it simulates a fix.
        AppRunner.waitFor(() -> screen.apiClient != null && screen.apiClient.isConnected());
        return screen;
    }

    /** Opens the screen and hands it its first fix. */
    public static CurrentLocationActivity open(double lat, double lng) throws Exception {
        CurrentLocationActivity screen = openMap();
        AppRunner.simulateFix(lat, lng);
        // The marker's existence shows that the fix was handled, but its title can still change
        // when the address reply arrives.
        AppRunner.waitFor(() -> screen.currentMarker != null);
        return screen;
    }

    /** Types the text and presses the keyboard's search action. */
    public static void search(CurrentLocationActivity screen, String text) {
        EditText box = screen.findViewById(R.id.etSearchAddress);
        box.setText(text);
        // The text is set before the action fires because the search reads the box when the action
        // is handled.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until a route to the destination is drawn with its distance. */
    public static void waitForRoute(CurrentLocationActivity screen) {
        // Requires both a polyline and a non-empty distance, so callers that then read tv_distance
        // or routeResponse find them filled.
        AppRunner.waitFor(() -> screen.routePolyline != null && screen.distanceText.getText().length() > 0);
    }

    private static JSONObject firstLeg(CurrentLocationActivity screen) throws Exception {
        // Walks the stored reply down to routes[0].legs[0]; it throws JSONException if either
        // array is missing.
        return screen.routeResponse.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
    }

    private static String travelModeOf(CurrentLocationActivity screen) throws Exception {
        // Reads travel_mode from the first step of the first leg, which is how the tests confirm
        // the mode the request used.
        return firstLeg(screen).getJSONArray("steps").getJSONObject(0).getString("travel_mode");
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Fails unless the started intent is a chooser, then unwraps the intent inside it so callers
     * can check the real share or mail intent.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Waits for the dismissal so the next step sees what the button's handler did.
        AppRunner.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void firstFixGivesReverseGeocodedMarkerAndCamera() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        // The info window is awaited before reading the title; the snippet is the raw "lat,lng" of
        // the fix, here "51.2,-1.5".
        AppRunner.waitFor(() -> screen.currentMarker.isInfoWindowShown());
        assertEquals(MARKET_SQUARE, screen.currentMarker.getTitle());
        assertEquals("51.2,-1.5", screen.currentMarker.getSnippet());
        assertEquals(new LatLng(51.2, -1.5), screen.googleMap.getCameraPosition().target);
        // An address gives zoom 15, while the offline test below expects 12 when there is no
        // address.
        assertEquals(15f, screen.googleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void offlineFirstFixMarksPositionWithoutAddress() throws Exception {
        CurrentLocationActivity screen = openMap();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screen is made to see itself as offline before the fix
        // arrives.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRunner.simulateFix(51.2, -1.5);
        AppRunner.waitFor(() -> screen.currentMarker != null);
        assertEquals(string(R.string.network_occured), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.curent_my_location), screen.currentMarker.getTitle());
        assertEquals(12f, screen.googleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void failedAddressLookupStillMarksTheFixAndRoutesFromIt() throws Exception {
        CurrentLocationActivity screen = openMap();
        String base = System.getProperty("webservice.base");
        // Points the service at a local port with nothing listening, so only this fix's address
        // lookup fails; finally restores the property so the later route search still reaches the
        // service.
        System.setProperty("webservice.base", "http://127.0.0.1:1");
        try {
            AppRunner.simulateFix(51.2, -1.5);
            AppRunner.waitFor(() -> screen.currentMarker != null);
        } finally {
            System.setProperty("webservice.base", base);
        }
        assertEquals(string(R.string.curent_my_location), screen.currentMarker.getTitle());
        // The loading overlay must also be hidden when the lookup has failed.
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());

        // A route is still requested from the bare fix even though it has no address.
        search(screen, "Northgate Bank");
        waitForRoute(screen);
        assertEquals(new LatLng(51.204, -1.499), screen.targetLatLng);
    }

    @Test
    public void typedDestinationIsFoundAndRouted() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        // Input made only of spaces counts as empty and is refused with a toast before any request
        // is sent.
        search(screen, "  ");
        assertEquals(string(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        search(screen, "Northgate Bank");
        waitForRoute(screen);
        assertEquals("Northgate Bank", screen.destinationAddress);
        assertEquals(new LatLng(51.204, -1.499), screen.targetLatLng);
        assertEquals(firstLeg(screen).getJSONObject("distance").getString("text"), text(screen, R.id.tv_distance));
        assertEquals(firstLeg(screen).getJSONObject("duration").getString("text"), text(screen, R.id.tv_time));
        assertEquals("DRIVING", travelModeOf(screen));
        assertEquals(View.VISIBLE, screen.detailStepImage.getVisibility());

        // Several results: the first, best match (the ATM, not the cafe on the square) is routed to.
        search(screen, "Market Square");
        // Waits on the new coordinates instead of calling waitForRoute, because a route is already
        // drawn and that condition would hold at once.
        AppRunner.waitFor(() -> new LatLng(51.2003, -1.5003).equals(screen.targetLatLng));

        // A route reply that is no JSON shows the route error, after routes that came back OK.
        ShadowToast.reset();
        AppRunner.withDirectionsSignInPage(() -> {
            search(screen, "Northgate Bank");
            AppRunner.waitFor(() -> string(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        });
        // After a failed route reply, the step-details button is hidden again.
        assertEquals(View.GONE, screen.detailStepImage.getVisibility());
    }

    @Test
    public void searchErrorsShowTheirToasts() throws Exception {
        // A fix far from every known place: no address, and no route from there.
        CurrentLocationActivity screen = open(52.5, -1.3);
        assertEquals(string(R.string.curent_my_location), screen.currentMarker.getTitle());

        // Input that matches no place gives error_search_address, not the route error.
        search(screen, "Zzyzx Qwerty");
        AppRunner.waitFor(() -> string(R.string.error_search_address).equals(ShadowToast.getTextOfLatestToast()));

        search(screen, "Northgate Bank");
        AppRunner.waitFor(() -> string(R.string.error_find_route).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.detailStepImage.getVisibility());
        assertEquals(View.GONE, screen.voiceLayout.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        search(screen, "Northgate Bank");
        // Checked without waiting, so the offline toast must be shown inside the search action
        // itself.
        assertEquals(string(R.string.network_occured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void travelDialogOkSearchesWithModeAndCancelRestoresRadios() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        ((EditText) screen.findViewById(R.id.etSearchAddress)).setText("Northgate Bank");

        // A mode tap opens a confirmation dialog instead of searching at once.
        screen.findViewById(R.id.ll_walking).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.mgs_walking_travel), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForRoute(screen);
        assertEquals("WALKING", travelModeOf(screen));
        // The reply reports "WALKING" while the screen keeps its own lowercase "walking".
        assertEquals("walking", screen.travelMode);
        assertTrue(screen.walkingRadio.isChecked());
        assertFalse(screen.drivingRadio.isChecked());

        // A tap on a radio checks it at once; Cancel puts the radios back to the mode in use.
        screen.bicyclingRadio.performClick();
        assertTrue(screen.bicyclingRadio.isChecked());
        // The latest dialog is taken to be the one the bicycling tap opened; Cancel must bring
        // back the walking radio.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.bicyclingRadio.isChecked());
        assertTrue(screen.walkingRadio.isChecked());

        // With an empty search box OK asks for an address.
        ((EditText) screen.findViewById(R.id.etSearchAddress)).setText("");
        screen.findViewById(R.id.ll_transit).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.enter_address), ShadowToast.getTextOfLatestToast());
        // The transit radio stays checked even though no search ran for lack of an address.
        assertTrue(screen.transitRadio.isChecked());
    }

    @Test
    public void addressPickedInAutocompleteRunsTheSearch() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        // Tapping the box opens the autocomplete screen for a result instead of editing in place.
        screen.findViewById(R.id.etSearchAddress).performClick();
        assertEquals(CurrentLocationActivity.REQUEST_ACTIVITY_ADDRESS, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        SearchAutoAddressActivity picker = (SearchAutoAddressActivity) AppRunner.startNext(screen);
        picker.searchEditText.setText("Northgate Bank");
        picker.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action on the autocomplete screen ends it with its result.
        assertTrue(picker.isFinishing());

        // Hands the picker's result back as the activity system would; the screen then fills the
        // box and runs the search.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForRoute(screen);
        assertEquals("Northgate Bank", text(screen, R.id.etSearchAddress));
        assertEquals(new LatLng(51.204, -1.499), screen.targetLatLng);
    }

    @Test
    public void trafficToggleAndMapTypesAreSaved() throws Exception {
        CurrentLocationActivity screen = openMap();
        screen.findViewById(R.id.ll_traffic).performClick();
        // Turning traffic on is awaited, while turning it off is asserted at once.
        AppRunner.waitFor(() -> screen.googleMap.isTrafficEnabled());
        screen.findViewById(R.id.ll_traffic).performClick();
        assertFalse(screen.googleMap.isTrafficEnabled());

        screen.findViewById(R.id.ll_map).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_type_maps).getVisibility());
        // Pairs each button id with the map type it should set; the list ends on satellite, which
        // the reopened screen below must restore.
        int[][] buttons = {{R.id.tv_hydrid, GoogleMap.MAP_TYPE_HYBRID}, {R.id.tv_normal, GoogleMap.MAP_TYPE_NORMAL},
                {R.id.tv_terrain, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.tv_satallite, GoogleMap.MAP_TYPE_SATELLITE}};
        int white = ContextCompat.getColor(screen, R.color.white);
        for (int[] button : buttons) {
            TextView view = screen.findViewById(button[0]);
            view.performClick();
            AppRunner.waitFor(() -> screen.googleMap.getMapType() == button[1]);
            // Each choice is saved at once under TYPE_MAP3.
            assertEquals(button[1], screen.prefs.getInt("TYPE_MAP3", 0));
            assertEquals(white, view.getCurrentTextColor());
        }

        // A fresh screen reads the saved type and highlights its button in white.
        CurrentLocationActivity again = openMap();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, again.googleMap.getMapType());
        assertEquals(white, ((TextView) again.findViewById(R.id.tv_satallite)).getCurrentTextColor());
    }

    @Test
    public void terrainFromNormalGoesThroughTheAdGateLikeTheOtherTypes() throws Exception {
        // Saves normal as the stored type before opening, so the tap below changes from normal to
        // terrain.
        RuntimeEnvironment.getApplication().getSharedPreferences("RATE_LOCATION_MAP", Context.MODE_PRIVATE)
                .edit().putInt("TYPE_MAP3", GoogleMap.MAP_TYPE_NORMAL).commit();
        CurrentLocationActivity screen = openMap();
        assertFalse(screen.mapChangePending);
        screen.findViewById(R.id.tv_terrain).performClick();
        // The tap only marks a change as pending; the type switches later, after the ad gate,
        // which is why it is awaited.
        assertTrue(screen.mapChangePending);
        AppRunner.waitFor(() -> screen.googleMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN);
    }

    @Test
    public void sharesLocationAsTextAndMapImage() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        screen.findViewById(R.id.ll_share).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_detail_share).getVisibility());
        screen.findViewById(R.id.tv_text).performClick();
        // The text share carries a map link built from the fix's coordinates, with here_location
        // as the subject.
        Intent text = chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals("http://maps.google.com/maps?q=51.2,-1.5&iwloc=A", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(string(R.string.here_location), text.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without storage permission the tap asks for it; the grant then takes the snapshot.
        screen.findViewById(R.id.tv_image).performClick();
        // The image share checks storage permission first and requests it with code 300.
        assertEquals(300, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity, so it is taken off the
        // queue here; otherwise the next call would return it instead of the image share.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The snapshot is taken asynchronously, so the test waits for the chooser to be started.
        AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent image = chosen(shadowOf(screen).getNextStartedActivity());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's own provider authority; its last
        // segment is the file name under LOCATION_MAPS.
        assertEquals("com.obterio.gpsdirections.traffic.provider", stream.getAuthority());
        File saved = new File(new File(android.os.Environment.getExternalStorageDirectory(), "LOCATION_MAPS"),
                stream.getLastPathSegment());
        assertTrue(saved.getName().matches("screen_\\d+\\.jpeg"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void deniedPermissionsShowToast() throws Exception {
        // Opened without granting location, so the screen asks for it with code 99 straight away.
        CurrentLocationActivity screen = (CurrentLocationActivity) AppRunner.open("Current location");
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        // A denial for any of the three codes the screen handles gives the same permission_denied
        // toast.
        for (int code : new int[]{99, 300, 301}) {
            ShadowToast.reset();
            screen.onRequestPermissionsResult(code, new String[]{""}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(string(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        }
        // After the denial the map never becomes ready.
        assertFalse(screen.mapReady);
    }

    @Test
    public void navigationAndStreetViewIntents() throws Exception {
        CurrentLocationActivity screen = open(51.2, -1.5);
        screen.findViewById(R.id.ll_street_view).performClick();
        // Street view without a destination only asks for an address.
        assertEquals(string(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        search(screen, "Northgate Bank");
        waitForRoute(screen);
        screen.voiceImage.performClick();
        // With no maps app installed, the navigation tap shows a toast instead of starting
        // anything.
        assertEquals("No support google maps", ShadowToast.getTextOfLatestToast());
        // Registers a package that handles the scheme; the next tap then sends the destination's
        // coordinates straight to that package.
        AppRunner.installViewer("com.google.android.apps.maps", "google.navigation");
        screen.voiceImage.performClick();
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("google.navigation:q=51.204,-1.499"), navigation.getData());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        screen.findViewById(R.id.ll_street_view).performClick();
        // Street view opens its own screen, whose button sends the destination's coordinates in a
        // streetview URI.
        MainSViewActivity streetView = (MainSViewActivity) AppRunner.startNext(screen);
        AppRunner.installViewer("com.google.android.apps.maps", "google.streetview");
        streetView.findViewById(R.id.btn_street_view).performClick();
        assertEquals(Uri.parse("google.streetview:cbll=51.204,-1.499"), shadowOf(streetView).getNextStartedActivity().getData());
    }

    /** Taps the smiley of the given level (0 terrible .. 4 great). */
    private static void rate(Dialog dialog, int level) {
        // The view is measured and laid out by hand so it has a size for the touch to land on.
        View rating = dialog.findViewById(R.id.smile_rating);
        rating.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rating.layout(0, 0, 500, 100);
        // The x of 100 * level + 50 assumes five equal slots across the 500 pixels: level 1 taps
        // at x=150 and level 4 at x=450.
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 * level + 50, 50, 0));
    }

    /** Picks a map type in the options menu's dialog, after which the rating dialog is offered. */
    private static Dialog rateDialogAfterMenuMapType(CurrentLocationActivity screen) {
        // Choosing a type in the menu dialog both sets the map and offers the rating dialog, which
        // is then the latest dialog.
        shadowOf(screen).clickMenuItem(R.id.action_type_map);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_normal).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, screen.googleMap.getMapType());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingDialogLevelsAndFirstStartInfo() throws Exception {
        CurrentLocationActivity screen = openMap();
        Dialog info = ShadowDialog.getLatestDialog();
        // The first-start notice ignores Back and closes only with its positive button, which
        // stores KEY_SESSION as true.
        info.onBackPressed();
        assertTrue(info.isShowing());
        press(info, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new app.ui.SessionPrefs(screen).prefs.getBoolean("KEY_SESSION", false));

        Dialog rate = rateDialogAfterMenuMapType(screen);
        // "Remind" closes the dialog without marking the app as rated.
        rate.findViewById(R.id.btn_remid).performClick();
        assertFalse(rate.isShowing());
        assertFalse(screen.prefs.getBoolean("IS_RATE", false));

        rate = rateDialogAfterMenuMapType(screen);
        // A low rating opens a chooser for a feedback mail and marks the app as rated.
        rate(rate, 1);
        Intent mail = chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(screen.prefs.getBoolean("IS_RATE", false));

        // Clears the flag so the next menu pick offers the dialog again.
        screen.prefsEditor.putBoolean("IS_RATE", false).commit();
        rate = rateDialogAfterMenuMapType(screen);
        rate(rate, 4);
        assertEquals(Uri.parse("market://details?id=com.obterio.gpsdirections.traffic"),
                shadowOf(screen).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        assertTrue(screen.prefs.getBoolean("IS_RATE", false));

        // Once rated no dialog follows; once accepted the info notice stays away.
        int shown = ShadowDialog.getShownDialogs().size();
        rateDialogAfterMenuMapType(screen);
        openMap();
        // Exactly one more shown dialog, the menu's map-type dialog, proves that neither the
        // rating dialog nor the first-start notice appeared.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void closingStopsTheLocationTrackersUpdates() throws Exception {
        CurrentLocationActivity screen = openMap();
        // AppRunner checks that closing the screen stops its location updates.
        AppRunner.closeStopsTrackers(screen);
    }
}
