/*
 * Stores an activity, permission names and a request code so that a dialog button can start the
 * runtime permission request; the answer comes back through the activity's permission-result
 * callback with that request code.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

/**
 * Dialog button handler that passes the stored permissions and request code on, whichever button
 * was pressed.
 */
public class PermissionDialogClickListener implements
		DialogInterface.OnClickListener {
	public final TextSearchLocationActivity activity;
	/**
	 * The array is kept by reference, so later changes by the caller reach the request.
	 */
	public final String[] permissions;
	public final int requestCode;

	public PermissionDialogClickListener(
			final TextSearchLocationActivity activity,
			final String[] permissions, final int requestCode) {
		this.activity = activity;
		this.permissions = permissions;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ActivityCompat.requestPermissions(this.activity, this.permissions,
				this.requestCode);
	}
}
