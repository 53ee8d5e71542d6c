/*
 * Dialog button callback that requests the given runtime permissions for the Qibla map activity.
 * It ignores the which argument, so any button that uses it triggers the request.
 */
package app.map.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obterio.gpsdirections.traffic.activities.MapsQiblaActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MapsQiblaActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestListener(MapsQiblaActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        // The request code is handed to ActivityCompat unchanged, so the result delivered to the
        // activity carries it for matching.
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this.activity, this.permissions, this.requestCode);
    }
}
