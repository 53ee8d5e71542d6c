/*
 * Acts on the face picked in a smiley rating dialog over Map3. The three lowest choices, 0 to 2,
 * open an email chooser for sending feedback, and the two highest, 3 and 4, open the app's own
 * store listing by package name. After any of these five choices the dialog is dismissed and
 * IS_RATE is saved as true, the same key RateClickListener sets to record a response. The
 * reselected flag is ignored, so picking the same face again repeats the action.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hsalf.smilerating.SmileRating;
import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;
import app.util.ToastUtil;

public class SmileRatingListener implements SmileRating.OnSmileySelectionListener{
    public final Map3 activity;
    public final Context context;
    public final AlertDialog dialog;

    public SmileRatingListener(Map3 activity, Context context, AlertDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onSmileySelected(int smile, boolean reselected) {
        // smile is the index of the chosen face; cases 0, 1 and 2 run the same email code, and
        // cases 3 and 4 run the same store code.
        switch (smile) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.send_feedback));
                // The body is the app name, a line break, then the version label followed by a
                // fixed version number and a blank line for the user's own text.
                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + "\n" +
                        activity.getString(R.string.version) + "1.2.8\n\n");
                // If no app accepts the send intent, startActivity throws
                // ActivityNotFoundException; the toast below reports it, and the code after the
                // switch still dismisses the dialog and sets IS_RATE.
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.send_feedback));
                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + "\n" +
                        activity.getString(R.string.version) + "1.2.8\n\n");
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.send_feedback));
                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + "\n" +
                        activity.getString(R.string.version) + "1.2.8\n\n");
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                Uri storeUri = Uri.parse(ToastUtil.newBuilder("market://details?id=").append(activity.getPackageName()).toString());
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it,
                // and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // When no store app is installed, the exception is caught and nothing is shown,
                // yet the dialog still closes and IS_RATE is still set.
                try {
                    activity.startActivity(storeIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case 4:
                storeUri = Uri.parse(ToastUtil.newBuilder("market://details?id=").append(activity.getPackageName()).toString());
                storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(storeIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            default:
                // Any other value leaves the dialog open
                return;
        }
        // Reached by all five handled faces whatever the launch outcome; the dialog is dismissed
        // before the flag is committed.
        dialog.dismiss();
        activity.editor.putBoolean("IS_RATE", true);
        activity.editor.commit();
    }
}
