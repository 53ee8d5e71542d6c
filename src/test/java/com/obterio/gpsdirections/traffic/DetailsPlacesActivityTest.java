/*
 * Robolectric tests for the place-details screen, reached by searching a category through
 * SearchPlaceActivityTest, opening the nearby list and tapping its first row. openFirst waits for
 * the progress overlay to hide, so the place reply has been applied before anything is read. One
 * test checks the shown fields, the review rows, the review dialog and the Comments screen opened
 * from the toolbar menu. The other checks that a place with no phone, website, rating or reviews
 * hides those parts and the reviews menu item.
 */
package com.obterio.gpsdirections.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.activities.CommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsPlacesActivityTest {

    /** Searches the entry, opens the list and taps its first row. */
    static DetailsPlacesActivity openFirst(String entry) throws Exception {
        SearchPlaceActivity search = SearchPlaceActivityTest.search(entry, "500");
        // The places button starts the nearby list, which startNext then creates from the recorded
        // intent.
        search.placesButton.performClick();
        NearsPlacesActivity list = (NearsPlacesActivity) AppRunner.startNext(search);
        // Rows appear only after the list's reply arrives, so the test waits before tapping row 0.
        AppRunner.waitFor(() -> list.listView.getChildCount() > 0);
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        // The row tap starts the details screen, which shows its progress overlay until the place
        // reply is applied.
        DetailsPlacesActivity details = (DetailsPlacesActivity) AppRunner.startNext(list);
        AppRunner.waitFor(() -> details.progressLayout.getVisibility() == View.GONE);
        return details;
    }

    @Test
    public void showsDetailsAndReviewsAndOpensThemInCommentsFromTheMenu() throws Exception {
        DetailsPlacesActivity details = openFirst("Restaurants");
        assertEquals("Harbour Lane Bistro", details.nameView.getText().toString());
        assertEquals("14 Harbour Lane, Brightwater BW1 4HL, United Kingdom", details.addressView.getText().toString());
        assertEquals("+44 1632 960101", details.phoneView.getText().toString());
        assertEquals("https://harbourlanebistro.example/", details.websiteView.getText().toString());
        assertEquals("Rating: 4.5", details.ratingView.getText().toString());
        assertEquals(4.5f, details.ratingBar.getRating(), 0.01f);
        // The reply holds two reviews; the wait lets the list lay out both rows.
        AppRunner.waitFor(() -> details.reviewsRecyclerView.getChildCount() == 2);

        // Tapping a review row opens a dialog with that review's author and time.
        AppRunner.tapRow(details.reviewsRecyclerView, 0);
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("Alice Moreton", ((TextView) review.findViewById(R.id.tv_name)).getText().toString());
        // The review's time is in seconds: noon UTC on 1 January 2024.
        String time = ((TextView) review.findViewById(R.id.tv_at_time)).getText().toString();
        assertTrue(time, time.startsWith("01/01/2024"));
        review.findViewById(R.id.img_close).performClick();
        assertFalse(review.isShowing());

        // The reviews menu item is visible only when the place has reviews, and it opens
        // CommentsActivity with the same list.
        assertTrue(details.toolbar.getMenu().findItem(R.id.action_reviews).isVisible());
        details.toolbar.getMenu().performIdentifierAction(R.id.action_reviews, 0);
        CommentsActivity comments = (CommentsActivity) AppRunner.startNext(details);
        assertEquals(2, comments.reviewAdapter.getItemCount());
        assertEquals("Tom Fairley", comments.reviews.get(1).authorName);
        // The Comments screen's rows open the same dialog, with the time in the same format.
        AppRunner.tapRow(comments.recyclerView, 0);
        time = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_at_time)).getText().toString();
        assertTrue(time, time.startsWith("01/01/2024"));
    }

    @Test
    public void placeWithoutPhoneWebsiteRatingOrReviewsHidesThem() throws Exception {
        DetailsPlacesActivity details = openFirst("ATMs");
        assertEquals("Market Square ATM", details.nameView.getText().toString());
        assertEquals(View.GONE, details.phoneLayout.getVisibility());
        assertEquals(View.GONE, details.websiteLayout.getVisibility());
        assertEquals(View.GONE, details.ratingBar.getVisibility());
        // The status row stays visible even when the other optional parts are hidden.
        assertEquals(View.VISIBLE, details.statusLayout.getVisibility());
        assertFalse(details.toolbar.getMenu().findItem(R.id.action_reviews).isVisible());
    }
}
