/*
 * Returns the clicked route as the activity result. The SavedRoute goes into the Intent under
 * EXTRA_HISTORY, RESULT_OK is set and the activity finishes, so the route arrives in the caller's
 * activity-result callback.
 */
package app.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.model.SavedRoute;

public class HistoryResultListener implements View.OnClickListener{

    public final SavedRoute historyItem;
    public final OriginHistoryAdapter adapter;

    public HistoryResultListener(OriginHistoryAdapter adapter, final SavedRoute historyItem) {
        this.adapter = adapter;
        this.historyItem = historyItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_HISTORY", historyItem);
        intent.putExtras(bundle);
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }
    
}
