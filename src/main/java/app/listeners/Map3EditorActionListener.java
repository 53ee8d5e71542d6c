/*
 * Handles an editor action from the Map3 search field. When the trimmed searchEditText text is
 * non-empty, it starts a GeocodeTask and hides the keyboard. It returns true whatever the action
 * id or text, so the event is always reported as handled.
 */
package app.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.Map3;

public class Map3EditorActionListener implements TextView.OnEditorActionListener {

    public final Map3 mapActivity;

    public Map3EditorActionListener(Map3 map) {
        this.mapActivity = map;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String source = mapActivity.searchEditText.getText().toString().trim();
        if (source != null && !source.equals("")) {
            GeocodeTask task = new GeocodeTask(mapActivity);
            // The task receives the untrimmed text of the view that fired, not the trimmed value
            // checked above.
            task.execute(v.getText().toString());
            InputMethodManager imm = (InputMethodManager) mapActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mapActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return true;
    }
}
