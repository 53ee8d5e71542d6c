/*
 * Deletes the selected item of Map4DistanceMapActivity's editable view. It reads the selected
 * index, shows a short toast when there is none, and otherwise records the removal of that index.
 */
package app.map.listeners;

import android.view.View;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;
import com.obterio.gpsdirections.traffic.utils.EditableView;

public class DeleteSelectedListener implements View.OnClickListener {
    public final Map4DistanceMapActivity activity;

    public DeleteSelectedListener(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This handler does nothing when editableView is null.
        final EditableView editableView = activity.editableView;
        if (editableView != null) {
            // Example: index 2 is passed to recordRemoval, while -1 stops at the toast.
            int selectedIndex = editableView.getSelectedIndex();
            // A negative index means nothing is selected, so show a toast and return before any
            // removal is attempted.
            if (selectedIndex < 0) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception from recordRemoval is dropped, so a failed removal gives no feedback.
            try {
                activity.editableView.recordRemoval(selectedIndex);
            } catch (Exception e) {}
        }
    }
}
