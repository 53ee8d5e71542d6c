/*
 * When the right side is selected, geocodes the trimmed Map3 search text with a new GeocodeTask
 * and hides the keyboard. Empty text or any other side does nothing.
 */
package app.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.obterio.gpsdirections.traffic.Map3;

import app.ui.SideListener;

public class Map3SearchListener implements SideListener {

    public final Map3 mapActivity;

    public Map3SearchListener(Map3 mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onSideSelected(Side side) {
        if (side == Side.RIGHT) {
            String source = mapActivity.searchEditText.getText().toString().trim();
            if (source == null || source.equals("")) {
                return;
            }

            GeocodeTask task = new GeocodeTask(mapActivity);
            task.execute(source);

            InputMethodManager imm = (InputMethodManager) mapActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from getCurrentFocus, so some view must hold focus at this
            // point.
            imm.hideSoftInputFromWindow(mapActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
