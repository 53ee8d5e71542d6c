package app.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obterio.gpsdirections.traffic.TextSearchLocationActivity;

/**
 * Dialog button handler that passes the stored items and selected index on, whichever button was
 * pressed.
 */
public class PermissionDialogClickListener implements
		DialogInterface.OnClickListener {
	public final TextSearchLocationActivity activity;
	public final String[] items;
	public final int selectedIndex;

	public PermissionDialogClickListener(
			final TextSearchLocationActivity textSearchLocationActivity,
			final String[] items, final int selected) {
		this.activity = textSearchLocationActivity;
		this.items = items;
		this.selectedIndex = selected;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ActivityCompat.requestPermissions(this.activity, this.items,
				this.selectedIndex);
	}
}
