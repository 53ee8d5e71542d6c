/*
 * Lists saved routes by start and end address and wires three click targets on each row. The
 * delete icon removes the route from the database and from the list. The arrow icon and the row
 * itself both return the route to the calling activity and close it. The listeners reach the
 * activity, the list and the database through this adapter's public fields, so those fields are
 * state they share. The HistoryDatabase made here opens the same route table that
 * insertRouteHistory writes.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SavedRoute;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

public class OriginHistoryAdapter extends RecyclerView.Adapter<OriginHistoryAdapter.OriginHistoryViewHolder> {

    public ArrayList<SavedRoute> historyItems;
    public HistoryDatabase dbHelper;
    public AppCompatActivity activity;

    public OriginHistoryAdapter(Context context, AppCompatActivity activity, ArrayList<SavedRoute> historyItems) {
        this.historyItems = historyItems;
        this.activity = activity;
        // Each adapter makes its own HistoryDatabase, and HistoryDeleteListener uses its helper to
        // delete rows from HISTORY.
        dbHelper = new HistoryDatabase(context);
    }

    public class OriginHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView startText;
        public TextView endText;
        public ImageView nextIcon;
        public ImageView deleteIcon;
        public LinearLayout itemLayout;

        public OriginHistoryViewHolder(View v) {
            super(v);
            startText = v.findViewById(R.id.tv_start);
            endText = v.findViewById(R.id.tv_end);
            deleteIcon = v.findViewById(R.id.img_delete);
            nextIcon = v.findViewById(R.id.img_next_item);
            itemLayout = v.findViewById(R.id.ll_item);
        }
    }

    @Override
    public OriginHistoryAdapter.OriginHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_orign_history, parent, false);
        OriginHistoryAdapter.OriginHistoryViewHolder vh = new OriginHistoryAdapter.OriginHistoryViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(OriginHistoryAdapter.OriginHistoryViewHolder holder, int position) {
        SavedRoute history = historyItems.get(position);
        holder.startText.setText(history.startAddress);
        holder.endText.setText(history.endAddress);
        // New listeners are created on every bind and replace any left on a recycled row, so each
        // click acts on the route that row now shows.
        holder.deleteIcon.setOnClickListener(new HistoryDeleteListener(this, history, position));
        holder.nextIcon.setOnClickListener(new HistorySelectListener(this, history));
        holder.itemLayout.setOnClickListener(new HistoryResultListener(this, history));
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }
}
