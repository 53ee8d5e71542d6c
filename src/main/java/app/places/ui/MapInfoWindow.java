package app.places.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import c.b.b.a.i.b_2;

import com.obterio.gpsdirections.traffic.R;

public class MapInfoWindow implements b_2.a_2{
    public TextView titleText;
    public TextView snippetText;
    public TextView distanceText;
    public TextView timeText;
    public Activity activity;
    public View infoView;

    public MapInfoWindow(Activity act) {
        this.activity = act;
        // Inflated once per instance with a null parent, so the root's layout_* attributes are not
        // applied.
        infoView = act.getLayoutInflater().inflate(
                R.layout.infowindow_point_layout, null);
    }

}
