/*
 * Tests the address search screen as the route finder uses it. openFrom() taps the route finder's
 * address field, checks that it asked under request code 100, and starts the screen; returned()
 * reads the address the screen finished with under EXTRA_ADDRESS. Suggestions come from the web
 * service named by the webservice.base system property, past searches from HistoryDatabase, and
 * coordinates from a tap in a map dialog. The first test hands the result back to the route finder
 * to follow the round trip through to a marker.
 */
package com.obterio.gpsdirections.traffic.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;
import com.obterio.gpsdirections.traffic.RouteFinderActivityTest;

import app.model.KeyValue;
import app.places.ui.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAutoAddressActivityTest {
    /**
     * The only suggestion the web service gives for "greenleaf"; the returned text and the history
     * key must match it exactly.
     */
    static final String PHARMACY = "Greenleaf Pharmacy, 41 High Street, Brightwater BW1 5HS, United Kingdom";

    /** Opens the route finder and taps its address field, which asks for this screen under 100. */
    private static SearchAutoAddressActivity openFrom(RouteFinderActivity routes) throws Exception {
        routes.findViewById(R.id.etSearchAddress).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(routes).peekNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        return (SearchAutoAddressActivity) AppRunner.startNext(routes);
    }

    private static String returned(Activity screen) {
        // Fails unless the screen has already finished with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("EXTRA_ADDRESS");
    }

    private static List<KeyValue> history() {
        return new HistoryDatabase(RuntimeEnvironment.getApplication()).getSearchHistory();
    }

    @Test
    public void aPickedSuggestionIsReturnedSavedAndSearchedByTheRouteFinder() throws Exception {
        RouteFinderActivity routes = RouteFinderActivityTest.openWithFix();
        SearchAutoAddressActivity screen = openFrom(routes);
        screen.searchEditText.setText("greenleaf");
        // Suggestions arrive asynchronously, so the test polls until the list holds exactly one.
        AppRunner.waitFor(() -> screen.searchResults.size() == 1);
        assertEquals(PHARMACY, screen.searchResults.get(0).label);

        AppRunner.tapRow(screen.searchResultsRecycler, 0);
        assertEquals(PHARMACY, returned(screen));
        // The picked label becomes the first history entry.
        assertEquals(PHARMACY, history().get(0).key);

        // The screen's result is handed back to the route finder, which puts the address into its
        // own field and searches it.
        shadowOf(routes).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(PHARMACY, routes.searchEditText.getText().toString());
        // The marker's title is the coordinates found for the address, 51.1987,-1.4975.
        AppRunner.waitFor(() -> RouteFinderActivityTest.markerTitled(routes.googleMap, "51.1987,-1.4975") != null);
    }

    @Test
    public void shortTextOrAFailedRequestLeavesNoSuggestions() throws Exception {
        SearchAutoAddressActivity screen = openFrom(RouteFinderActivityTest.openWithFix());
        screen.searchEditText.setText("brightwater");
        AppRunner.waitFor(() -> screen.searchResults.size() == 5);
        screen.searchEditText.setText("brigh ");
        // The list is already empty with no wait, so text this short clears the suggestions
        // instead of querying.
        assertTrue(screen.searchResults.isEmpty());

        screen.searchEditText.setText("brightwater");
        AppRunner.waitFor(() -> screen.searchResults.size() == 5);
        String base = System.getProperty("webservice.base");
        // Port 1 on the loopback address takes no connections, so the next request fails; the
        // finally block puts the base back for later tests.
        System.setProperty("webservice.base", "http://127.0.0.1:1");
        try {
            screen.searchEditText.setText("brightwater g");
            // A failed request empties the list rather than keeping the five earlier suggestions.
            AppRunner.waitFor(() -> screen.searchResults.isEmpty());
        } finally {
            System.setProperty("webservice.base", base);
        }
    }

    @Test
    public void aHistoryEntryReturnsItsTextAndClearingEmptiesTheHistory() throws Exception {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.insertSearch("Northgate Bank", "earlier");
        db.insertSearch("Station Road", "later");
        RouteFinderActivity routes = RouteFinderActivityTest.openWithFix();
        SearchAutoAddressActivity screen = openFrom(routes);
        // The header counts history rows: two inserted entries show as "(2)".
        assertEquals("(2)", ((TextView) screen.findViewById(R.id.tv_item)).getText().toString());

        // Row 1 is Northgate Bank, because the later insert, Station Road, is listed first.
        AppRunner.tapRow(screen.historyRecycler, 1);
        assertEquals("Northgate Bank", returned(screen));
        assertEquals("Northgate Bank", history().get(0).key);
        // Picking an entry inserts it again at the top instead of moving it, so the count goes
        // from 2 to 3.
        assertEquals(3, history().size());

        SearchAutoAddressActivity next = openFrom(routes);
        // Clear empties the database and the list, sets the count to "(0)" and hides the history
        // block.
        next.findViewById(R.id.img_clear).performClick();
        assertTrue(history().isEmpty());
        assertEquals(0, next.historyRecycler.getAdapter().getItemCount());
        assertEquals("(0)", ((TextView) next.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void aTapOnTheChosenMapReturnsItsLatLng() throws Exception {
        SearchAutoAddressActivity screen = openFrom(RouteFinderActivityTest.openWithFix());
        screen.findViewById(R.id.btn_choose).performClick();
        assertTrue(screen.mapDialog.isShowing());
        // The map becomes available only some time after the dialog shows, so the test polls for
        // it.
        AppRunner.waitFor(() -> screen.map != null);

        AppRunner.tapMap(screen.map, new LatLng(51.2031, -1.5062));
        assertFalse(screen.mapDialog.isShowing());
        // A map tap closes the dialog and returns "lat,lng" with the tapped values as given.
        assertEquals("51.2031,-1.5062", returned(screen));
    }
}
