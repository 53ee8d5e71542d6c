/*
 * Offers the linear and area units with their factors, and reads the chosen unit's stored index
 * from the "app_settings" preferences. The context field must be set before loadUnit runs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.Unit;

public class UnitPrefs {

    public Context context;

    /**
     * Each factor is the size of one unit in metres; for example, ft is 0.3048 m.
     */
    public static final Unit[] linearUnits = {
            new Unit("m", 1.f),
            new Unit("km", 1000.f),
            new Unit("ft", 0.3048f),
            new Unit("yd", 0.9144f)
    };

    /**
     * Each factor is the size of one unit in square metres; for example, ha is 10000 m².
     */
    public static final Unit[] squareUnits = {
            new Unit("m\u00B2", 1.f),
            new Unit("ha", 10000.f),
            new Unit("km\u00B2", 1000000.f),
            new Unit("ft\u00B2", (float) (3.048e-1 * 3.048e-1)),
            new Unit("yd\u00B2", 0.9144f * 0.9144f),
            new Unit("ac", 4046.8726099f)
    };

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public Unit loadUnit(String key) {
        SharedPreferences preferences = getSettings(context);
        Unit defaultUnit = null;
        // Any key other than the two known ones returns null.
        if (key.equals("default_linear_unit")) {
            int defaultIndex = preferences.getInt(key, 0);
            // A missing or out-of-range stored index falls back to 0; for example, index 7 gives
            // m.
            if (defaultIndex < 0 || defaultIndex >= linearUnits.length)
                defaultIndex = 0;
            defaultUnit = linearUnits[defaultIndex];
        }
        else if (key.equals("default_square_unit")) {
            int defaultIndex = preferences.getInt(key, 0);
            if (defaultIndex < 0 || defaultIndex >= squareUnits.length)
                defaultIndex = 0;
            defaultUnit = squareUnits[defaultIndex];
        }
        return defaultUnit;
    }
}
