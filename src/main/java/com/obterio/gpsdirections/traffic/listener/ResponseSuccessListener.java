/*
 * Parses a place autocomplete reply, a JSON object with a status and a predictions array, into Tag
 * labels in a list shared with the search screen's adapter.
 */
package com.obterio.gpsdirections.traffic.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import app.model.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Puts the descriptions of a place autocomplete reply into a suggestion list, in place of the
 * earlier ones, and refreshes the list. Any status but OK leaves the list empty.
 */
public class ResponseSuccessListener implements Response.Listener<String> {

    public final List<Tag> suggestions;
    public final RecyclerView.Adapter<?> adapter;

    public ResponseSuccessListener(SearchAutoAddressActivity activity) {
        this(activity.searchResults, activity.searchResultsAdapter);
    }

    public ResponseSuccessListener(List<Tag> suggestions, RecyclerView.Adapter<?> adapter) {
        this.suggestions = suggestions;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so unparseable text or a status such as ZERO_RESULTS leaves the
        // list empty rather than stale.
        suggestions.clear();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("status").equals("OK")) {
                JSONArray predictions = json.getJSONArray("predictions");
                // If a JSONException occurs part way through, for example on a prediction without
                // a description, the tags added before it stay and the rest are dropped.
                for (int i = 0; i < predictions.length(); i++) {
                    Tag tag = new Tag();
                    tag.label = predictions.getJSONObject(i).getString("description");
                    suggestions.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the adapter is told of every outcome, even a failed parse.
        adapter.notifyDataSetChanged();
    }
}
