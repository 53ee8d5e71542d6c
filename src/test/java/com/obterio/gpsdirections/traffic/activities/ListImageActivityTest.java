/*
 * Tests the saved snapshot list. Two snapshots are taken from the current location screen, and the
 * list screen must then show both. Each row's popup menu either shares the file through a content
 * URI or deletes it. The popup lives in its own window rather than the activity's layout, so it is
 * found by walking the views held by the shadow window manager.
 */
package com.obterio.gpsdirections.traffic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.places.ui.ImageShareAdapter;

import com.obterio.gpsdirections.traffic.AppRunner;
import com.obterio.gpsdirections.traffic.CurrentLocationActivity;
import com.obterio.gpsdirections.traffic.CurrentLocationActivityTest;
import com.obterio.gpsdirections.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListImageActivityTest {

    /** Picks the item with this title in the popup menu the activity shows last. */
    private static void choose(Activity activity, String title) {
        // The popup is taken to be the last window added, so choose must run right after the click
        // that opens it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no menu item has that exact title, so the test fails and names the
        // title it looked for.
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search: a view that is not a ViewGroup ends the loop at once, the first
        // ListView in child order is returned, and null comes back when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsSharesAndDeletesTheSavedSnapshots() throws Exception {
        // Storage permissions are granted up front so that saving and listing the snapshots raises
        // no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opens the location screen at latitude 51.2, longitude -1.5, the screen from which
        // snapshots are taken.
        CurrentLocationActivity screen = CurrentLocationActivityTest.open(51.2, -1.5);
        for (int i = 0; i < 2; i++) {
            // A short pause before each click separates the two snapshots in time; their names,
            // checked below, are "screen_" followed by digits.
            Thread.sleep(5);
            screen.findViewById(R.id.tv_image).performClick();
            // Saving finishes asynchronously, so the test waits for a started activity and then
            // removes it from the queue, so that the next round waits for a new one.
            AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            shadowOf(screen).getNextStartedActivity();
        }

        screen.findViewById(R.id.tv_list).performClick();
        ListImageActivity list = (ListImageActivity) AppRunner.startNext(screen);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        ImageShareAdapter adapter = (ImageShareAdapter) recycler.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Both files are kept for the existence checks after deletion; the first one is shared and
        // deleted first.
        File saved = adapter.files.get(0);
        File other = adapter.files.get(1);
        assertTrue(saved.getName().matches("screen_\\d+\\.jpeg"));
        // Rows are laid out asynchronously, so the test waits for both child views before it reads
        // their image views.
        AppRunner.waitFor(() -> recycler.getChildCount() == 2);

        View image = recycler.getChildAt(0).findViewById(R.id.img_share);
        View secondImage = recycler.getChildAt(1).findViewById(R.id.img_share);
        image.performClick();
        choose(list, list.getString(R.string.share));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the share intent. Its stream is a content URI under the app's provider
        // authority with the file name as the last segment, not a file URI.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obterio.gpsdirections.traffic.provider", stream.getAuthority());
        assertEquals(saved.getName(), stream.getLastPathSegment());
        assertEquals("image/jpeg", share.getType());

        image.performClick();
        choose(list, list.getString(R.string.delete));
        // Delete must remove the file from storage and its row from the adapter.
        assertFalse(saved.exists());
        assertEquals(1, adapter.getItemCount());
        // The second row was bound at position 1; its delete still removes its own row.
        secondImage.performClick();
        choose(list, list.getString(R.string.delete));
        assertFalse(other.exists());
        assertEquals(0, adapter.getItemCount());
    }
}
