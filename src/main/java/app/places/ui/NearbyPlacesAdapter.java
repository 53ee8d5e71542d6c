/*
 * Feeds a ListView with nearby places, one row_single_near_places row per NamedWaypoint. getView
 * inflates a row only when the ListView has none to recycle, and it caches the row's four text
 * views in a holder stored as the row's tag. Later calls reuse that holder, so findViewById runs
 * once per row view.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.NamedWaypoint;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

/**
 * ListView adapter for nearby places. title, vicinity, duration and distance fill the name, vicinity,
 * time and distance fields.
 */
public class NearbyPlacesAdapter extends BaseAdapter {

    public ArrayList<NamedWaypoint> places;
    public Context context;

    public NearbyPlacesAdapter(Context context, ArrayList<NamedWaypoint> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so after the list changes the same id can refer to a different
        // place.
        return position;
    }

    public class NearbyPlaceViewHolder {

        public TextView nameText;
        public TextView timeText;
        public TextView distanceText;
        public TextView vicinityText;

        public NearbyPlaceViewHolder(View v) {
            nameText = v.findViewById(R.id.tvName);
            timeText = v.findViewById(R.id.tvTime);
            distanceText = v.findViewById(R.id.tvDistance);
            vicinityText = v.findViewById(R.id.tvVicinity);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        NearbyPlaceViewHolder viewHolder;
        if (convertView == null) {
            // A null convertView means no recycled row is available, so a new row is inflated here
            // and given its holder as its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_single_near_places, viewGroup, false);
            viewHolder = new NearbyPlaceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was first inflated; all four fields
            // are set below, so no text from the previous place remains.
            viewHolder = (NearbyPlaceViewHolder) convertView.getTag();
        }
        NamedWaypoint place = places.get(position);
        viewHolder.nameText.setText(place.title);
        viewHolder.vicinityText.setText(place.vicinity);
        viewHolder.timeText.setText(place.duration);
        viewHolder.distanceText.setText(place.distance);
        return convertView;
    }
}
