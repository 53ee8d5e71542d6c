package com.obterio.gpsdirections.traffic.listener;

import com.android.volley.Response;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import app.model.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the descriptions of a place autocomplete reply into the activity's suggestion list, in
 * place of the earlier ones, and refreshes the list. Any status but OK leaves the list empty.
 */
public class ResponseSuccessListener implements Response.Listener<String> {

    public final SearchAutoAddressActivity activity;

    public ResponseSuccessListener(SearchAutoAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.searchResults.clear();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("status").equals("OK")) {
                JSONArray predictions = json.getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    Tag tag = new Tag();
                    tag.label = predictions.getJSONObject(i).getString("description");
                    activity.searchResults.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.searchResultsAdapter.notifyDataSetChanged();
    }
}
