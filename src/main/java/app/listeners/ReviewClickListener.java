/*
 * Shows a dialog with the details of a tapped review from DetailsPlacesActivity's reviews list:
 * author, photo, star rating, absolute and relative time, and text. The layout is inflated without
 * a parent and handed to the builder, its fields are filled, and the dialog is shown before a
 * close icon in the same layout is wired to dismiss it.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;
import com.obterio.gpsdirections.traffic.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.list.ItemClickSupport.ItemClickListener;
import app.model.Review;

public class ReviewClickListener implements ItemClickListener {
    public final DetailsPlacesActivity activity;

    public ReviewClickListener(DetailsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // position must be a valid index into reviews; an out-of-range index throws before any
        // dialog is built.
        final Review review = activity.reviews.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null root because the dialog supplies the parent, hence the suppressed
        // lint warning.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_select_review, null);
        builder.setView(view);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_review);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_at_time = (TextView) view.findViewById(R.id.tv_at_time);
        RatingBar rating = (RatingBar) view.findViewById(R.id.rating_star);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_text);
        tv_name.setText(review.authorName);
        // Picasso loads the photo in the background and shows the logo until it arrives; the null
        // callback means success or failure is not reported.
        RequestCreator photoRequest = Picasso.with(activity.getApplicationContext()).load(review.photoUrl);
        photoRequest.placeholder(R.mipmap.logo);
        photoRequest.into(imageView, null);
        // review.rating is used as the star count.
        rating.setRating(review.rating);
        // timestamp is in seconds since the epoch; 0 shows as 01/01/1970 00:00:00 in
        // UTC, converted to the device time zone.
        Date date = new Date(review.timestamp * 1000L);
        // Month/day/year with 24-hour time; the quoted space is literal, and the device's default
        // locale and time zone apply.
        tv_at_time.setText(new SimpleDateFormat("MM/dd/yyyy' 'HH:mm:ss").format(date));
        tv_time.setText(review.relativeTime);
        tv_message.setText(review.text);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Looked up in the same inflated view, so it can be wired after show; a click closes the
        // dialog.
        ImageView btn_dismiss = (ImageView) view.findViewById(R.id.img_close);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
