/*
 * Turns Review objects into row_reviews rows. It fills the text and rating from each review,
 * formats its timestamp as an absolute date and time, and loads the author photo through Picasso.
 * One SimpleDateFormat built in the constructor is shared by every bind, and the caller's review
 * list is read directly.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.Review;

import com.obterio.gpsdirections.traffic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Binds reviews to rows: the author name, the relative time, the text and the rating go to their
 * fields.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    public Context context;
    public ArrayList<Review> reviews;
    public SimpleDateFormat dateformat;

    public ReviewAdapter(Context context, ArrayList<Review> reviews) {
        this.context = context;
        this.reviews = reviews;
        // The pattern gives an abbreviated month, a two-digit day, a space and a comma, a
        // four-digit year, then 24-hour time with seconds; month names follow the device's default
        // locale.
        this.dateformat = new SimpleDateFormat("MMM dd ,yyyy' 'HH:mm:ss");
    }

    /**
     * A static nested class that only caches the six views of a review row.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView reviewImage;
        public TextView authorName;
        public TextView timeText;
        public TextView messageText;
        public RatingBar ratingBar;
        public TextView atTimeText;

        public ReviewViewHolder(View v) {
            super(v);
            authorName = v.findViewById(R.id.tv_author_name);
            timeText = v.findViewById(R.id.tv_time);
            atTimeText = v.findViewById(R.id.tv_at_time);
            messageText = v.findViewById(R.id.tv_message_text);
            reviewImage = v.findViewById(R.id.img_review);
            ratingBar = v.findViewById(R.id.rating_star);
        }
    }

    @Override
    public ReviewAdapter.ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reviews, parent, false);
        ReviewAdapter.ReviewViewHolder vh = new ReviewAdapter.ReviewViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ReviewAdapter.ReviewViewHolder holder, int position) {
        Review review = reviews.get(position);
        holder.authorName.setText(review.authorName);
        holder.timeText.setText(review.relativeTime);
        holder.messageText.setText(review.text);
        holder.ratingBar.setRating(review.rating);
        // timestamp is stored in seconds
        Date date = new Date(review.timestamp * 1000L);
        holder.atTimeText.setText(dateformat.format(date));
        // Loads the profile photo into the row image. The request is given the logo resource and an
        // 80 by 80 size before it is bound to the view.
        RequestCreator request = Picasso.with(context).load(review.photoUrl);
        request.placeholder(R.mipmap.logo);
        request.resize(80, 80);
        request.into(holder.reviewImage, null);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

}
