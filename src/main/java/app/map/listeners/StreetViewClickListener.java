/*
 * Opens a Street View panorama in the Google Maps app for the latitude and longitude typed into
 * the activity's two fields. Only the latitude field is checked for emptiness. With "48.85" and
 * "2.29", the URI is google.streetview:cbll=48.85,2.29.
 */
package app.map.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;

public class StreetViewClickListener implements View.OnClickListener {

    public final MainSViewActivity activity;

    public StreetViewClickListener(MainSViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String latitude = activity.latitudeText.getText().toString();
        String longitude = activity.longitudeText.getText().toString();
        if (latitude != null && !latitude.equals("")) {
            Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // If no installed activity in that package can handle the URI, the click does nothing.
            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mapIntent);
            }
        }
    }
}
