/*
 * Click listener tied to a Map3 that does nothing on click; this class never reads mapActivity.
 */
package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.Map3;

public class EmptyClickListener implements View.OnClickListener {

    public final Map3 mapActivity;

    public EmptyClickListener(Map3 map) {
        this.mapActivity = map;
    }

    @Override
    public void onClick(View view) {

    }
}
