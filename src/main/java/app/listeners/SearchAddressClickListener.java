/*
 * Opens SearchAutoAddressActivity for a result, passing the trimmed origin text as "ADDRESS" and
 * an API key as "EXTRA_API_KEY". The outcome returns to the activity's onActivityResult under
 * request code 100.
 */
package app.listeners;

import app.config.ApiKeys;

import android.content.Intent;
import android.view.View;

import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

public class SearchAddressClickListener implements View.OnClickListener {

    public final TextSearchLocationActivity activity;

    public SearchAddressClickListener(TextSearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String searchText = activity.originEditText.getText().toString().trim();

        Intent mItem = new Intent(activity, SearchAutoAddressActivity.class);
        mItem.putExtra("ADDRESS", searchText);
        // This is ApiKeys.getApiKey, not the places key that the search listeners use.
        mItem.putExtra("EXTRA_API_KEY", ApiKeys.getApiKey());

        activity.startActivityForResult(mItem, 100);
    }
}
