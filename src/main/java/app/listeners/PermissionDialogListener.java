/*
 * A click on any dialog button requests the stored runtime permissions with the stored request
 * code; which is ignored. The result arrives in the activity's onRequestPermissionsResult under
 * that code.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obterio.gpsdirections.traffic.RouteFinderActivity;

public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final RouteFinderActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionDialogListener(RouteFinderActivity activity, String[] permission, int requestCode) {
        this.activity = activity;
        this.permissions = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


}
