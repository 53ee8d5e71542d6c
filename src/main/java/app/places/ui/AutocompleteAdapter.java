/*
 * Shows Tag suggestions in a RecyclerView, one autocomplete_list_item row per Tag, with the Tag's
 * label as the row text. RecyclerView reads the size from getItemCount, inflates rows in
 * onCreateViewHolder and fills them in onBindViewHolder. The list passed to the constructor is
 * kept as the same object, so changes the caller makes to it appear only after the caller notifies
 * the adapter.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Tag;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

public class AutocompleteAdapter
        extends RecyclerView.Adapter<AutocompleteAdapter.AutocompleteViewHolder> {
    public ArrayList<Tag> items;

    public AutocompleteAdapter(Context context, ArrayList<Tag> items) {
        this.items = items;
    }

    public class AutocompleteViewHolder extends RecyclerView.ViewHolder {

        public TextView autocompleteText;
        public ImageView iconView;

        public AutocompleteViewHolder(View v) {
            super(v);
            autocompleteText = v.findViewById(R.id.autocompleteText);
            iconView = v.findViewById(R.id.img_icon);
        }
    }

    @Override
    public AutocompleteAdapter.AutocompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autocomplete_list_item, parent, false);
        AutocompleteAdapter.AutocompleteViewHolder vh = new AutocompleteAdapter.AutocompleteViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AutocompleteAdapter.AutocompleteViewHolder holder, int position) {
        String name = items.get(position).label;
        holder.autocompleteText.setText(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids are row positions, so an id names a slot in the list rather than a particular Tag.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
