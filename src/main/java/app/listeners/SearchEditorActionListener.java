/*
 * Handles the search key in the destination field. It checks that the text is not blank and that a
 * network is active, clears the map and hides the detail panel. It then builds a Places URL from
 * the URL-encoded query, hands it to searchDestination and hides the keyboard.
 */
package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ApiKeys;
import app.ui.UrlBuilder;
import app.util.ToastUtil;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final TextSearchLocationActivity activity;

    public SearchEditorActionListener(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other actions leaves them to default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String url;
        Context context;
        String query = this.activity.destEditText.getText().toString().trim();
        // Input of only spaces trims to "" and counts as empty: a toast shows, focus returns to
        // the field and the action is not consumed.
        if (query.equals("")) {
            context = this.activity.getApplicationContext();
            ToastUtil.showToast(this.activity, R.string.enter_address, context, Toast.LENGTH_LONG);
            this.activity.destEditText.requestFocus();
            return false;
        }
        // Any active network counts as connected
        boolean connected = false;
        NetworkInfo activeNetwork = ((ConnectivityManager) this.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() != 1) {
                activeNetwork.getType();
            }
            connected = true;
        }
        // With no active network a toast shows and the action is left unconsumed.
        if (!connected) {
            context = this.activity.getApplicationContext();
            ToastUtil.showToast(this.activity, R.string.network_occured, context, Toast.LENGTH_LONG);
            return false;
        }
        // The map may still be null before it is ready; then only the search itself runs.
        if (this.activity.map != null) {
            this.activity.map.clear();
            this.activity.ll_detail.setVisibility(View.GONE);
        }
        try {
            String apiKey = ApiKeys.getPlacesApiKey();
            // URLEncoder turns spaces into plus signs, so "Paris France" becomes "Paris+France".
            query = URLEncoder.encode(query.trim(), "utf-8");
            url = new UrlBuilder().placesUrl(query, apiKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the null url is still passed on, and any exception from
            // searchDestination is swallowed below.
            url = null;
        }
        try {
            this.activity.searchDestination(url);
        } catch (Exception e2) {
        }
        this.activity.destEditText.clearFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.destEditText.getWindowToken(), 0);
        // Returning true marks the search action as consumed.
        return true;
    }
}
