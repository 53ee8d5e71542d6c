/*
 * Shows saved search history and turns a tap on an entry into a navigation request. onCreate loads
 * the list once from HistoryDatabase.getSearchHistory into a vertical RecyclerView. The tap
 * callback and the clear menu item both work on that same historyItems list. Leaving through the
 * up arrow reports result code 200 to the caller.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.places.ui.HistoryAdapter;
import app.places.ui.HistoryDatabase;
import com.obterio.gpsdirections.traffic.touch.ItemTouchListener;
import app.list.ItemClickSupport;
import app.model.KeyValue;
import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
	public HistoryDatabase dbHelper;
	public RecyclerView recyclerView;
	public ArrayList<KeyValue> historyItems;
	public HistoryAdapter historyAdapter;
	public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		dbHelper = new HistoryDatabase(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		historyItems = dbHelper.getSearchHistory();
		historyAdapter = new HistoryAdapter(HistoryActivity.this,historyItems);
		recyclerView.setAdapter(historyAdapter);
		recyclerView.addOnItemTouchListener(new ItemTouchListener(HistoryActivity.this, new ItemClickSupport.ItemClickListener() {
			@Override
			public void onItemClick(View childView, int position) {
				KeyValue item = historyItems.get(position);
				// The entry's key is appended to the navigation scheme as is, giving
				// google.navigation:q= followed by the key.
				Uri naviUri = Uri.parse(new StringBuilder().append("google.navigation:q=").append(item.key).toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, naviUri);
				// The intent is restricted to one maps package. If that app is absent,
				// resolveActivity below returns null and the tap does nothing.
				intent.setPackage("com.google.android.apps.maps");
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		}));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_history, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// Result code 200 is set only on this path. A system back press leaves the default
				// result for the caller.
				setResult(200);
				finish();
			}
			break;

			case R.id.item_history: {
				SQLiteDatabase db = dbHelper.dbHelper.getWritableDatabase();
				try {
					// With a null where clause every row of history2 is deleted. A failure is
					// caught and ignored.
					db.delete("history2", null, null);
				} catch (Exception e) {
				}
				// The list is emptied and the adapter notified even if delete threw, so the screen
				// clears either way.
				historyItems.clear();
				historyAdapter.notifyDataSetChanged();
			}

			break;
		}

		return true;
	}

}
