/*
 * Starts a place search from the search field's editor action, whatever the action id, and hides
 * the soft keyboard. It returns true every time, so the action counts as handled even when the
 * query is blank.
 */
package app.map.listeners;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class SearchEditorListener implements TextView.OnEditorActionListener {

    public final Map4DistanceMapActivity activity;

    public SearchEditorListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String query = activity.searchInput.getText().toString().trim();
        if (query != null && !query.equals("")) {
            // Emptiness is judged on searchInput's trimmed text, but the task receives textView's
            // text as typed, without trimming.
            new GeocodeSearchTask(activity).execute(new String[]{textView.getText().toString()});
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }
}
