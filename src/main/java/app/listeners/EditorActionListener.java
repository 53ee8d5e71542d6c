/*
 * Handles the keyboard search action on DirectionsActivity's search field by showing a popup menu
 * with two ways to open the typed text in an external maps app. The query is read and trimmed
 * once, when the action fires, and the menu handlers use that captured value rather than reading
 * the field again. The voice item builds a navigation URI and the normal item a geo search URI,
 * and each intent starts only if some installed activity resolves it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.DirectionsActivity;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;
import androidx.appcompat.widget.PopupMenu;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final DirectionsActivity activity;

    public EditorActionListener(DirectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String query = activity.searchEditText.getText().toString().trim();
            // A blank or whitespace-only query returns false, so the action counts as unhandled
            // and no menu appears.
            if (query.equals("")) return false;
            PopupMenu popup = new PopupMenu(activity, v);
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
                            // resolveActivity returns null when no installed app handles the
                            // intent; then nothing starts and no message is shown, so
                            // startActivity is never reached without a handler.
                            if (voiceIntent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(voiceIntent);
                            return true;
                        case R.id.action_normal:
                            // The geo URI is opened only when validateAddress accepts the query;
                            // either way the menu item counts as handled.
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
            return true;
        }
        // Any other IME action, such as done or next, returns false and is left to default
        // handling.
        return false;
    }
}
