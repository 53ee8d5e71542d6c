/*
 * Reacts to a side selection on DirectionsActivity's search field: the right side opens the same
 * two-item popup menu as the keyboard search path, anchored to the search field. The trimmed query
 * is captured when the side is selected, so edits made while the menu is open are not seen. One
 * item opens a navigation URI for the query and the other a geo search URI, and each intent starts
 * only if an installed app resolves it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.obterio.gpsdirections.traffic.DirectionsActivity;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;
import app.ui.SideListener;
import androidx.appcompat.widget.PopupMenu;

public class MenuSelectListener implements SideListener {
    public final DirectionsActivity activity;

    public MenuSelectListener(DirectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSideSelected(SideListener.Side side) {
        // Only the right-hand side is handled; all others do nothing.
        switch (side) {
            case RIGHT:
                final String query = activity.searchEditText.getText().toString().trim();
                // Text that is empty after trimming shows no menu.
                if (query.equals("")) return;
                // Anchored to the search field, because onSideSelected receives no view to anchor
                // to.
                PopupMenu popup = new PopupMenu(activity, activity.searchEditText);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_voice:
                                if (query.equals("")) return true;
                                // URI-encoded, so a # or & stays part of the query.
                                Uri uri = Uri.parse(ToastUtil.newBuilder("google.navigation:q=").append(Uri.encode(query)).toString());
                                Intent voiceIntent = new Intent(Intent.ACTION_VIEW, uri);
                                voiceIntent.setPackage("com.google.android.apps.maps");
                                // With no app to resolve the intent, nothing starts and no message
                                // is shown.
                                if (voiceIntent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(voiceIntent);
                                return true;
                            case R.id.action_normal:
                                // The geo search opens only when validateAddress accepts the
                                // query; the item is consumed either way.
                                if (DirectionsActivity.validateAddress(activity, query)) {
                                    uri = Uri.parse(ToastUtil.newBuilder("geo:0,0?q=").append(Uri.encode(query)).toString());
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    if (mapIntent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(mapIntent);
                                }
                                return true;
                            default: return true;
                        }
                    }
                });
                popup.show();
                break;
        }
    }
}
