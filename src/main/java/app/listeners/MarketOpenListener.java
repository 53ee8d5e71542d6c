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
      // The link always names this app's own package.
      Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      intent.addFlags(1208483840);

      // With no app to handle market links, startActivity throws and a toast is shown instead.
      try {
         this.activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast toast = Toast.makeText(this.activity.getApplicationContext(), "Google play is not avaiable", 1);
         toast.show();
      }

   }
}
