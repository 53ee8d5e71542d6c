/*
 * Handles a tap on Map3's hybrid button: it restyles the four map-type buttons, switches the live
 * map if one exists, and saves the choice. It works entirely through Map3's public fields, so Map3
 * must have its buttons, resources and editor ready before this listener can fire.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class HybridMapTypeClickListener implements View.OnClickListener {
   /**
    * Map3 owns the buttons, googleMap, mapType and editor that onClick writes.
    */
   public final Map3 map;

   public HybridMapTypeClickListener(Map3 map) {
      this.map = map;
   }

   /**
    * Restyling runs before the null check, so the buttons change even when no map has loaded yet.
    */
   @Override
   public void onClick(View view) {
      // Highlights the hybrid button and resets the other three to the normal style.
      this.map.hybridButton.setBackground(ContextCompat.getDrawable(this.map.getApplicationContext(), R.drawable.rec_btn_selected));
      this.map.hybridButton.setTextColor(this.map.getResources().getColor(R.color.white));
      this.map.normalButton.setTextColor(this.map.getResources().getColor(R.color.black_color));
      this.map.normalButton.setBackground(ContextCompat.getDrawable(this.map.getApplicationContext(), R.drawable.reg_normal_btn));
      this.map.satelliteButton.setTextColor(this.map.getResources().getColor(R.color.black_color));
      this.map.satelliteButton.setBackground(ContextCompat.getDrawable(this.map.getApplicationContext(), R.drawable.reg_normal_btn));
      this.map.terrainButton.setTextColor(this.map.getResources().getColor(R.color.black_color));
      this.map.terrainButton.setBackground(ContextCompat.getDrawable(this.map.getApplicationContext(), R.drawable.reg_normal_btn));
      // Map type 4 is the hybrid map
      if (this.map.googleMap != null) {
         this.map.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
      }

      // mapType and the stored preference change even when googleMap is null, so hybrid can still
      // be applied later.
      this.map.mapType = GoogleMap.MAP_TYPE_HYBRID;
      // The key must match wherever TYPE_MAP3 is read. commit writes synchronously on the calling
      // thread.
      this.map.editor.putInt("TYPE_MAP3", 4);
      // putInt only stages the value; nothing is persisted until commit.
      this.map.editor.commit();
   }
}
