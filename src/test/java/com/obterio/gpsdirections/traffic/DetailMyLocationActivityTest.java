/*
 * Robolectric test that follows a routed search on the current-location screen into its
 * route-details screen, using CurrentLocationActivityTest's open, search and waitForRoute so a
 * route reply is stored first. It checks that the details screen repeats the start address, the
 * typed destination, the distance, the time and the travel mode shown on the map screen, that it
 * lists the leg's steps, and that the home button closes it.
 */
package com.obterio.gpsdirections.traffic;

import static com.obterio.gpsdirections.traffic.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailMyLocationActivityTest {

    @Test
    public void routeDetailsListTheSteps() throws Exception {
        CurrentLocationActivity screen = CurrentLocationActivityTest.open(51.2, -1.5);
        CurrentLocationActivityTest.search(screen, "Northgate Bank");
        CurrentLocationActivityTest.waitForRoute(screen);

        screen.detailStepImage.performClick();
        // The details screen is started for a result asynchronously, with request code 109.
        AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(109, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        DetailMyLocationActivity details = (DetailMyLocationActivity) AppRunner.startNext(screen);

        assertEquals("Market Square, Brightwater BW1 1MS, United Kingdom", text(details, R.id.tv_start_address));
        // The typed destination stands in for the route's end address.
        assertEquals("Northgate Bank", text(details, R.id.tv_end_address));
        assertEquals(text(screen, R.id.tv_distance), text(details, R.id.tv_distance));
        assertEquals(text(screen, R.id.tv_time), text(details, R.id.tv_duration));
        assertEquals("DRIVING", text(details, R.id.tv_travel_mode));

        RecyclerView steps = details.findViewById(R.id.recycler_view);
        // The route here has a single step; the adapter reports it at once, but the row is awaited
        // because the list lays it out later.
        assertEquals(1, steps.getAdapter().getItemCount());
        AppRunner.waitFor(() -> steps.getChildCount() == 1);
        String instruction = ((TextView) steps.getChildAt(0).findViewById(R.id.tv_instruction)).getText().toString();
        assertTrue(instruction, instruction.startsWith("Head ") && instruction.contains("toward 2 Northgate"));
        assertEquals("straight", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_maneuver)).getText().toString());

        // The toolbar's home item finishes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
