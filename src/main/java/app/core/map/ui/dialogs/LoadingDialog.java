/*
 * Builds a dialog with no title bar from the loading layout and exposes its message view so
 * callers can set the text before showing it.
 */
package app.core.map.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.R;

/**
 * A spinner with a message, shown while the screen waits; the caller closes it once done.
 */
public class LoadingDialog extends Dialog {

    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Requested before setContentView, which window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.tv_loading_message);
    }
}
