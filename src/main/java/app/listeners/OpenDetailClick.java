package app.listeners;

import android.content.Intent;
import android.view.View;

import com.obterio.gpsdirections.traffic.DetailMyLocation2Activity;
import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

/**
 * Opens the route detail screen, passing the route JSON as a string under KEY_OBJECT.
 */
public class OpenDetailClick implements View.OnClickListener {
    public final TextSearchLocationActivity activity;

    public OpenDetailClick(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until a route has been stored in routeJson, so taps before a search are
        // ignored.
        if (this.activity.routeJson != null) {
            Intent detailPage = new Intent(this.activity, DetailMyLocation2Activity.class);
            detailPage.putExtra("KEY_OBJECT", this.activity.routeJson.toString());
            this.activity.startActivity(detailPage);
        }
    }
}
