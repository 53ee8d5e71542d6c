package com.obterio.gpsdirections.traffic;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.config.ApiKeys;
import app.model.Tag;
import app.ui.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fills the directions screen's list with place suggestions for the typed text: each change asks
 * the places autocomplete service and its descriptions replace the rows. Blank text empties the
 * list, and so does a reply without results or a failed request.
 */
public class AddressTextWatcher implements TextWatcher, Response.Listener<String>, Response.ErrorListener {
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
        String text = editable.toString().trim();
        if (text.equals("")) {
            activity.places.clear();
            activity.adapter.notifyDataSetChanged();
            return;
        }
        try {
            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
                    + URLEncoder.encode(text, "utf-8") + "&key=" + ApiKeys.getPlacesApiKey();
            NetworkManager.getInstance().requestQueue.add(new StringRequest(0, url, this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        activity.places.clear();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("status").equals("OK")) {
                JSONArray predictions = json.getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    Tag tag = new Tag();
                    tag.label = predictions.getJSONObject(i).getString("description");
                    activity.places.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.places.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
