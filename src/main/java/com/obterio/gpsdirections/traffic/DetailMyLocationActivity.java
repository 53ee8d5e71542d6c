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

/**
 * Same route breakdown as DetailMyLocation2Activity, except that an END_ADDRESS extra can replace
 * the end address taken from the route.
 */
public class DetailMyLocationActivity extends AppCompatActivity {

    public ArrayList<RouteStep> steps;
    public Toolbar toolbar;
    public TextView startAddressView;
    public TextView endAddressView;
    public TextView distanceView;
    public TextView durationView;
    public TextView travelModeView;
    public RecyclerView stepsRecyclerView;
    public String travelMode = "";
    public RouteLeg currentLeg;
    /**
     * Starts as "" so that, without extras, the route's own end_address is shown.
     */
    public String endAddress = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_current_location_activity);
        startAddressView = (TextView) findViewById(R.id.tv_start_address);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        durationView = (TextView) findViewById(R.id.tv_duration);
        travelModeView = (TextView) findViewById(R.id.tv_travel_mode);
        stepsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        JSONObject jSONObject = null;
        steps = new ArrayList<RouteStep>();
        if (extras != null) {
            // get data via the key
            String response = extras.getString("KEY_OBJECT");
            try {
                // Read before the JSON is parsed, so the override is kept even when the response
                // fails to parse.
                endAddress = extras.getString("END_ADDRESS", "");
                jSONObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any JSONException below ends the whole walk. Steps collected so far are still shown,
        // since the adapter is set after this block.
        try {
            if (jSONObject != null && jSONObject.has("routes")) {
                JSONArray array = jSONObject.getJSONArray("routes");
                int s = array.length();
                // Every route and leg is walked; the summary views keep the last leg's values, and
                // all steps are appended to one list.
                for (int i = 0; i < s; i++) {
                    JSONObject route = array.getJSONObject(i);
                    if (route.has("legs")) {
                        JSONArray legs = route.getJSONArray("legs");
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
                                JSONArray array2 = leg.getJSONArray("steps");
                                for (int m = 0; m < array2.length(); m++) {
                                    // Each step fills a RouteStep: the HTML instruction, the duration
                                    // text, the distance text and the maneuver. Each
                                    // missing key becomes "".
                                    RouteStep reminder = new RouteStep();
                                    JSONObject step = array2.getJSONObject(m);
                                    if (step.has("html_instructions")) {
                                        reminder.instruction = step.getString("html_instructions");
                                    } else {
                                        reminder.instruction = "";
                                    }
                                    // Overwritten on every step, so it ends as the last step's
                                    // mode, or "" when that step lacks one.
                                    if (step.has("travel_mode")) {
                                        step.getString("travel_mode");
                                        travelMode = step.getString("travel_mode");
                                    } else {
                                        travelMode = "";
                                    }
                                    if (step.has("duration")) {
                                        reminder.duration = step.getJSONObject("duration").getString("text");
                                    } else {
                                        reminder.duration = "";
                                    }
                                    if (step.has("distance")) {
                                        reminder.distance = step.getJSONObject("distance").getString("text");
                                    } else {
                                        reminder.distance = "";
                                    }
                                    if (step.has("maneuver")) {
                                        reminder.maneuver = step.getString("maneuver");
                                    } else {
                                        reminder.maneuver = "";
                                    }
                                    steps.add(reminder);
                                }
                            }
                            // An empty mode keeps whatever an earlier leg put in the view.
                            if (!travelMode.equals("")) {
                                travelModeView.setText(travelMode);
                            }

                        }
                    }
                }
            }
        } catch (JSONException e3) {
            e3.printStackTrace();

        }
        stepsRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        stepsRecyclerView.setHasFixedSize(true);
        stepsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        stepsRecyclerView.setAdapter(new StepAdapter(this, steps));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
