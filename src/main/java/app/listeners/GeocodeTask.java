/*
 * Looks up a place name on a background thread with Geocoder, keeping the first of at most one
 * match. On the UI thread it then moves Map3's camera there or shows a no-location toast.
 */
package app.listeners;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

import java.io.IOException;
import java.util.List;

public class GeocodeTask extends AsyncTask<String, Void, Address> {
    public final Map3 map;

    public GeocodeTask(Map3 map) {
        this.map = map;
    }

    @Override
    public Address doInBackground(String... params) {
        Address address = null;
        try {
            // params[0] is the place text; at most one result is asked for.
            List<Address> addresses = new Geocoder(this.map.getApplicationContext()).getFromLocationName(params[0], 1);
            if (!(addresses == null || addresses.isEmpty())) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public void onPostExecute(Address address) {
        // A null address leaves the camera where it is.
        if (address == null) {
            Toast.makeText(this.map.getApplicationContext(), R.string.no_location_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Move the camera to the found place, zooming in to at least level 10
        this.map.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), Math.max(10.0f, this.map.googleMap.getCameraPosition().zoom)));
    }
}
