/*
 * Fills the place details screen from a JSON reply. Each field of the body's result object is read
 * into a local, which stays null when the key is absent. Opening hours and reviews also set the
 * activity's loading flag and refresh its menu; reviews are appended to the activity's list and
 * trigger an ad request. Each view is then either filled or has its layout hidden, depending on
 * whether its value exists. A JSONException at any point is logged and stops the rest, so views
 * not yet reached keep their earlier state.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.google.android.gms.ads.AdRequest;

import app.model.Review;

import com.obterio.gpsdirections.traffic.DetailsPlacesActivity;
import com.obterio.gpsdirections.traffic.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsCallback implements Response.Listener {
   public final DetailsPlacesActivity activity;
   /**
    * Used only to resolve the open and closed text colors.
    */
   public final Context context;

   public PlaceDetailsCallback(DetailsPlacesActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   public void onResponse(Object response) {
      String body = (String)response;
      // The progress layout is hidden before parsing, so it goes away even for a null or malformed
      // body.
      this.activity.progressLayout.setVisibility(View.GONE);
      if (body != null) {
         try {
            JSONObject root = new JSONObject(body);
            // A missing result key throws here and skips every view update.
            JSONObject result = new JSONObject(root.getString("result"));

            String address;
            if (result.has("formatted_address")) {
               address = result.getString("formatted_address");
            } else {
               address = null;
            }

            String name;
            if (result.has("name")) {
               name = result.getString("name");
            } else {
               name = null;
            }

            String website;
            if (result.has("website")) {
               website = result.getString("website");
            } else {
               website = null;
            }

            String url;
            if (result.has("url")) {
               url = result.getString("url");
            } else {
               url = null;
            }

            String phone;
            if (result.has("international_phone_number")) {
               phone = result.getString("international_phone_number");
            } else {
               phone = null;
            }

            String rating;
            if (result.has("rating")) {
               // Rating is kept as text: it is appended after the rating label and parsed with
               // Float.parseFloat for the bar, so "4.5" becomes 4.5f.
               rating = result.getString("rating");
            } else {
               rating = null;
            }

            String weekdayText;
            String openNow;
            if (result.has("opening_hours")) {
               // invalidateOptionsMenu makes Android prepare the options menu again, so the menu
               // can reflect isLoading.
               this.activity.isLoading = true;
               this.activity.invalidateOptionsMenu();
               JSONObject openingHours = new JSONObject(result.getString("opening_hours"));
               if (openingHours.has("open_now")) {
                  // open_now is read as a string, so a JSON boolean true becomes "true", which is
                  // matched case-insensitively further down.
                  openNow = openingHours.getString("open_now");
               } else {
                  openNow = null;
               }

               if (openingHours.has("weekday_text")) {
                  JSONArray days = new JSONArray(openingHours.getString("weekday_text"));
                  StringBuilder builder = new StringBuilder();

                  // Each weekday entry gets a period and a newline, so the entries "Mon: 9-5" and
                  // "Tue: closed" give "Mon: 9-5.\nTue: closed.\n".
                  for (int i = 0; i < days.length(); ++i) {
                     builder.append((String)days.get(i));
                     builder.append(".\n");
                  }

                  weekdayText = builder.toString();
               } else {
                  weekdayText = null;
               }
            } else {
               weekdayText = null;
               openNow = null;
            }

            if (result.has("reviews")) {
               this.activity.isLoading = true;
               this.activity.invalidateOptionsMenu();
               JSONArray reviews = new JSONArray(result.getString("reviews"));
               int length = reviews.length();

               for (int i = 0; i < length; ++i) {
                  // Every key read here is required; one missing field throws, which aborts the
                  // whole update while reviews added before it remain in the list.
                  JSONObject item = reviews.getJSONObject(i);
                  Review review = new Review();
                  review.authorName = item.getString("author_name");
                  review.text = item.getString("text");
                  review.rating = item.getInt("rating");
                  review.relativeTime = item.getString("relative_time_description");
                  review.photoUrl = item.getString("profile_photo_url");
                  review.timestamp = item.getLong("time");
                  // Reviews are appended, not replaced, so a second reply adds to the existing
                  // list.
                  this.activity.reviews.add(review);
               }
               this.activity.reviewsAdapter.notifyDataSetChanged();

               // An ad is requested only when the reply contains reviews.
               AdRequest.Builder requestBuilder = new AdRequest.Builder();
               AdRequest request = requestBuilder.build();
               this.activity.adView.loadAd(request);
            }

            // Name and address are set even when null, unlike the optional fields below, whose
            // layouts are hidden when absent.
            this.activity.nameView.setText(name);
            if (website != null) {
               this.activity.websiteView.setText(website);
            } else {
               this.activity.websiteLayout.setVisibility(View.GONE);
            }

            if (phone != null) {
               this.activity.phoneView.setText(phone);
            } else {
               this.activity.phoneLayout.setVisibility(View.GONE);
            }

            this.activity.addressView.setText(address);
            if (url != null) {
               this.activity.mapView.setText(url);
            } else {
               this.activity.mapLayout.setVisibility(View.GONE);
            }

            if (rating != null) {
               this.activity.ratingView.setText(this.activity.getResources().getString(R.string.rating) + rating);
               this.activity.ratingBar.setRating(Float.parseFloat(rating));
            } else {
               this.activity.ratingView.setVisibility(View.GONE);
               this.activity.ratingBar.setVisibility(View.GONE);
            }

            if (weekdayText != null) {
               this.activity.weekDayView.setText(weekdayText);
            } else {
               this.activity.weekDayView.setVisibility(View.GONE);
            }

            // Any value other than "true", such as "false", shows the closed text and color.
            if (openNow != null) {
               if (openNow.equalsIgnoreCase("true")) {
                  this.activity.statusView.setText(this.activity.getResources().getString(R.string.open));
                  this.activity.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.open));
               } else {
                  this.activity.statusView.setText(this.activity.getResources().getString(R.string.close));
                  this.activity.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.close));
               }
            } else {
               this.activity.statusLayout.setVisibility(View.GONE);
            }

            // When rating, open status and hours are all absent, the details block loses its
            // background.
            if (rating == null && openNow == null && weekdayText == null) {
               this.activity.detailsLayout.setBackground(null);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
