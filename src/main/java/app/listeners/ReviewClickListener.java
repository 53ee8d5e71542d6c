package app.listeners;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;
import com.obterio.gpsdirections.traffic.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.list.ItemClickSupport.ItemClickListener;
import app.model.Reminder;
import b.b.k.f_2;
import c.e.a.t;
import c.e.a.x;

/**
 * Shows the tapped review in a dialog built from dialog_select_review.
 */
public class ReviewClickListener implements ItemClickListener {
    public final DetailsPlacesActivity activity;

    public ReviewClickListener(DetailsPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // position must be a valid index into activity.reviews, or get throws.
        final Reminder review = activity.reviews.get(position);
        f_2.a_2 builder = new f_2.a_2(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container; the lint warning
        // is suppressed for that reason.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_select_review, null);
        builder.d(view);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_review);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_at_time = (TextView) view.findViewById(R.id.tv_at_time);
        RatingBar rating = (RatingBar) view.findViewById(R.id.rating_star);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_text);
        tv_name.setText(review.title);
        x load = t.f(activity.getApplicationContext()).d(review.destination);
        load.c(R.mipmap.logo);
        load.b(imageView, null);
        // review.color is used as the star count.
        rating.setRating(review.color);
        // timestamp is taken as milliseconds since the epoch; 0 shows as 01/01/1970 00:00:00 in
        // UTC, converted to the device time zone.
        Date d = new Date(review.timestamp);
        // No Locale is given, so the default locale formats the date; the quoted space separates
        // date and time.
        tv_at_time.setText(new SimpleDateFormat("MM/dd/yyyy' 'HH:mm:ss").format(d));
        tv_time.setText(review.origin);
        tv_message.setText(review.note);
        final f_2 dialog = builder.a();
        dialog.show();
        // The close icon is wired after show; the dialog is final so the anonymous listener can
        // capture it.
        ImageView btn_dismiss = (ImageView) view.findViewById(R.id.img_close);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
