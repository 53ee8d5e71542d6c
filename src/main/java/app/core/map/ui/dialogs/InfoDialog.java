/*
 * Builds a dialog with no title bar from a layout and wires its buttons so that any tap dismisses
 * first and then reports the choice to listener. Callers fill the public views and set listener
 * before showing the dialog. The close and positive buttons share one handler.
 */
package app.core.map.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.R;

/**
 * A message dialog: title, message and up to three buttons, all hidden until the caller sets
 * their text and shows them. A tap on any button closes the dialog and tells the listener: the
 * positive and close buttons call onPositiveClick, the negative button onNegativeClick.
 */
public class InfoDialog extends Dialog {

    /**
     * Callback for button taps; both methods run after dismiss has been called.
     */
    public interface ActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public TextView titleView;
    public TextView messageView;
    public Button closeButton;
    public Button positiveButton;
    public Button negativeButton;
    /**
     * May stay null; a tap then only closes the dialog.
     */
    public ActionListener listener;

    public InfoDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        closeButton = findViewById(R.id.btn_dialog_close);
        positiveButton = findViewById(R.id.btn_dialog_positive);
        negativeButton = findViewById(R.id.btn_dialog_negative);

        View.OnClickListener positive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        };
        // One shared instance, so the close and positive buttons behave identically.
        closeButton.setOnClickListener(positive);
        positiveButton.setOnClickListener(positive);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }
}
