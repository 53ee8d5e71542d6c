/*
 * Dialog button handler that cancels the dialog; the GPSTracker argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obterio.gpsdirections.traffic.GPSTracker;

public class DialogCancelClick implements DialogInterface.OnClickListener {
    public  DialogCancelClick(GPSTracker gps){
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
