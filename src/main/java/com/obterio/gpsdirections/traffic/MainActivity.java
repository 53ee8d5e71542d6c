/*
 * The home screen builds its list of entries in code. Each addEntry call appends one button to the
 * layout's entries container, and the buttons come in the order of the calls. Most entries start a
 * screen directly. The nearby-places entries all start SearchPlaceActivity through nearbyIntent,
 * each with its own title and place type. Every button keeps its prepared Intent and starts it on
 * each tap, so this screen holds no other state.
 */
package com.obterio.gpsdirections.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obterio.gpsdirections.traffic.activities.AbUSActivity;
import com.obterio.gpsdirections.traffic.activities.HistoryActivity;
import com.obterio.gpsdirections.traffic.activities.KompassActivity;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;
import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

/**
 * The home screen: one entry for each screen that nothing else starts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the first addEntry, because addEntry looks up ll_entries
        // inside it.
        setContentView(R.layout.activity_main);
        // Each title is resolved to text here, and the button shows that text as it stands.
        addEntry(getString(R.string.title_current_location), new Intent(this, CurrentLocationActivity.class));
        addEntry(getString(R.string.qibla), new Intent(this, MapsQiblaActivity.class));
        addEntry(getString(R.string.compass), new Intent(this, KompassActivity.class));
        addEntry(getString(R.string.about), new Intent(this, AbUSActivity.class));
        addEntry(getString(R.string.route_finder), new Intent(this, RouteFinderActivity.class));
        addEntry(getString(R.string.search_history), new Intent(this, HistoryActivity.class));
        addEntry(getString(R.string.text_search_route), new Intent(this, TextSearchLocationActivity.class));
        addEntry(getString(R.string.directions), new Intent(this, DirectionsActivity.class));
        addEntry(getString(R.string.measure_distance_area), new Intent(this, Map3.class));
        addEntry(getString(R.string.distance_map), new Intent(this, Map4DistanceMapActivity.class));
        // The place entries that follow share one pattern: the same string resource serves as the
        // button text and as the title handed to the nearby screen.
        addEntry(getString(R.string.place_all), nearbyIntent(R.string.place_all, ""));
        addEntry(getString(R.string.place_restaurant), nearbyIntent(R.string.place_restaurant, "restaurant"));
        addEntry(getString(R.string.place_cafe), nearbyIntent(R.string.place_cafe, "cafe"));
        addEntry(getString(R.string.place_hospital), nearbyIntent(R.string.place_hospital, "hospital"));
        addEntry(getString(R.string.place_pharmacy), nearbyIntent(R.string.place_pharmacy, "pharmacy"));
        addEntry(getString(R.string.place_atm), nearbyIntent(R.string.place_atm, "atm"));
        addEntry(getString(R.string.place_bank), nearbyIntent(R.string.place_bank, "bank"));
        addEntry(getString(R.string.place_gas_station), nearbyIntent(R.string.place_gas_station, "gas_station"));
        addEntry(getString(R.string.place_parking), nearbyIntent(R.string.place_parking, "parking"));
        addEntry(getString(R.string.place_lodging), nearbyIntent(R.string.place_lodging, "lodging"));
        addEntry(getString(R.string.place_mosque), nearbyIntent(R.string.place_mosque, "mosque"));
    }

    /** The nearby-places screen for one Places type, titled by the given string. */
    private Intent nearbyIntent(int title, String type) {
        // The title is resolved before it is handed over, so SearchPlaceActivity receives the text
        // and not a resource id.
        return SearchPlaceActivity.newIntent(this, getString(title), type);
    }

    /**
     * Adds a button with the given title that starts the given intent.
     */
    private void addEntry(String title, final Intent intent) {
        // The buttons are made in code instead of in the layout, so adding a screen here takes one
        // addEntry line.
        Button button = new Button(this);
        button.setText(title);
        // The final Intent is captured by the listener, and the same Intent object is started on
        // every tap.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new copy of the target screen. Nothing here stops repeated
                // taps from stacking screens.
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_entries)).addView(button);
    }
}
