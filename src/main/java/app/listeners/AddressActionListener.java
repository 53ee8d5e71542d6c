/*
 * When the right side is selected, turns the destination field's text into a place search. An
 * empty field shows a prompt and takes focus again, and with no active network only a toast is
 * shown. Otherwise it clears the map and hides the detail panel when a map exists, then
 * URL-encodes the text. It builds the request URL with the places API key through UrlBuilder and
 * passes it to activity.searchDestination. Last, it drops focus and hides the keyboard. Selecting
 * the left side does nothing.
 */
package app.listeners;

import app.config.ApiKeys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

import app.ui.SideListener;
import app.ui.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddressActionListener implements SideListener {

    public final TextSearchLocationActivity activity;

    public AddressActionListener(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSideSelected(Side side) {

        if (side == Side.RIGHT) {
            String dest = activity.destEditText.getText().toString().trim();
            // Trimming comes first, so whitespace-only input such as "   " counts as empty.
            if (dest.equals("")) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                activity.destEditText.requestFocus();
                return;
            }

            //check network connection
            ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            boolean hasConnect = false;
            // A non-null active network is enough: hasConnect is already true before its type is
            // read.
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
                return;
            }


            //clear previously searched data
            if (activity.map != null) {
                activity.map.clear();
                activity.ll_detail.setVisibility(View.GONE);
            }

            // Stays null if encoding fails, and searchDestination then receives that null.
            String requestUrl = null;
            try {
                String key = ApiKeys.getPlacesApiKey();
                UrlBuilder builder = new UrlBuilder();
                // URLEncoder turns spaces into '+' and escapes other reserved characters as UTF-8
                // bytes, e.g. "Main St & 5th" becomes "Main+St+%26+5th".
                requestUrl = builder.placesUrl(URLEncoder.encode(dest.trim(), "utf-8"), key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Any exception from the search is dropped, so focus clearing and keyboard hiding
                // still run.
                activity.searchDestination(requestUrl);
            } catch (Exception e) {
            }


            activity.destEditText.clearFocus();

            //hide keyboard
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.destEditText.getWindowToken(), 0);
        }


    }
}
