/*
 * Looks up a place name off the main thread and moves the map to it. doInBackground asks the
 * platform Geocoder for at most one match and returns that match, or null if there is none or an
 * IOException occurs. onPostExecute runs back on the UI thread and either shows the no-location
 * toast or animates the activity's map camera to that address.
 */
package app.map.listeners;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

import java.io.IOException;
import java.util.List;

public class GeocodeSearchTask extends AsyncTask {

    public final Map4DistanceMapActivity activity;

    public GeocodeSearchTask(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Address address = null;
        // The cast works because callers pass new String[]{query} to execute, and a String[] given
        // to the Object varargs becomes the array itself; only its first element is used.
        String name = ((String[]) objects)[0];
        try {
            List list = new Geocoder(activity.getBaseContext()).getFromLocationName(name, 1);
            if (list != null && !list.isEmpty()) {
                address = (Address) list.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public void onPostExecute(Object result) {
        Address address = (Address) result;
        if ((address) == null) {
            try {
                Toast.makeText(activity.getApplicationContext(), R.string.no_location_found, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // zoom in to at least level 10, keep a closer zoom if already set
            float zoomLevel = Math.max(10.0F, activity.map.getCameraPosition().zoom);
            activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }
}
