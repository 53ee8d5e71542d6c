/*
 * Shows image files as thumbnails in a RecyclerView and opens a share or delete menu when one is
 * tapped. Picasso loads each file through its file Uri and shows a placeholder while it loads.
 * Each bind attaches a ShareClickListener that holds this adapter, so it can reach the context and
 * remove deleted files from the same list.
 */
package app.places.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.obterio.gpsdirections.traffic.R;

import java.io.File;
import java.util.ArrayList;

public class ImageShareAdapter extends RecyclerView.Adapter<ImageShareAdapter.ImageViewHolder> {

    public Context context;
    public ArrayList<File> files;

    public ImageShareAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * A static nested class, because it needs nothing from the adapter, only the row's ImageView.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.img_share);
        }
    }

    @Override
    public ImageShareAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_image_share, parent, false);
        ImageShareAdapter.ImageViewHolder vh = new ImageShareAdapter.ImageViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImageShareAdapter.ImageViewHolder holder, int position) {
        final File file = files.get(position);
        Picasso picasso = Picasso.with(context);
        RequestCreator request;
        if (file == null) {
            // The cast selects Picasso's Uri overload, so a null file still produces a request
            // that shows the placeholder.
            request = picasso.load((Uri) null);
        } else {
            Uri uri = Uri.fromFile(file);
            request = picasso.load(uri);
        }
        request.placeholder(R.drawable.ic_image_placeholder);
        request.into(holder.imageView, null);
        // The position given here is the one at bind time; deletion looks the file up again, so
        // later shifts in the list do not affect it.
        holder.imageView.setOnClickListener(new ShareClickListener(this, file, position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

}
