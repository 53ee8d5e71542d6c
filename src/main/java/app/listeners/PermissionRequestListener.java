/*
 * Dialog button callback that asks the system for the stored permissions under the stored request
 * code whenever any button it is attached to is clicked. The user's answer arrives in
 * SearchPlaceActivity's permission result callback under that same code.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obterio.gpsdirections.traffic.SearchPlaceActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final SearchPlaceActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestListener(SearchPlaceActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
