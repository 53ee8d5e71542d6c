package com.obterio.gpsdirections.traffic.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.gpsdirections.traffic.autocomplete.SearchAutoAddressActivity;

/**
 * A failed autocomplete request empties the suggestion list, so no suggestion for earlier text
 * stays on show.
 */
public class ResponseErrorListener implements Response.ErrorListener {

    public final SearchAutoAddressActivity activity;

    public ResponseErrorListener(SearchAutoAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.searchResults.clear();
        activity.searchResultsAdapter.notifyDataSetChanged();
    }
}
