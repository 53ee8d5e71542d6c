/*
 * Click handler tied to the map activity whose onClick has an empty body, so clicks on a view
 * using it change nothing.
 */
package app.map.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class EmptyClickListener implements View.OnClickListener {

    public final Map4DistanceMapActivity activity;

    public EmptyClickListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
