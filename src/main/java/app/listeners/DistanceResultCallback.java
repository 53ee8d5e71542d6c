/*
 * Fills activity.results from a JSON distance response. Only the first entry of "rows" is read,
 * and each of its "elements" yields a NamedWaypoint holding the "text" values of distance and
 * duration. Each waypoint is joined by index to the place at the same position in activity.places.
 * The progress view is hidden on every call, and the adapter is notified when at least one row
 * exists or parsing fails.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.obterio.gpsdirections.traffic.NearsPlacesActivity;

import app.model.NamedWaypoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceResultCallback implements Response.Listener {

    public final NearsPlacesActivity activity;

    public DistanceResultCallback(NearsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        activity.progressLayout.setVisibility(View.GONE);

        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                String rows = json.getString("rows");

                JSONArray rowArray = new JSONArray(rows);
                int rowCount = rowArray.length();
                if (rowCount > 0) {
                    JSONObject row = rowArray.getJSONObject(0);
                    String elements = row.getString("elements");

                    JSONArray arrayElement = new JSONArray(elements);
                    int sizeElements = arrayElement.length();

                    if (sizeElements > 0) {
                        for (int i = 0; i < sizeElements; i++) {
                            JSONObject element = arrayElement.getJSONObject(i);

                            NamedWaypoint nearPlace = new NamedWaypoint();

                            JSONObject distanceObj = new JSONObject(element.getString("distance"));
                            nearPlace.distance = distanceObj.getString("text");

                            JSONObject durationObj = new JSONObject(element.getString("duration"));
                            nearPlace.duration = durationObj.getString("text");

                            // Element i takes its title, vicinity and placeId from entry i of
                            // activity.places, so places must hold at least as many entries as
                            // there are elements; an IndexOutOfBoundsException is not caught by
                            // the JSONException handler.
                            nearPlace.vicinity = activity.places.get(i).vicinity;
                            nearPlace.title = activity.places.get(i).title;
                            nearPlace.placeId = activity.places.get(i).placeId;
                            // Results are appended, not cleared first, so earlier entries stay;
                            // e.g. an element with distance text "3.2 km" and duration text "8
                            // mins" adds one waypoint with those two strings.
                            activity.results.add(nearPlace);
                        }
                    }

                    // On a JSONException the catch below notifies instead, so items added before
                    // the error still show.
                    activity.adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
