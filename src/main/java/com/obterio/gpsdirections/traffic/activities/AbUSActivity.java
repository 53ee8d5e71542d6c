/*
 * Builds an about screen whose behavior is all wired up once in onCreate. It sets up a toolbar
 * with an up arrow, a privacy line that opens a web page, and a rating row that asks for
 * confirmation before opening this package's store page. It also sets up an underlined contact
 * line that starts FeedBackActivity, a version label, and a share button that sends the store link
 * as plain text. The handlers share no state beyond the views looked up here.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obterio.gpsdirections.traffic.FeedBackActivity;
import com.obterio.gpsdirections.traffic.R;

public class AbUSActivity extends AppCompatActivity {

	public LinearLayout nearMeLayout,ratingLayout;
	public TextView directionsText,streetViewText,versionText,contactText,privacyText,nearMeText;
	public Button shareButton;

	@Override
	public void onCreate(Bundle bundle)
	{

		super.onCreate(bundle);
		setContentView(R.layout.activity_about_us);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar set on the line before. The up arrow it enables
		// arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nearMeLayout = (LinearLayout) findViewById(R.id.ll_near_me);
		nearMeText = (TextView) findViewById(R.id.tv_near_me);
		directionsText = (TextView) findViewById(R.id.tv_directions);
		streetViewText = (TextView) findViewById(R.id.tv_street_view);
		privacyText = (TextView) findViewById(R.id.tv_privacy);

		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the privacy page in whatever app the system picks for a VIEW intent on a
				// web address.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/maps-directions/"));
				startActivity(browserIntent);
			}
		});

		ratingLayout = (LinearLayout) findViewById(R.id.ll_rating);
		ratingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AbUSActivity.this);
				builder.setTitle(getString(R.string.rate_app));
				builder.setMessage(getString(R.string.mgs_dialog_rate));
				// Only the positive button leaves the app. The store link is built from
				// getPackageName, so it points at the installed package's own listing.
				builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						final Activity activity = AbUSActivity.this;

						// The market scheme needs an installed store app to resolve it. Without
						// one, startActivity throws ActivityNotFoundException, which is caught
						// below with a short toast.
						Uri uri = Uri.parse((new StringBuilder()).append("market://details?id=").append(activity.getPackageName()).toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try
						{
							activity.startActivity(intent);
						}
						catch(ActivityNotFoundException activitynotfoundexception)
						{
							Toast.makeText(activity, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
						}
					}

				});
				// A null listener makes Cancel simply dismiss the dialog.
				builder.setNegativeButton(getString(R.string.cancel), null);
				builder.create().show();
			}
		});

		versionText = (TextView) findViewById(R.id.tv_version);
		shareButton = (Button) findViewById(R.id.btn_share);
		contactText = (TextView) findViewById(R.id.tv_contact);

		SpannableString content = new SpannableString(getString(R.string.contact_feedback));
		// The span runs from 0 to the full length, so the whole contact text is underlined. Flag 0
		// is passed as the span flags.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		contactText.setText(content);
		contactText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AbUSActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		// The number after the label is fixed text, so the screen shows the label followed by ":
		// 1.2.8" whatever build is installed.
		versionText.setText(getResources().getString(R.string.vesion) + ": 1.2.8");

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Activity activity = AbUSActivity.this;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				// The body is the market scheme address as text, so the receiving app gets a store
				// URI string rather than a web link.
				String shareBody = "market://details?id=" + activity.getPackageName();

				String shareSub = activity.getString(R.string.app_name);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				// createChooser makes the system list the apps that accept text/plain under the
				// share_via title on each tap, instead of going straight to a default app.
				activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_via)));

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		if(menuitem.getItemId() == android.R.id.home)
			finish();
		// Returns true for every item, so no item is passed on to the superclass. Only the up
		// arrow has an effect.
		return true;
	}

}
