/*
 * Runs a search screen with a text field above a vertical list of Tag places shown by
 * ColoredAutocompleteAdapter. Typing, editor actions, drawable clicks and list taps each go to
 * their own listener built with this activity. validateAddress is a static check other code can
 * run before using an address.
 */
package com.obterio.gpsdirections.traffic;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.EditorActionListener;
import app.listeners.MenuSelectListener;
import app.listeners.PlaceItemClickListener;
import app.places.ui.ColoredAutocompleteAdapter;
import app.model.Tag;
import com.obterio.gpsdirections.traffic.touch.ItemTouchListener;

import com.obterio.gpsdirections.traffic.utils.CustomEditText;

import java.util.ArrayList;

public class DirectionsActivity extends AppCompatActivity {

    public ArrayList<Tag> places;
    public CustomEditText searchEditText;
    public RecyclerView recyclerView;
    public ColoredAutocompleteAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.directions_activity);
        // No toolbar is installed here, so this uses the action bar supplied by the activity's
        // theme.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same places list goes to the adapter. The listeners below get this activity, whose
        // public fields expose that list, the search field and the adapter.
        places = new ArrayList<Tag>();
        recyclerView = findViewById(R.id.recycler_view);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setDrawableClickListener(new MenuSelectListener(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ColoredAutocompleteAdapter(this, places);
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new AddressTextWatcher(this));
        searchEditText.setOnEditorActionListener(new EditorActionListener(this));
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this,new PlaceItemClickListener(this)));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // True is returned for every item, so the superclass never handles one; only up has an
        // effect.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Returns false and moves focus to the search field only when address is exactly empty;
     * whitespace-only text passes. A null activity reaches throw null, which raises a
     * NullPointerException, and a null address also fails on equals.
     */
    public static boolean validateAddress(DirectionsActivity activity, String address) {
        if (activity != null) {
            boolean isValid = true;
            if (address.equals("")) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.enter_address), Toast.LENGTH_LONG).show();
                // Focus moves back to the search field so the user can type the missing address
                // straight away.
                activity.searchEditText.requestFocus();
                isValid = false;
            }

            return isValid;
        }
        throw null;
    }

}
