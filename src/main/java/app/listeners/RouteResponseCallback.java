/*
 * Takes a raw route response for a TextSearchLocationActivity. It hides the loading view and
 * stores the parsed "status" on activity.routeStatus. It rejects the response with an error toast
 * and a hidden detail panel unless the body is non-empty and the status is "OK". An accepted body
 * is handed unparsed to the activity's ParserTask, and the search is then written to history.
 */
package app.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the route status, starts ParserTask for the red route, and records the search in
 * routeHistory.
 */
public class RouteResponseCallback implements Response.Listener {

    public final TextSearchLocationActivity activity;
    /**
     * query, address, origin and destination serve only the history record here, and all four must
     * be non-null for it to be written.
     */
    public final String query;
    public final String address;
    public final LatLng origin;
    public final LatLng destination;

    public RouteResponseCallback(TextSearchLocationActivity activity, String query, String address, LatLng origin, LatLng destination) {
        this.activity = activity;
        this.query = query;
        this.address = address;
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    public void onResponse(Object response) {

        String result = (String) response;
        activity.ll_progress_loading.setVisibility(View.GONE);
        activity.routeStatus = "";
        try {
            if (result != null && !result.equals("")) {
                JSONObject json = new JSONObject(result);
                // Kept on the activity and emptied above, so a body that fails to parse fails the
                // check below.
                activity.routeStatus = json.getString("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //zero result
        if (result != null && !result.equals("")) {
            // Any status but OK, or an empty body, stops here; only OK goes on to draw and record.
            if (!"OK".equals(activity.routeStatus)) {
                // For example {"status":"ZERO_RESULTS"} sets routeStatus to "ZERO_RESULTS" and
                // ends here; a body that is not JSON leaves it "" and ends here too.
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
                activity.ll_detail.setVisibility(View.GONE);
                return;
            }

        } else if (result == null || result.equals("")) {
            // A null or empty body never reaches the parse above, so it is rejected here with the
            // same toast.
            activity.ll_detail.setVisibility(View.GONE);
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
            return;
        }

        // ParserTask is an inner class of the activity, so it is created through that instance.
        AsyncTask task = activity.new ParserTask();
        try {
            // useRedRoute is set before the task starts; an exception from execute is swallowed,
            // and the history step below still runs.
            activity.useRedRoute = true;
            task.execute(new String[]{result});
        } catch (Exception e) {
        }

        // From API 23 the route is recorded only when the storage permission is granted. Otherwise
        // the permission is requested and this route is not saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermissions = true;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Whether or not a rationale would be shown, the same request is made with
                // PERMISSION_WRITE_REQUEST_CODE, and its answer comes back through the activity's
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TextSearchLocationActivity.PERMISSION_WRITE_REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TextSearchLocationActivity.PERMISSION_WRITE_REQUEST_CODE);
                }
                hasPermissions = false;
            }
            if (hasPermissions && query != null && address != null && origin != null && destination != null) {
                // Each coordinate is stored as String.valueOf of its double, e.g. an origin
                // latitude of 40.7128 becomes "40.7128".
                activity.routeHistory.insertRouteHistory(query, address, String.valueOf(origin.latitude), String.valueOf(origin.longitude), String.valueOf(destination.latitude), String.valueOf(destination.longitude));
            }
        } else {
            // Before API 23 permissions are granted at install time, so no runtime check is made.
            if (query != null && address != null && origin != null && destination != null) {
                activity.routeHistory.insertRouteHistory(query, address, String.valueOf(origin.latitude), String.valueOf(origin.longitude), String.valueOf(destination.latitude), String.valueOf(destination.longitude));
            }
        }


    }
}
