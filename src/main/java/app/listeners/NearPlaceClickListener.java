/*
 * On a list item click, opens DetailsPlacesActivity. The placeId of the entry at the clicked
 * position in adapter.places goes along as its "PlaceID" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;
import com.obterio.gpsdirections.traffic.NearsPlacesActivity;

public class NearPlaceClickListener implements AdapterView.OnItemClickListener {

    public final NearsPlacesActivity activity;

    public NearPlaceClickListener(NearsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapter.places. That row's kind is what goes out as "PlaceID".
        String placeId = activity.adapter.places.get(position).placeId;
        Intent intent = new Intent(activity, DetailsPlacesActivity.class);
        // Extras are matched by exact string, so the receiving side must read "PlaceID" with this
        // same case.
        intent.putExtra("PlaceID", placeId);
        activity.startActivity(intent);
    }
}
