/*
 * Turns each finished edit of a text field into one autocomplete request on the shared request
 * queue. The success and error listeners both receive the activity's places list and adapter, so
 * the reply for whatever the user typed lands in the same rows.
 */
package com.obterio.gpsdirections.traffic;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obterio.gpsdirections.traffic.listener.ResponseErrorListener;
import com.obterio.gpsdirections.traffic.listener.ResponseSuccessListener;

import app.config.ApiKeys;
import app.ui.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fills the directions screen's list with place suggestions for the typed text: each change asks
 * the places autocomplete service, whose descriptions replace the rows (the autocomplete screen's
 * listeners). Blank text empties the list, and so does a reply without results or a failed request.
 */
public class AddressTextWatcher implements TextWatcher {
    /**
     * The places list and adapter are read from the activity on every change, so each request
     * writes to whatever the activity holds at that moment.
     */
    public final DirectionsActivity activity;

    public AddressTextWatcher(DirectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Because of the trim, text made only of spaces counts as blank.
        String text = editable.toString().trim();
        // One error listener serves two cases: blank text and a failed request.
        ResponseErrorListener emptyList = new ResponseErrorListener(activity.places, activity.adapter);
        if (text.equals("")) {
            // It is called directly with null here, because blank text has no network error to
            // pass.
            emptyList.onErrorResponse(null);
            return;
        }
        try {
            // URLEncoder escapes reserved characters and turns spaces into "+", so "main st" is
            // sent as "main+st".
            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
                    + URLEncoder.encode(text, "utf-8") + "&key=" + ApiKeys.getPlacesApiKey();
            // Every change adds its own request, and earlier ones stay queued. Each reply then
            // updates the same places list and adapter.
            NetworkManager.getInstance().requestQueue.add(new StringRequest(Request.Method.GET, url,
                    new ResponseSuccessListener(activity.places, activity.adapter), emptyList));
        } catch (UnsupportedEncodingException e) {
            // The JVM must support UTF-8, so in practice this catch is never reached.
            e.printStackTrace();
        }
    }
}
