package app.places.ui;

import android.view.View;

import app.model.SavedRoute;

/**
 * Deletes one route row whose _id is carried in SavedRoute.id, then removes the entry at the
 * row's current position in the list.
 */
public class HistoryDeleteListener implements View.OnClickListener {

    public final SavedRoute historyItem;
    public final OriginHistoryAdapter adapter;
    public final int position;

    public HistoryDeleteListener(OriginHistoryAdapter adapter, SavedRoute historyItem, int position) {
        this.adapter = adapter;
        this.historyItem = historyItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The table and column names must match HISTORY and _id in HistoryDatabase.DatabaseHelper.
        if (adapter.dbHelper.dbHelper.getWritableDatabase().delete("HISTORY", "_id=?", new String[] {historyItem.id}) > -1) {
            int current = adapter.historyItems.indexOf(historyItem);
            adapter.historyItems.remove(current);
            adapter.notifyItemRangeRemoved(current, 1);
        }
    }
}
