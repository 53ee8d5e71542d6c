package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Takes the directions response text, stores its status, and passes it on for route parsing unless
 * no route was found.
 */
public class DirectionsResponseListener implements Response.Listener {
    public final SearchPlaceActivity activity;

    public DirectionsResponseListener(SearchPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        // Hidden before parsing so it goes away on every outcome.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.lastQuery = "";
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // If result is null or not JSON, lastQuery stays empty and the check below shows
                // the error.
                activity.lastQuery = json.getString("status");
                Log.d("Background Task data", result);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
        }
        // Any status but OK shows the error; only OK starts ParserTask with the raw text.
        if (!activity.lastQuery.equals("OK")) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
        } else {
            try {
                // Any failure while starting the task is ignored.
                activity.new ParserTask().execute(new String[] {result});
            } catch (Exception e) { /* Do nothing */ }
        }
    }
}
