/*
 * Reads every row of the HISTORY table, highest _id first, into SavedRoute objects and shows them
 * in a vertical list through OriginHistoryAdapter. Loading happens once, synchronously in
 * onCreate, before the adapter is created. The adapter therefore receives exactly the rows that
 * were read.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.places.ui.HistoryDatabase;
import app.places.ui.OriginHistoryAdapter;
import app.model.SavedRoute;
import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

public class HistoryLocationActivity extends AppCompatActivity {
	public RecyclerView recyclerView;
	public ArrayList<SavedRoute> locations;
	public OriginHistoryAdapter locationAdapter;
	public HistoryDatabase dbHelper;
	public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		dbHelper = new HistoryDatabase(this);
		// locations starts empty, so the adapter gets a non-null list even if opening the database
		// fails.
		locations = new ArrayList<>();
		Cursor cursor = null;
		// An exception on any row ends the loop and is ignored, but rows read before it stay.
		// Example: ids 5, 4 and 3 where row 4 has a non-numeric START_LATITUDE leave only route 5
		// in the list.
		try {
			SQLiteDatabase db = dbHelper.dbHelper.getReadableDatabase();
			cursor =db.rawQuery("SELECT * FROM HISTORY ORDER BY _id DESC",null);
			while(cursor.moveToNext())
			{
				SavedRoute route = new SavedRoute();
				// Each row becomes a SavedRoute: its _id, its start and end address and its
				// start and end latitude/longitude. Coordinates are stored as text and parsed
				// with Double.valueOf.
				route.id = cursor.getString(cursor.getColumnIndex("_id"));
				route.startAddress = cursor.getString(cursor.getColumnIndex("START_ADDRESS"));
				route.endAddress = cursor.getString(cursor.getColumnIndex("END_ADDRESS"));
				route.startLatitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("START_LATITUDE")));
				route.startLongitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("START_LONGITUDE")));
				route.endLatitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("END_LATITUDE")));
				route.endLongitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("END_LONGITUDE")));
				locations.add(route);
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed in finally on both the normal and the failing path. The null
			// check covers a failure before rawQuery returns.
			if (cursor != null) cursor.close();
		}
		// The adapter is built only after loading has finished, with this activity passed twice
		// and the loaded list.
		locationAdapter = new OriginHistoryAdapter(this,this,locations);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(locationAdapter);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
