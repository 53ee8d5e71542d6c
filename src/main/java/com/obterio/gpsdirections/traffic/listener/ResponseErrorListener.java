/*
 * Handles a failed autocomplete request by emptying the suggestion list it shares with the search
 * screen, then telling that list's adapter to redraw.
 */
package com.obterio.gpsdirections.traffic.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

import app.model.Tag;

import java.util.List;

/**
 * A failed autocomplete request empties the suggestion list, so no suggestion for earlier text
 * stays on show.
 */
public class ResponseErrorListener implements Response.ErrorListener {

    public final List<Tag> suggestions;
    public final RecyclerView.Adapter<?> adapter;

    public ResponseErrorListener(SearchAutoAddressActivity activity) {
        // Takes the activity's own list and adapter, so the clear below empties exactly the list
        // that adapter shows.
        this(activity.searchResults, activity.searchResultsAdapter);
    }

    public ResponseErrorListener(List<Tag> suggestions, RecyclerView.Adapter<?> adapter) {
        this.suggestions = suggestions;
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        suggestions.clear();
        adapter.notifyDataSetChanged();
    }
}
