package com.obterio.gpsdirections.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obterio.gpsdirections.traffic.activities.HistoryActivity;
import com.obterio.gpsdirections.traffic.activities.MainSViewActivity;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

/**
 * The home screen: one entry for each screen that nothing else starts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addEntry(getString(R.string.street_view), new Intent(this, MainSViewActivity.class));
        addEntry(getString(R.string.route_finder), new Intent(this, RouteFinderActivity.class));
        addEntry(getString(R.string.search_history), new Intent(this, HistoryActivity.class));
        addEntry(getString(R.string.measure_distance_area), new Intent(this, Map3.class));
        addEntry(getString(R.string.distance_map), new Intent(this, Map4DistanceMapActivity.class));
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
