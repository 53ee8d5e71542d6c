/*
 * Robolectric test for the nearby places list. SearchPlaceActivityTest.search prepares a search
 * for restaurants with 500, and the places button opens this list. After the asynchronous load,
 * each row shows name, vicinity, distance and duration, and clicking a row starts the details
 * screen with the place's id under the PlaceID extra.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NearsPlacesActivityTest {

    /**
     * Reads a row's TextView by id as a plain string.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachPlaceWithDistanceAndDurationAndOpensItsDetails() throws Exception {
        SearchPlaceActivity search = SearchPlaceActivityTest.search("Restaurants", "500");
        search.placesButton.performClick();
        NearsPlacesActivity list = (NearsPlacesActivity) AppRunner.startNext(search);
        // The wait ends only when the ListView has laid out two rows; by then the progress layout
        // is gone.
        AppRunner.waitFor(() -> list.listView.getChildCount() == 2);
        assertEquals(View.GONE, list.progressLayout.getVisibility());
        assertEquals(Arrays.asList("Harbour Lane Bistro", "Millpond Pizzeria"), SearchPlaceActivityTest.titles(list.results));

        View row = list.listView.getChildAt(1);
        assertEquals("Millpond Pizzeria", text(row, R.id.tvName));
        assertEquals("6 Millpond Row, Brightwater", text(row, R.id.tvVicinity));
        // The second place shows its distance as '396 m' and its time as '1 min'.
        assertEquals("396 m", text(row, R.id.tvDistance));
        assertEquals("1 min", text(row, R.id.tvTime));

        // performItemClick with position 1 picks the second row, so the details intent carries
        // that place's id.
        list.listView.performItemClick(row, 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsPlacesActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("bw_pizzeria", details.getStringExtra("PlaceID"));
    }
}
