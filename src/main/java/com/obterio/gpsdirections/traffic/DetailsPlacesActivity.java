/*
 * Shows details for the place given by the PlaceID extra. It binds the name, address, phone,
 * website, map, status and rating views and sets up a vertical review list. When a network is
 * active, it sends a place details GET request through the shared Volley queue. The response goes
 * to PlaceDetailsCallback and errors go to HideProgressListener, both built with this activity.
 * The reviews list handed to ReviewAdapter is the same one the menu checks and passes to
 * CommentsActivity. The bottom ad view follows the activity's pause, resume and destroy.
 */
package com.obterio.gpsdirections.traffic;

import app.config.ApiKeys;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import app.listeners.HideProgressListener;
import app.listeners.PlaceDetailsCallback;
import app.listeners.ReviewClickListener;
import app.places.ui.ReviewAdapter;
import app.model.Review;
import app.ui.NetworkManager;
import com.obterio.gpsdirections.traffic.activities.CommentsActivity;
import com.obterio.gpsdirections.traffic.touch.ItemTouchListener;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DetailsPlacesActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView reviewsRecyclerView;
    public ReviewAdapter reviewsAdapter;
    /**
     * Shared by reference with ReviewAdapter, the options menu and the CommentsActivity extra.
     */
    public ArrayList<Review> reviews;

    public boolean isLoading;

    public LinearLayout phoneLayout, websiteLayout, mapLayout,detailsLayout, statusLayout,progressLayout;
    public TextView phoneView, websiteView,addressView, statusView,mapView, weekDayView,ratingView,nameView;
    public RatingBar ratingBar;

    public AdView adView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.details_places_activity);
        reviews = new ArrayList<Review>();
        progressLayout = findViewById(R.id.ll_progress);

        adView = findViewById(R.id.adBottomView);
        mapView = findViewById(R.id.tvMap);
        addressView = findViewById(R.id.tvAddress);
        phoneView = findViewById(R.id.tvPhoneNumber);
        nameView = findViewById(R.id.tvName);
        websiteView = findViewById(R.id.tvWebsite);
        phoneLayout = findViewById(R.id.linear_numberphone);
        detailsLayout = findViewById(R.id.linnear_details);
        websiteLayout = findViewById(R.id.linear_website);
        mapLayout = findViewById(R.id.linear_map);
        statusLayout = findViewById(R.id.linner_status);
        statusView = findViewById(R.id.tvStatusOpen);
        ratingView = findViewById(R.id.tvRating);
        weekDayView = findViewById(R.id.tvWeekDay);
        ratingBar = findViewById(R.id.rating_star);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // recycler
        reviewsRecyclerView = findViewById(R.id.recycler_review);
        reviewsRecyclerView.setHasFixedSize(true);
        // The adapter receives this same reviews list, not a copy made here.
        reviewsAdapter = new ReviewAdapter(this, reviews);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.reviewsRecyclerView.setLayoutManager(layoutManager);
        this.reviewsRecyclerView.setAdapter(reviewsAdapter);

        // Taps on review rows go through ItemTouchListener to a ReviewClickListener bound to this
        // activity.
        this.reviewsRecyclerView.addOnItemTouchListener(new ItemTouchListener(this,new ReviewClickListener(this)));

        Intent intent = getIntent();
        String placeId = intent.getStringExtra("PlaceID");
        // Without a PlaceID extra no request is made and the views keep what the layout gives
        // them.
        if (placeId != null) {
            // The place ID and the key from ApiKeys are appended as they are to the query string.
            String detailsURL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key="+ApiKeys.getApiKey();

            boolean isConnected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Any active network counts as connected, whatever its type; with none, only a toast
            // is shown and no request is sent.
            if (netInfo != null) {
                if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    netInfo.getType();
                }
                isConnected = true;
            } else {
                isConnected = false;
            }
            if (!isConnected) {
                Toast.makeText(this, getResources().getString(R.string.network_occured), Toast.LENGTH_LONG).show();
            } else{
                // The progress layout is shown before the request is queued. The two listeners are
                // Volley's success and error listeners, in that order.
                progressLayout.setVisibility(View.VISIBLE);
                StringRequest request = new StringRequest(Request.Method.GET, detailsURL, new PlaceDetailsCallback(this,this),new HideProgressListener(this));
                NetworkManager.getInstance().requestQueue.add(request);
            }
        }

    }

    /**
     * The reviews item shows once PlaceDetailsCallback has loaded reviews and invalidated the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details_places, menu);
        // Visibility reflects the list when the menu is built, so with zero reviews the item is
        // hidden until the menu is rebuilt.
        menu.findItem(R.id.action_reviews).setVisible(!reviews.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_reviews) {
            Intent comments = new Intent(this, CommentsActivity.class);
            // ArrayList takes the putExtra(String, Serializable) overload, so every Review in it
            // must be serializable when the intent is sent.
            comments.putExtra("EXTRA_REVIEWS", reviews);
            startActivity(comments);
            return true;
        }
        // Up closes the screen; any other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a layout without adBottomView, where findViewById returns null.
        if (adView != null) {
            adView.pause();
        }
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

}
