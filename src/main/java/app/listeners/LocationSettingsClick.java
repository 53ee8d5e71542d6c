/*
 * Dialog button handler that opens the system location-source settings with the stored context.
 * The GPSTracker argument is ignored, and the dialog is not dismissed here.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obterio.gpsdirections.traffic.GPSTracker;

public class LocationSettingsClick implements DialogInterface.OnClickListener {
    public final Context context;

    public  LocationSettingsClick(GPSTracker gps, Context context){
        this.context=context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
            Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);

    }
}
