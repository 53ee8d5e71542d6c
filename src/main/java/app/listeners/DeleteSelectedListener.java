/*
 * Handles a click on the map screen's delete control: when an editable view exists, it hides the
 * selector panel and overlay, then removes the selected item or tells the user nothing is
 * selected.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class DeleteSelectedListener implements View.OnClickListener {
   public final Map3 map;

   public DeleteSelectedListener(Map3 map) {
      this.map = map;
   }

   @Override
   public void onClick(View view) {
      // With no editable view the click does nothing, and the selector keeps its current
      // visibility.
      if (this.map.editableView != null) {
         this.map.selectorVisible = false;
         this.map.selectorPanel.setVisibility(View.GONE);
         this.map.selectorOverlay.setVisibility(View.GONE);
         int selectedIndex = this.map.editableView.getSelectedIndex();
         // A negative index means no selection, so the user only gets a short toast; the selector
         // is hidden either way.
         if (selectedIndex < 0) {
            Map3 activity = this.map;
            Toast toast = Toast.makeText(activity.getApplicationContext(), this.map.getString(R.string.no_selected), Toast.LENGTH_SHORT);
            toast.show();
         } else {
            try {
               // Exceptions from recordRemoval(selectedIndex) are swallowed, and the panel stays hidden.
               this.map.editableView.recordRemoval(selectedIndex);
            } catch (Exception ignored) {
            }
         }
      }

   }
}
