/*
 * Binds stored search history entries to row_history rows, showing each KeyValue's key as the name
 * and its value as the time. Rows are inflated with the context given to the constructor, and
 * every bind reads the caller's list directly.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.KeyValue;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    public Context context;
    public ArrayList<KeyValue> historyItems;

    public HistoryAdapter(Context context, ArrayList<KeyValue> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;

        public HistoryViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tv_name);
            timeText = v.findViewById(R.id.tv_time);
        }
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView add the row itself, while the parent's
        // layout params still apply to it.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.row_history, parent, false);
        HistoryAdapter.HistoryViewHolder vh = new HistoryAdapter.HistoryViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount()-1 of the current list.
        KeyValue history = historyItems.get(position);
        holder.nameText.setText(history.key);
        holder.timeText.setText(history.value);
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }
}
