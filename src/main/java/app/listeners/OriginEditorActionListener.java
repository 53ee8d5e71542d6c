/*
 * Runs an origin place search when the keyboard's search action fires on a
 * TextSearchLocationActivity. It checks the trimmed origin text and the active network, then
 * clears the map and hides the detail panel when a map exists. It builds a places URL from the
 * encoded text and the places API key and hands it to activity.searchOrigin. Last, it drops focus
 * and hides the keyboard. The return value tells the framework whether the action was consumed.
 */
package app.listeners;

import app.config.ApiKeys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

import app.ui.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OriginEditorActionListener implements TextView.OnEditorActionListener {

    public final TextSearchLocationActivity activity;

    public OriginEditorActionListener(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action, such as IME_ACTION_DONE, skips all of this and returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String origin = activity.originEditText.getText().toString().trim();
            if (origin.equals("")) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.enter_origin_address), Toast.LENGTH_LONG).show();
                activity.originEditText.requestFocus();
                // Returning false on a failed check leaves the action unconsumed, unlike the true
                // returned after a search is started.
                return false;
            }

            //check network connection
            ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            boolean hasConnect = false;
            // A non-null active network alone sets hasConnect; the network type read below does
            // not change it.
            if (networkInfo != null) {
                hasConnect = true;
                int networkType = networkInfo.getType();

                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    hasConnect = true;
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    hasConnect = true;
                }
            }

            if (!hasConnect) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
                return false;
            }


            //clear previously searched data
            if (activity.map != null) {
                activity.map.clear();
                activity.ll_detail.setVisibility(View.GONE);
            }

            // If encoding fails this stays null, and searchOrigin is called with null.
            String requestUrl = null;
            try {
                String key = ApiKeys.getPlacesApiKey();
                UrlBuilder builder = new UrlBuilder();
                // For example the origin "Central Station" is sent as "Central+Station".
                requestUrl = builder.placesUrl(URLEncoder.encode(origin.trim(), "utf-8"), key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Exceptions thrown by searchOrigin are swallowed, so the focus and keyboard steps
                // below still run and true is returned.
                activity.searchOrigin(requestUrl);
            } catch (Exception e) {
            }


            activity.originEditText.clearFocus();

            //hide keyboard
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.originEditText.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
