/*
 * Lists Tag suggestions like a plain autocomplete list, but gives each row's icon a colored circle
 * chosen at random from a string array of colors. The color array is loaded once in the
 * constructor. The view holder reads the adapter's context to tint the trailing arrow icon, so it
 * must be an inner class. Each bind picks a fresh color, so a row can change color when it scrolls
 * back into view.
 */
package app.places.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Tag;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;
import java.util.Random;

public class ColoredAutocompleteAdapter extends RecyclerView.Adapter<ColoredAutocompleteAdapter.ColoredAutocompleteViewHolder> {

    public ArrayList<Tag> items;
    public String[] colors;
    public Context context;

    public ColoredAutocompleteAdapter(Context context, ArrayList<Tag> items) {
        this.context = context;
        this.items = items;
        // Each entry must be text that Color.parseColor accepts, such as a #RRGGBB value; any
        // other text makes binding throw.
        colors = context.getResources().getStringArray(R.array.colors);
    }

    public class ColoredAutocompleteViewHolder extends RecyclerView.ViewHolder {

        public TextView autocompleteText;
        public ImageView iconView, nextIconView;

        public ColoredAutocompleteViewHolder(View v) {
            super(v);
            autocompleteText = v.findViewById(R.id.autocompleteText);
            iconView = v.findViewById(R.id.img_icon);
            nextIconView = v.findViewById(R.id.img_next_item);
            nextIconView.setColorFilter(ContextCompat.getColor(context, R.color.black));
            nextIconView.setAlpha(0.7f);
        }
    }

    @Override
    public ColoredAutocompleteAdapter.ColoredAutocompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autocomplete_list_item, parent, false);
        ColoredAutocompleteAdapter.ColoredAutocompleteViewHolder vh = new ColoredAutocompleteAdapter.ColoredAutocompleteViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ColoredAutocompleteAdapter.ColoredAutocompleteViewHolder holder, int position) {
        Tag tag = items.get(position);
        holder.autocompleteText.setText(tag.label);
        holder.autocompleteText.setTextColor(ContextCompat.getColor(context, R.color.black));
        Random random = new Random();
        // nextInt(length) gives an index from 0 to length-1, so a three-color array yields 0, 1 or
        // 2; an empty array makes nextInt throw.
        String color = colors[random.nextInt(colors.length)];
        // The icon's background must be a GradientDrawable or this cast throws; the drawable is
        // changed in place to the chosen color and an oval shape.
        GradientDrawable drawable = (GradientDrawable) holder.iconView.getBackground();
        drawable.setColor(Color.parseColor(color));
        drawable.setShape(GradientDrawable.OVAL);
        ViewCompat.setBackground(holder.iconView, drawable);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
