/*
 * Shows two coordinate fields, fills them from the starting intent's extras when there are any,
 * and gives the Street View button a listener built on this activity.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.map.listeners.StreetViewClickListener;

import com.obterio.gpsdirections.traffic.R;

/**
 * Street View: the coordinates given as "LATITUDE" / "LONGITUDE" (or typed) open in the Google
 * Maps app's Street View.
 */
public class MainSViewActivity extends AppCompatActivity {
    public EditText latitudeText;
    public EditText longitudeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        latitudeText = findViewById(R.id.et_latitude);
        longitudeText = findViewById(R.id.et_longitude);
        // Only LATITUDE is tested, so an intent that carries it without LONGITUDE fills the
        // longitude with 0. Double.toString formats both values, so 48.5 shows as 48.5 but 0.0001
        // shows as 1.0E-4.
        if (getIntent().hasExtra("LATITUDE")) {
            latitudeText.setText(String.valueOf(getIntent().getDoubleExtra("LATITUDE", 0)));
            longitudeText.setText(String.valueOf(getIntent().getDoubleExtra("LONGITUDE", 0)));
        }
        findViewById(R.id.btn_street_view).setOnClickListener(new StreetViewClickListener(this));
    }
}
