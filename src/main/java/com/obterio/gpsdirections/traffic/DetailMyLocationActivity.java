/*
 * Parses a route JSON string from the KEY_OBJECT extra and fills a header with start and end
 * address, distance, duration and travel mode, plus a vertical list of every step. An optional
 * END_ADDRESS extra, read alongside the JSON, replaces the leg's end_address in the header when it
 * is non-empty. onCreate binds the views and reads the extras. It then walks routes, legs and
 * steps in order, writing to the views as it goes, and only then gives the collected steps to
 * StepAdapter. The up button closes the screen.
 */
package com.obterio.gpsdirections.traffic;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obterio.gpsdirections.traffic.adapter.StepAdapter;
import app.model.RouteStep;
import app.model.RouteLeg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailMyLocationActivity extends AppCompatActivity {

    /**
     * Holds the steps from every leg of every route, in JSON order; the adapter gets this same
     * list after parsing.
     */
    public ArrayList<RouteStep> steps;
    public Toolbar toolbar;
    public TextView startAddressView;
    public TextView endAddressView;
    public TextView distanceView;
    public TextView durationView;
    public TextView travelModeView;
    public RecyclerView stepsRecyclerView;
    /**
     * Each step overwrites this, so after a leg it holds that leg's last step's travel_mode, or ""
     * if it had none.
     */
    public String travelMode = "";
    /**
     * Replaced for each leg, so after onCreate it holds only the last leg parsed.
     */
    public RouteLeg currentLeg;
    /**
     * Holds the END_ADDRESS extra, or "" when there are no extras or no such key.
     */
    public String endAddress = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_current_location_activity);
        startAddressView = findViewById(R.id.tv_start_address);
        endAddressView = findViewById(R.id.tv_end_address);
        distanceView = findViewById(R.id.tv_distance);
        durationView = findViewById(R.id.tv_duration);
        travelModeView = findViewById(R.id.tv_travel_mode);
        stepsRecyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        JSONObject json = null;
        // With no extras, json stays null, parsing is skipped and the list is shown empty.
        steps = new ArrayList<RouteStep>();
        if (extras != null) {
            // get data via the key
            String response = extras.getString("KEY_OBJECT");
            try {
                // Bundle.getString with a default returns "" when the key is absent or mapped to
                // null, so endAddress is never null for the equals check below. It is read before
                // parsing, so it is set even when the JSON fails.
                endAddress = extras.getString("END_ADDRESS", "");
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One try covers the walk. A JSONException, such as a duration object without text, stops
        // parsing there, but views already set and steps already added are kept and shown.
        try {
            if (json != null && json.has("routes")) {
                JSONArray routes = json.getJSONArray("routes");
                // The route count is read once; the inner loops call length() each pass, which
                // gives the same value because the arrays are not changed.
                int routeCount = routes.length();
                for (int i = 0; i < routeCount; i++) {
                    JSONObject route = routes.getJSONObject(i);
                    if (route.has("legs")) {
                        JSONArray legs = route.getJSONArray("legs");
                        // Header views are overwritten per leg. With legs A ("10 mins") and B ("4
                        // mins") the duration view ends at "4 mins", and the step list holds A's
                        // steps then B's. A leg missing a key keeps the earlier leg's text.
                        for (int j = 0; j < legs.length(); j++) {
                            JSONObject leg = legs.getJSONObject(j);
                            // A RouteLeg holds the leg's start and end address and its distance
                            // and duration text.
                            currentLeg = new RouteLeg();
                            if (leg.has("start_address")) {
                                currentLeg.startAddress = leg.getString("start_address");
                                startAddressView.setText(currentLeg.startAddress);
                            }
                            if (leg.has("end_address")) {
                                // A non-empty END_ADDRESS wins over the leg's end_address, and
                                // currentLeg.endAddress is then left unset. The override only applies
                                // to legs that carry an end_address key.
                                if(!endAddress.equals("")) {
                                    endAddressView.setText(endAddress);
                                }else {
                                    currentLeg.endAddress = leg.getString("end_address");
                                    endAddressView.setText(currentLeg.endAddress);
                                }
                            }
                            if (leg.has("distance")) {
                                JSONObject distance = leg.getJSONObject("distance");
                                currentLeg.distance = distance.getString("text");
                                distanceView.setText(currentLeg.distance);
                            }
                            if (leg.has("duration")) {
                                JSONObject duration = leg.getJSONObject("duration");
                                currentLeg.duration = duration.getString("text");
                                durationView.setText(currentLeg.duration);
                            }
                            if (leg.has("steps")) {
                                JSONArray legSteps = leg.getJSONArray("steps");
                                for (int m = 0; m < legSteps.length(); m++) {
                                    // Each step fills a RouteStep: the HTML instruction, the duration
                                    // text, the distance text and the maneuver. Each
                                    // missing key becomes "".
                                    RouteStep item = new RouteStep();
                                    JSONObject step = legSteps.getJSONObject(m);
                                    if (step.has("html_instructions")) {
                                        item.instruction = step.getString("html_instructions");
                                    } else {
                                        item.instruction = "";
                                    }
                                    if (step.has("travel_mode")) {
                                        travelMode = step.getString("travel_mode");
                                    } else {
                                        travelMode = "";
                                    }
                                    if (step.has("duration")) {
                                        item.duration = step.getJSONObject("duration").getString("text");
                                    } else {
                                        item.duration = "";
                                    }
                                    if (step.has("distance")) {
                                        item.distance = step.getJSONObject("distance").getString("text");
                                    } else {
                                        item.distance = "";
                                    }
                                    if (step.has("maneuver")) {
                                        item.maneuver = step.getString("maneuver");
                                    } else {
                                        item.maneuver = "";
                                    }
                                    steps.add(item);
                                }
                            }
                            // Set after each leg's steps from the last step's value. Steps DRIVING
                            // then WALKING show WALKING; a last step without travel_mode leaves
                            // the view unchanged. A leg with no steps key reuses the value left by
                            // the previous leg.
                            if (!travelMode.equals("")) {
                                travelModeView.setText(travelMode);
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Attached after parsing, so the adapter sees every collected step without a change
        // notification.
        stepsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        stepsRecyclerView.setHasFixedSize(true);
        stepsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        stepsRecyclerView.setAdapter(new StepAdapter(this, steps));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow is handled; other items go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
