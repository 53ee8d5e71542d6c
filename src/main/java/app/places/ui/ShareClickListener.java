/*
 * Shows a popup menu for one image file with two actions. Share sends the file through a chooser
 * as a JPEG with a preset subject and text. Delete removes the file from storage and then from the
 * adapter's list. The adapter supplies the context for the menu, the strings and the intents, and
 * it owns the list that delete updates.
 */
package app.places.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;

import androidx.appcompat.widget.PopupMenu;

import com.obterio.gpsdirections.traffic.R;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {

    public final File file;
    public final int position;
    public final ImageShareAdapter adapter;

    public ShareClickListener(ImageShareAdapter adapter, File file
            , int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.poup_share, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_share) {
                    // Sharing needs an existing regular file, so a missing file or a directory
                    // makes the share choice do nothing.
                    if (file.exists() && file.isFile()) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, adapter.context.getResources().getString(R.string.here_location));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, adapter.context.getResources().getString(R.string.body_sent_location));
                        Uri shareUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareUri = FileProvider.getUriForFile(adapter.context
                                    , "com.obterio.gpsdirections.traffic.provider", file);
                        } else {
                            shareUri = Uri.fromFile(file);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        // createChooser makes the system show the app picker every time, with the
                        // share_via title.
                        adapter.context.startActivity(Intent.createChooser(shareIntent, adapter.context.getResources()
                                .getString(R.string.share_via)));
                    }

                } else if (itemId == R.id.action_delete) {
                    if (file.exists()) {
                        try {
                            if (file.delete()) {
                                // Uses the file's current position in the list. The list and the
                                // notification change only after file.delete() succeeds.
                                int current = adapter.files.indexOf(file);
                                adapter.files.remove(current);
                                adapter.notifyItemRangeRemoved(current, 1);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                // Returning true marks the menu click as handled, for both actions and for any
                // other item.
                return true;
            }
        });
        popup.show();
    }

}
