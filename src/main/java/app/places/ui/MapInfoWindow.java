/*
 * Supplies the contents of Google Maps marker info windows from one view, which is inflated once
 * in the constructor and filled with the marker's title and snippet on each request.
 */
package app.places.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import com.obterio.gpsdirections.traffic.R;

public class MapInfoWindow implements GoogleMap.InfoWindowAdapter{
    public TextView titleText;
    public TextView snippetText;
    public TextView distanceText;
    public TextView timeText;
    public Activity activity;
    public View infoView;

    public MapInfoWindow(Activity act) {
        this.activity = act;
        infoView = act.getLayoutInflater().inflate(
                R.layout.infowindow_point_layout, null);
        titleText = infoView.findViewById(R.id.tv_info_title);
        snippetText = infoView.findViewById(R.id.tv_info_snippet);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and the map then calls
        // getInfoContents for what goes inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        titleText.setText(marker.getTitle());
        snippetText.setText(marker.getSnippet());
        return infoView;
    }

}
