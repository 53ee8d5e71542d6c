/*
 * Opens a popup menu over a tapped row of DirectionsActivity's place list, offering to open either
 * the search field text or the tapped place in an external maps app. The two items read different
 * sources: the voice item uses the search field text at the moment it is picked, while the normal
 * item uses the label of the place at the tapped position. Each intent starts only when some
 * installed activity resolves it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.obterio.gpsdirections.traffic.DirectionsActivity;
import com.obterio.gpsdirections.traffic.R;
import app.list.ItemClickSupport.ItemClickListener;
import androidx.appcompat.widget.PopupMenu;

public class PlaceItemClickListener implements ItemClickListener {
    public final DirectionsActivity activity;

    public PlaceItemClickListener(DirectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, final int position) {
        // With no places in the list, a tap does nothing.
        if (activity.places.size() > 0) {
            PopupMenu popup = new PopupMenu(activity, v);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_voice:
                            // Read when the item is chosen, not when the row was tapped, so it
                            // reflects any edits made while the menu was open; blank text does
                            // nothing.
                            String query = activity.searchEditText.getText().toString().trim();
                            if (query.equals("")) return true;
                            // URI-encoded, so a # or & stays part of the text.
                            Uri uri = Uri.parse("google.navigation:q=" + Uri.encode(query));
                            Intent voiceIntent = new Intent(Intent.ACTION_VIEW, uri);
                            voiceIntent.setPackage("com.google.android.apps.maps");
                            if (voiceIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(voiceIntent);
                            }
                            return true;
                        case R.id.action_normal:
                            // position is read only when the item is chosen, so the places list
                            // must still hold that index by then.
                            String address = activity.places.get(position).label;
                            if (DirectionsActivity.validateAddress(activity, address)) {
                                // Encoding keeps spaces and commas inside the query; for example
                                // "A St, X" becomes geo:0,0?q=A%20St%2C%20X.
                                uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                if (mapIntent.resolveActivity(activity.getPackageManager()) != null)  {
                                    activity.startActivity(mapIntent);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
            });
            popup.show();
        }
    }
}
