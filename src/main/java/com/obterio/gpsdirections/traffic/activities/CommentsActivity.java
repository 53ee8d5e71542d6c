/*
 * Lists the reviews passed in under the extra EXTRA_REVIEWS and opens a detail dialog for a tapped
 * row. onCreate reads the serializable list and hands it to ReviewAdapter in a vertical
 * RecyclerView. It then decides from the list size whether to show a banner ad, and attaches a
 * touch listener whose click callback indexes back into the same list. Without extras, nothing
 * past the toolbar is set up.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import app.places.ui.ReviewAdapter;
import com.obterio.gpsdirections.traffic.touch.ItemTouchListener;
import app.list.ItemClickSupport;
import app.model.Review;
import com.obterio.gpsdirections.traffic.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentsActivity extends AppCompatActivity {
	public Toolbar toolbar;
	public RecyclerView recyclerView;
	public ArrayList<Review> reviews;
	public ReviewAdapter reviewAdapter;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews);
		adView = (AdView) findViewById(R.id.adView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any exception thrown in this block is caught and ignored below. The activity then
			// stays open with whatever was set up before that point.
			try {
				// The cast is unchecked. A missing extra gives null, which is still passed to
				// ReviewAdapter and makes the size check below hide the ad.
				reviews = (ArrayList<Review>) bundle.getSerializable("EXTRA_REVIEWS");
				recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
				recyclerView.setHasFixedSize(true);
				reviewAdapter = new ReviewAdapter(this, reviews);

				RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

				recyclerView.setLayoutManager(layoutManager);

				recyclerView.setAdapter(reviewAdapter);
				// The ad is requested only for lists longer than three. For example, 4 reviews
				// load and show it, while 3, 0 or a null list hide it with GONE so it takes no
				// space.
				if (reviews != null && reviews.size() > 3) {
					adView.loadAd(new AdRequest.Builder().build());
					adView.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
				}
				// The position handed to the callback indexes reviews directly, so the row order
				// the adapter shows must match the list order.
				recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemClickSupport.ItemClickListener() {
					@Override
					public void onItemClick(View childView, int position) {
						Review review = reviews.get(position);
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CommentsActivity.this);
						// The layout is inflated with no parent. The builder's setView attaches it
						// as the dialog's content.
						View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_review, null);
						dialogBuilder.setView(dialogView);
						TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
						ImageView imgReview = (ImageView) dialogView.findViewById(R.id.img_review);
						TextView tvTime = (TextView) dialogView.findViewById(R.id.tv_time);
						TextView tvAtTime = (TextView) dialogView.findViewById(R.id.tv_at_time);
						RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_star);
						TextView tvNote = (TextView) dialogView.findViewById(R.id.tv_message_text);
						tvName.setText(review.authorName);
						// photoUrl is loaded as the image, with the logo shown until it
						// arrives. rating sets the star rating.
						Picasso.with(getApplicationContext()).load(review.photoUrl).placeholder(R.mipmap.logo).into(imgReview, null);
						ratingBar.setRating(review.rating);
						// timestamp is in seconds since the epoch. The pattern prints
						// month/day/year, one space, then 24-hour time, in the default locale and
						// time zone.
						Date date = new Date(review.timestamp * 1000L);

						tvAtTime.setText(new SimpleDateFormat("MM/dd/yyyy' 'HH:mm:ss").format(date));
						// relativeTime is shown as stored, beside the absolute time formatted
						// above.
						tvTime.setText(review.relativeTime);
						tvNote.setText(review.text);
						AlertDialog alert = dialogBuilder.create();
						alert.show();

						// The close icon is wired after show, through the alert local captured by
						// the inner listener. Tapping it dismisses that same dialog.
						ImageView imgClose = (ImageView) dialogView.findViewById(R.id.img_close);
						imgClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alert.dismiss();
							}
						});
					}
				}));


			} catch (Exception ex) {

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// After finish on the up arrow, the item still goes to the superclass, and its result is
		// returned for every item.
		return super.onOptionsItemSelected(item);
	}
}
