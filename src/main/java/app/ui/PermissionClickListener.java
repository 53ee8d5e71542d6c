/*
 * Dialog button listener that starts a runtime permission request for the stored permissions and
 * request code. The context must be an AppCompatActivity, or the cast throws. The activity
 * receives the outcome with this request code.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public final String[] permissions;

    public final int requestCode;

    public PermissionClickListener(Context context, String[] permissions, int requestCode) {
        this.context = context;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button, whatever the value of which, sends the same request.
        ActivityCompat.requestPermissions((AppCompatActivity) context, permissions, requestCode);
    }
}
