/*
 * Starts a place search when onSideSelected reports the RIGHT side: a non-empty trimmed query is
 * handed to GeocodeSearchTask and the soft keyboard is hidden. Any other side, or a blank query,
 * does nothing.
 */
package app.map.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.ui.SideListener;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class SearchActionListener implements SideListener {

    public final Map4DistanceMapActivity activity;

    public SearchActionListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSideSelected(SideListener.Side side) {
        if (side == SideListener.Side.RIGHT) {
            String query = activity.searchInput.getText().toString().trim();
            if (query != null && !query.equals("")) {
                // The lookup runs asynchronously, so the keyboard is hidden at once while the
                // search is still pending.
                new GeocodeSearchTask(activity).execute(new String[]{query});
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
