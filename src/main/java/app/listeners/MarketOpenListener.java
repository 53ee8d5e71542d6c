/*
 * Dialog button handler that opens this app's store page through a market URI built from the
 * package name, and shows a long toast when no activity can handle it.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

public class MarketOpenListener implements DialogInterface.OnClickListener {
   public final SearchPlaceActivity activity;

   public MarketOpenListener(SearchPlaceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
      // MULTIPLE_TASK opens it in a separate task each time.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      try {
         this.activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast toast = Toast.makeText(this.activity.getApplicationContext(), "Google play is not avaiable", Toast.LENGTH_LONG);
         toast.show();
      }

   }
}
