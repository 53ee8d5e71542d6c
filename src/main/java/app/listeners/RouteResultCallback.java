package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.RouteFinderActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the route status and destination address, marks the destination, then hands the raw
 * response to RouteParserTask.
 */
public class RouteResultCallback implements Response.Listener {

    public final RouteFinderActivity activity;

    public RouteResultCallback(RouteFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        activity.progressLayout.setVisibility(View.GONE);
        activity.routeSummary = "";

        try {
            if (result != null && !result.equals("")) {
                JSONObject json = new JSONObject(result);
                // Kept on the activity and emptied above, so a body without "status", or one that
                // fails to parse, fails the check below.
                activity.routeSummary = json.getString("status");

                if (activity.routeSummary.equals("OK") && json.has("routes")) {
                    JSONArray routeArray = json.getJSONArray("routes");

                    int size = routeArray.length();
                    if (size > 0) {
                        //directions inside routes object
                        JSONObject routeObj = routeArray.getJSONObject(0);
                        if (routeObj.has("legs")) {
                            JSONArray array = routeObj.getJSONArray("legs");

                            //getting end point destination address using inside legs key
                            int legCount = array.length();
                            if (legCount > 0) {
                                JSONObject leg = array.getJSONObject(0);
                                if (leg.has("end_address")) {
                                    activity.destinationAddress = leg.getString("end_address");
                                }
                            }
                        }
                    }
                }
            }
            // With a null result this throws, and the catch only logs it. The null case is handled
            // below.
            Log.d("Background Task data", result.toString());
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }


        //zero result
        if (result != null && !result.equals("")) {
            // Any status but OK, or an empty body, stops here. Only OK places the marker and
            // runs RouteParserTask.
            if (!"OK".equals(activity.routeSummary)) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
                activity.detailLayout.setVisibility(View.GONE);
                return;
            }

        } else if (result == null || result.equals("")) {
            activity.detailLayout.setVisibility(View.GONE);
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_find_route), Toast.LENGTH_LONG).show();
            return;
        }

        activity.detailLayout.setVisibility(View.VISIBLE);
        //adding marker to the destination latlng point
        MarkerOptions destMark = new MarkerOptions();
        // destinationPoint must already be set by the activity, since it is dereferenced here.
        destMark.position(activity.destinationPoint);
        destMark.title(activity.destinationPoint.latitude + "," + activity.destinationPoint.longitude);
        String address = activity.destinationAddress;
        // Falls back to "B" when no end_address was read.
        destMark.snippet(address == null ? "B" : address);
        destMark.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue));
        destMark.alpha(0.8f);
        destMark.zIndex(20.0f);
        activity.googleMap.addMarker(destMark).showInfoWindow();
        // RouteParserTask receives the unparsed response string.
        activity.new RouteParserTask().execute(result);
    }
}
