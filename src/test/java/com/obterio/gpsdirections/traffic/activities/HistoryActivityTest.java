/*
 * Tests the search history screen end to end. Two searches are stored through HistoryDatabase, and
 * the list must show both. Tapping a row with no maps app installed starts nothing, and tapping
 * one after a maps app is installed starts a navigation intent. The menu's clear item then empties
 * both the list and the database.
 */
package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.R;

import app.places.ui.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void listsSavedSearchesNavigatesToATappedOneAndClearsThem() throws Exception {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        // The searches are inserted oldest first, and the assertions below show that the list puts
        // the later one at position 0.
        db.insertSearch("Northgate Bank", "earlier");
        db.insertSearch("Greenleaf Pharmacy", "later");
        Activity screen = AppRunner.open("Search history");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        AppRunner.tapRow(list, 0);
        // No navigation app is installed yet, so tapping a row starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Greenleaf Pharmacy",
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name)).getText().toString());

        AppRunner.installViewer("com.google.android.apps.maps", "google.navigation");
        AppRunner.tapRow(list, 1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Row 1 holds the earlier search, so its name becomes the query of the google.navigation
        // URI, and the intent is pinned to the maps package.
        assertEquals("google.navigation:q=Northgate Bank", started.getData().toString());
        assertEquals("com.google.android.apps.maps", started.getPackage());

        shadowOf(screen).clickMenuItem(R.id.item_history);
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing must reach storage as well, not only the adapter.
        assertTrue(db.getSearchHistory().isEmpty());
    }
}
