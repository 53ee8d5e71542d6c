/*
 * Lets the user pick an address and return it to the caller in one of four ways: tapping a saved
 * history entry, tapping an autocomplete suggestion, pressing the keyboard's search action, or
 * tapping a point on a map dialog. Each path puts the chosen text under "EXTRA_ADDRESS", sets
 * RESULT_OK and finishes. Once the trimmed text is longer than five characters, each text change
 * sends a Places Autocomplete request through the shared Volley queue, with listeners that hold
 * this activity. The LATITUDE/LONGITUDE extras from the launching intent decide whether the map
 * dialog marks that point. Picks from history or suggestions are written back to HistoryDatabase
 * with a timestamp.
 */
package com.obterio.gpsdirections.traffic.autocomplete;

import app.config.ApiKeys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obterio.gpsdirections.traffic.R;
import app.places.ui.AutocompleteAdapter;
import app.places.ui.HistoryAdapter;
import app.places.ui.HistoryDatabase;
import app.ui.NetworkManager;
import app.ui.SideListener;
import com.obterio.gpsdirections.traffic.touch.ItemTouchListener;
import app.list.ItemClickSupport;
import com.obterio.gpsdirections.traffic.listener.ResponseErrorListener;
import com.obterio.gpsdirections.traffic.listener.ResponseSuccessListener;
import app.model.KeyValue;
import app.model.Tag;
import com.obterio.gpsdirections.traffic.utils.CustomEditText;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchAutoAddressActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Read once in onCreate for the history list, written on each list pick, and its dbHelper
     * supplies the writable database used to clear all history.
     */
    public HistoryDatabase historyDbHelper;

    public Toolbar toolbar;
    public ImageView backButton;
    public ImageView clearHistoryButton;
    public CustomEditText searchEditText;
    public RecyclerView searchResultsRecycler;
    public RecyclerView historyRecycler;

    /**
     * The same list object is handed to searchResultsAdapter in onCreate, so it must be changed in
     * place rather than replaced, or the adapter will keep showing the old list.
     */
    public ArrayList<Tag> searchResults;
    /**
     * Loaded once from getSearchHistory and shared with historyAdapter; clearing empties it in
     * place for the same reason as searchResults.
     */
    public ArrayList<KeyValue> history;

    public AutocompleteAdapter searchResultsAdapter;
    public HistoryAdapter historyAdapter;

    /**
     * Comes from the "LATITUDE" extra and defaults to 0.0; onMapReady treats a zero in either
     * coordinate as having no location to mark.
     */
    public double latitude;

    public double longitude;

    // Choose on map feature
    public GoogleMap map;
    /**
     * Built once in onCreate and shown again on each choose-on-map click; the map click handlers
     * dismiss it before returning a result.
     */
    public AlertDialog mapDialog;
    public AlertDialog.Builder mapDialogBuilder;
    public Button chooseOnMapButton;
    public TextView countText;
    public LinearLayout historyLayout;
    public TextView historyTitle;

    /**
     * Static but takes the activity, so the Volley success and error listeners can report back to
     * it. Any exception from the queue is swallowed, so a failed enqueue simply yields no
     * suggestions.
     */
    public static void loadPlaceSuggestions(SearchAutoAddressActivity activity, String input) {
        String url;
        String key = ApiKeys.getApiKey();
        try {
            String keyParameter = "&key=" + key;
            // The input is form-encoded as UTF-8 so spaces and symbols survive in the query
            // string: "10 Main St" becomes "input=10+Main+St" followed by the key parameter.
            url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(input, "utf8") + keyParameter;
        } catch (Exception e) {
            url = null;
        }
        ResponseSuccessListener successListener = new ResponseSuccessListener(activity);
        ResponseErrorListener errorListener = new ResponseErrorListener(activity);
        // Volley delivers the response or error to these listeners on the main thread.
        StringRequest request = new StringRequest(Request.Method.GET, url, successListener, errorListener);
        try {
            NetworkManager.getInstance().requestQueue.add(request);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called each time the choose-on-map button calls getMapAsync. With a known location it shows
     * a hybrid map with a marker there and refuses a tap on that exact point. Without one, it only
     * enables the my-location layer and installs a plain click handler.
     */
    @Override // com.google.android.gms.maps.OnMapReadyCallback
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Both coordinates must be nonzero, so a point such as (0.0, 30.5) on the equator falls
        // through to the no-marker branch below.
        if (this.latitude != 0.0d && this.longitude != 0.0d) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            final LatLng center = new LatLng(this.latitude, this.longitude);
            MarkerOptions options = new MarkerOptions().position(center);
            options.title(getString(R.string.my_location));
            // The snippet shows the raw pair, for example "48.8584,2.2945".
            options.snippet(this.latitude + "," + this.longitude);
            // Hue 120 on the colour wheel gives a green marker.
            options.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
            options.alpha(1.0f);
            options.zIndex(20.0f);
            // This runs again on every "choose on map" click; the earlier run's marker goes first.
            this.map.clear();
            Marker marker = this.map.addMarker(options);
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15.0f));
            marker.showInfoWindow();
            this.map.getUiSettings().setZoomControlsEnabled(true);
            this.map.getUiSettings().setCompassEnabled(true);
            // From API 23 on, location needs a runtime grant. Request code 200 matches the code
            // onRequestPermissionsResult handles, which turns the layer on once the grant arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (MyApplication.checkLocationPermission(this, 200)) {
                    this.map.setMyLocationEnabled(true);
                    this.map.getUiSettings().setMyLocationButtonEnabled(true);
                }
            } else {
                // Below API 23 the permission is granted at install time, so the layer is enabled
                // directly.
                this.map.setMyLocationEnabled(true);
                this.map.getUiSettings().setMyLocationButtonEnabled(true);
            }
            this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (latLng == null) {
                        return;
                    }
                    // LatLng.equals compares exact coordinates, so only a tap that resolves to
                    // precisely the marked point is refused; a tap next to it is accepted.
                    if (center.equals(latLng)) {
                        Toast.makeText(getApplicationContext(),
                                "You cannot choose this location.",
                                Toast.LENGTH_LONG).show();

                    } else if (mapDialog != null) {
                        mapDialog.dismiss();
                        Intent intent = new Intent();
                        // Uses the same key as the other paths, so the caller gets "lat,lng" text
                        // such as "48.8584,2.2945" in place of an address.
                        intent.putExtra("EXTRA_ADDRESS", latLng.latitude + "," + latLng.longitude);
                        SearchAutoAddressActivity.this.setResult(RESULT_OK, intent);
                        SearchAutoAddressActivity.this.finish();
                    }
                }
            });
            // Returning here keeps the second branch from running and replacing the click listener
            // just installed.
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (MyApplication.checkLocationPermission(this, 200)) {
                this.map.setMyLocationEnabled(true);
                this.map.getUiSettings().setMyLocationButtonEnabled(true);
            }
        } else {
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
        }
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // In this branch a null tap shows the refusal toast instead of returning silently.
                if (latLng == null) {
                    Toast.makeText(getApplicationContext(),
                            "You cannot choose this location.",
                            Toast.LENGTH_LONG).show();

                } else if (mapDialog != null) {
                    mapDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ADDRESS", latLng.latitude + "," + latLng.longitude);
                    SearchAutoAddressActivity.this.setResult(RESULT_OK, intent);
                    SearchAutoAddressActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enter_search_address);
        this.historyDbHelper = new HistoryDatabase(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave both values at 0.0, which onMapReady reads as having no
            // location.
            this.latitude = intent.getDoubleExtra("LATITUDE", 0.0);
            this.longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
        }


        // The dialog and its inflated view are created once and reused, so the map inside it
        // survives repeated opens.
        mapDialogBuilder = new AlertDialog.Builder(this);

        String title = getResources().getString(R.string._choose_on_map);
        mapDialogBuilder.setTitle(title);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_map, null);
        // Adding the layout to alert dialog box
        mapDialogBuilder.setView(dialogView);
        // Creating the dialog
        mapDialog = mapDialogBuilder.create();

        countText = findViewById(R.id.tv_item);

        chooseOnMapButton = findViewById(R.id.btn_choose);
        chooseOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the map fragment lookup or the cast fails, the exception is swallowed before
                // show() runs, so the dialog does not appear at all.
                try {
                    ((SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map)).getMapAsync(SearchAutoAddressActivity.this);
                    mapDialog.show();
                } catch (Exception ignored) {
                }
            }
        });

        /* loading history*/

        // Recycler view for history, set adapter and listener
        historyRecycler = findViewById(R.id.recycler_view_history);
        historyRecycler.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(layoutManager);

        // History is read only here and is not reloaded while the screen stays open.
        history = historyDbHelper.getSearchHistory();

        clearHistoryButton = findViewById(R.id.img_clear);
        historyTitle = findViewById(R.id.tv_hr);
        historyLayout = findViewById(R.id.ll_history);

        int size = history.size();

        // The count label mirrors the list size: three entries show "(3)", and an empty history
        // hides the section and shows "(0)".
        if (size == 0) {
            historyLayout.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            countText.setText("(0)");
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
            countText.setText("(" + size + ")");
        }

        // historyAdapter is assigned a few lines below. This listener reads the field only when
        // clicked, by which time it is set.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int deletedRows = -1;
                SQLiteDatabase database = historyDbHelper.dbHelper.getWritableDatabase();
                try {
                    // A null where-clause deletes every row and returns how many were removed, so
                    // an already empty table returns 0 and still counts as success.
                    deletedRows = database.delete("history2", null, null);
                } catch (Exception e) {
                }
                // deletedRows stays -1 only when the delete threw. In that case the list and the
                // labels are left unchanged.
                if (deletedRows > -1) {
                    history.clear();
                    historyAdapter.notifyDataSetChanged();
                    countText.setText("(0)");

                    historyLayout.setVisibility(View.GONE);
                }
            }
        });

        historyAdapter = new HistoryAdapter(this, history);
        historyRecycler.setAdapter(historyAdapter);

        historyRecycler.addOnItemTouchListener(new ItemTouchListener(this, new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry's key holds the address text. A null or empty key makes the tap do
                // nothing.
                String address = history.get(position).key;
                if (address != null && !address.equals("")) {
                    // The current time is formatted in the device locale's default date-time style
                    // before being stored with the address.
                    String time = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

                    historyDbHelper.insertSearch(address, time);

                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ADDRESS", address);
                    SearchAutoAddressActivity.this.setResult(RESULT_OK, intent);
                    SearchAutoAddressActivity.this.finish();
                }
            }
        }));
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.img_back);
        // navigation button click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchAutoAddressActivity.this.finish();
            }
        });
        setSupportActionBar(this.toolbar);
        this.searchResults = new ArrayList<>();
        this.searchEditText = findViewById(R.id.et_search);
        // Setting up the listener for cross icon click
        this.searchEditText.setDrawableClickListener(new SideListener() {
            @Override
            public void onSideSelected(SideListener.Side side) {
                // Only the right-hand drawable clears the field. Taps on other sides are ignored.
                if (side != SideListener.Side.RIGHT) {
                    return;
                }
                SearchAutoAddressActivity.this.searchEditText.setText("");
            }
        });
        this.searchResultsRecycler = findViewById(R.id.recycler_view);
        this.searchResultsRecycler.setHasFixedSize(true);
        this.searchResultsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.searchResultsAdapter = new AutocompleteAdapter(this, this.searchResults);
        this.searchResultsRecycler.setAdapter(this.searchResultsAdapter);
        this.searchResultsRecycler.addOnItemTouchListener(new ItemTouchListener(this, new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap on a list that has just been cleared; the position then
                // indexes into the current list, and its label is the returned address.
                if (SearchAutoAddressActivity.this.searchResults.size() > 0) {
                    String address = SearchAutoAddressActivity.this.searchResults.get(position).label;

                    String time = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

                    historyDbHelper.insertSearch(address, time);

                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_ADDRESS", address);
                    SearchAutoAddressActivity.this.setResult(RESULT_OK, intent);
                    SearchAutoAddressActivity.this.finish();
                }
            }
        }));

        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false for other actions, or for
                // blank text, leaves them to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Typed text is returned as entered (trimmed) and, unlike list picks, is not
                // written to history.
                String address = SearchAutoAddressActivity.this.searchEditText.getText().toString().trim();
                if (address.equals("")) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ADDRESS", address);
                SearchAutoAddressActivity.this.setResult(RESULT_OK, intent);
                SearchAutoAddressActivity.this.finish();
                return true;
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = editable.toString().trim();
                    // The trimmed text needs at least six characters before a request is sent:
                    // "Paris" (5) clears the suggestions, while "London" (6) sends one. Every
                    // further keystroke sends another request.
                    if (text.equals("") || text.length() <= 5) {
                        searchResults.clear();
                        searchResultsAdapter.notifyDataSetChanged();
                        return;
                    }
                    Drawable googleIcon = ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.icon_google);
                    googleIcon.setBounds(0, 0, googleIcon.getIntrinsicWidth(), googleIcon.getIntrinsicHeight());

                    // Any exception during this work is swallowed, leaving the current suggestions
                    // on screen.
                    loadPlaceSuggestions(SearchAutoAddressActivity.this, editable.toString().trim());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * The home (up) item finishes without a result. The method returns true for every item, so
     * every selection is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Handles only request code 200, the code used by the location checks in onMapReady.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 200) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled needs the fine-location grant, so it is checked again before
            // the layer is turned on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            return;
        }
        // Reached when the request is denied or cancelled (an empty results array), and shows the
        // permission-denied message.
        Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
    }
}
