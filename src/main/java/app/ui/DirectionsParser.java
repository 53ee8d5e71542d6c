/*
 * Turns a Directions JSON response into point lists. parseRoutes walks routes, then legs, then
 * steps, and passes each step's encoded polyline to decodePolyline. It stores every decoded point
 * as a map with "lat" and "lng" strings, and each route becomes one flat list.
 */
package app.ui;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to parse Google Directions responses in JSON format
 */
public class DirectionsParser {

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and longitude
     */
    public List<List<HashMap<String, String>>> parseRoutes(JSONObject jsonObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jsonRoutes;
        JSONArray jsonSteps;

        try {
            jsonRoutes = jsonObject.getJSONArray("routes");
            /** Traversing all routes */
            for (int i = 0; i < jsonRoutes.length(); i++) {
                // All of a route's legs and steps are appended to the same path, so the boundaries
                // between legs are lost.
                jsonSteps = ((JSONObject) jsonRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jsonSteps.length(); j++) {

                    /** Traversing all steps */
                    JSONArray array = ((JSONObject) jsonSteps.get(j)).getJSONArray("steps");
                    for (int k = 0; k < array.length(); k++) {

                        JSONObject polyline = (JSONObject) ((JSONObject) array.get(k)).get("polyline");
                        String polylineString = (String)polyline.get("points");
                        List<LatLng> list = decodePolyline(polylineString);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString((list.get(l)).latitude));
                            hm.put("lng", Double.toString((list.get(l)).longitude));
                            path.add(hm);
                        }
                    }
                }
                // A route is added only once all of its legs have parsed, so an exception midway
                // drops that route and keeps the earlier ones.
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }

        return routes;
    }

    /**
     * Method to decode polyline points
     */
    public final List<LatLng> decodePolyline(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, length = encoded.length();
        // lat and lng are running totals, because each decoded value is a delta from the previous
        // point in units of 1e-5 degrees.
        int lat = 0, lng = 0;

        while (index < length) {
            int b;
            int shift = 0;
            int result = 0;
            // Each character minus 63 carries five bits, least significant first, and a set 0x20
            // bit means more follow; for example, chunks 1 then 2 give 1 | (2 << 5) = 65.
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign: result 4 gives 2, and result 5 gives ~2 = -3.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Scales the totals back to degrees, for example 3850000 becomes 38.5.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);
        }
        return poly;
    }
}
