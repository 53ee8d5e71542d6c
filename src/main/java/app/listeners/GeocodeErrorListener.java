package app.listeners;

import android.view.View;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

public class GeocodeErrorListener implements c.a.b.o.a_2 {
   public final SearchPlaceActivity activity;

   public GeocodeErrorListener(SearchPlaceActivity activity) {
      this.activity = activity;
   }

   /**
    * An error only hides the loading view. The address and map stay as they were.
    */
   @Override
   public void a(c.a.b.s error) {
      activity.loadingLayout.setVisibility(View.GONE);
   }
}
