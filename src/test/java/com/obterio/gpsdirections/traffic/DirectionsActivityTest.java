/*
 * Robolectric tests for the directions screen. Typing into the search field fills a suggestion
 * list. A list row, the field's right-hand icon and the keyboard's search action each open a
 * popup, and its two items start a view intent aimed at the maps package: either a geo query or a
 * navigation query. Blank text clears the suggestions and opens nothing, and the static address
 * check shows a toast. Every test gets a fresh screen through open() and reads each started intent
 * back through viewed().
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectionsActivityTest {
    /**
     * The full label of the one suggestion that 'greenleaf' yields; the first test compares it raw
     * with the row label and encoded with Uri.encode in the geo query.
     */
    static final String PHARMACY = "Greenleaf Pharmacy, 41 High Street, Brightwater BW1 5HS, United Kingdom";

    /**
     * Both maps viewers are registered before the screen opens, so each scheme has a handler for
     * the whole time the screen runs.
     */
    private static DirectionsActivity open() throws Exception {
        AppRunner.installViewer("com.google.android.apps.maps", "geo");
        AppRunner.installViewer("com.google.android.apps.maps", "google.navigation");
        return (DirectionsActivity) AppRunner.open("Directions");
    }

    /**
     * Each call pops the next started intent from the screen's shadow, so it consumes one intent
     * per call. It fails unless that intent targets the maps package, and otherwise returns the
     * data URI as text for exact comparison.
     */
    private static String viewed(DirectionsActivity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", started.getPackage());
        return started.getData().toString();
    }

    @Test
    public void suggestionsIconKeyboardAndRowsOpenTheMapChoices() throws Exception {
        DirectionsActivity screen = open();
        screen.searchEditText.setText("greenleaf");
        // Suggestions arrive asynchronously, so the test waits for the list to hold one entry
        // before reading its label or the adapter count.
        AppRunner.waitFor(() -> screen.places.size() == 1);
        assertEquals(PHARMACY, screen.places.get(0).label);
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());

        AppRunner.tapRow(screen.recyclerView, 0);
        AppRunner.choosePopupItem(R.id.action_normal);
        // A row sends the row's full label, encoded, in the geo query, whereas the icon and the
        // keyboard below send the raw field text 'greenleaf'.
        assertEquals("geo:0,0?q=" + Uri.encode(PHARMACY), viewed(screen));

        AppRunner.tapRightIcon(screen.searchEditText);
        AppRunner.choosePopupItem(R.id.action_voice);
        // The voice item yields a navigation URI with q= placed straight after the scheme, not
        // after '?'.
        assertEquals("google.navigation:q=greenleaf", viewed(screen));

        screen.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.choosePopupItem(R.id.action_normal);
        assertEquals("geo:0,0?q=greenleaf", viewed(screen));
    }

    @Test
    public void anEmptyFieldOpensNoChoicesEmptiesTheListAndIsRefused() throws Exception {
        DirectionsActivity screen = open();
        screen.searchEditText.setText("brightwater");
        AppRunner.waitFor(() -> screen.places.size() == 5);
        // The emptiness check runs without waiting, so two spaces must clear the list during
        // setText itself.
        screen.searchEditText.setText("  ");
        assertTrue(screen.places.isEmpty());

        AppRunner.tapRightIcon(screen.searchEditText);
        screen.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For blank text, neither the icon nor the search action may show a popup or start an
        // activity.
        assertNull(AppRunner.shownPopup());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // validateAddress is called directly with an empty string; it returns false and shows the
        // enter_address toast.
        assertFalse(DirectionsActivity.validateAddress(screen, ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_address),
                ShadowToast.getTextOfLatestToast());
    }

    /** The q value that a map app reads from the started intent: after "?", up to the next "&", decoded. */
    private static String query(DirectionsActivity screen) {
        // The scheme-specific part is taken still encoded, so an encoded '&' or '#' inside the
        // address stays within q. For 'google.navigation:q=...' indexOf('?') is -1, so
        // substring(0) keeps the whole part; for 'geo:0,0?q=...' only the text after '?' is kept.
        // Prefixing '?' lets getQueryParameter split the part at '&' and decode q.
        String part = Uri.parse(viewed(screen)).getEncodedSchemeSpecificPart();
        return Uri.parse("?" + part.substring(part.indexOf('?') + 1)).getQueryParameter("q");
    }

    @Test
    public void theMapChoicesKeepAnAddressWithHashAndAmpersandWhole() throws Exception {
        DirectionsActivity screen = open();
        // Left unencoded, '#' would start a fragment and '&' would end q, so both popup items must
        // return this address whole.
        String address = "Flat #4 & 5, 41 High Street";
        screen.searchEditText.setText(address);

        AppRunner.tapRightIcon(screen.searchEditText);
        AppRunner.choosePopupItem(R.id.action_voice);
        assertEquals(address, query(screen));
        AppRunner.tapRightIcon(screen.searchEditText);
        AppRunner.choosePopupItem(R.id.action_normal);
        assertEquals(address, query(screen));
    }
}
