/*
 * Returns the clicked route to the calling screen. It stores the SavedRoute under EXTRA_HISTORY in
 * a result Intent, sets RESULT_OK and finishes the activity, and the caller reads the extra back
 * as a Serializable.
 */
package app.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.model.SavedRoute;

public class HistorySelectListener implements View.OnClickListener{

    public final SavedRoute historyItem;
    public final OriginHistoryAdapter adapter;

    public HistorySelectListener(OriginHistoryAdapter adapter, final SavedRoute historyItem) {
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
