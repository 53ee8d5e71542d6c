/*
 * Opens the private "PREF_SESSION" preferences and keeps a single editor for them, along with the
 * key names used inside.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public String prefsName = "PREF_SESSION";

    public String keySession = "KEY_SESSION";

    public String keySessionText = "KEY_SESSION_TEXT";

    public String keyFindSession = "KEY_FIND_SESSION";

    public SessionPrefs(Context context) {

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Edits made through this one editor take effect only after apply or commit.
        editor = prefs.edit();
    }
}
