package com.obterio.gpsdirections.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obterio.gpsdirections.traffic.activities.AbUSActivity;
import com.obterio.gpsdirections.traffic.activities.HistoryActivity;
import com.obterio.gpsdirections.traffic.activities.KompassActivity;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;
import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

/**
 * The home screen: one entry for each screen that nothing else starts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addEntry(getString(R.string.street_view), new Intent(this, MainSViewActivity.class));
        addEntry(getString(R.string.qibla), new Intent(this, MapsQiblaActivity.class));
        addEntry(getString(R.string.compass), new Intent(this, KompassActivity.class));
        addEntry(getString(R.string.about), new Intent(this, AbUSActivity.class));
        addEntry(getString(R.string.route_finder), new Intent(this, RouteFinderActivity.class));
        addEntry(getString(R.string.search_history), new Intent(this, HistoryActivity.class));
        addEntry(getString(R.string.text_search_route), new Intent(this, TextSearchLocationActivity.class));
        addEntry(getString(R.string.directions), new Intent(this, DirectionsActivity.class));
        addEntry(getString(R.string.measure_distance_area), new Intent(this, Map3.class));
        addEntry(getString(R.string.title_current_location), new Intent(this, CurrentLocationActivity.class));
    }

    /**
     * Adds a button with the given title that starts the given intent.
     */
    private void addEntry(String title, final Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> startActivity(intent));
        ((LinearLayout) findViewById(R.id.ll_entries)).addView(button);
    }
}
