/*
 * Static helpers that resolve a colour or drawable resource through ContextCompat before they
 * apply it to a view, plus a toast whose text comes from a string resource. The class holds no
 * state and is never instantiated.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Small view and text helpers shared by the screens.
 */
public final class ToastUtil {

    /**
     * The private constructor keeps callers on the static methods.
     */
    private ToastUtil() {
    }

    public static void setTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTint(Context context, int colorRes, ImageView view) {
        // setColorFilter with a single colour tints the whole image with it.
        view.setColorFilter(ContextCompat.getColor(context, colorRes));
    }

    public static void setBackground(Context context, int drawableRes, View view) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    /**
     * The builder starts with the given text, so later appends follow it.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The text is looked up through the activity's resources, while the toast itself is made with
     * the given context.
     */
    public static void showToast(Activity activity, int stringRes, Context context, int duration) {
        Toast.makeText(context, activity.getResources().getString(stringRes), duration).show();
    }
}
