/*
 * Maps the seven pulse attributes of the Pulsator4Droid view to fixed positions in one
 * attribute-id array, so that values fetched with that array can be read by index.
 */
package pulsator.attrs;

import com.obterio.gpsdirections.traffic.R;

/**
 * Styleable indices and attribute ids for the Pulsator4Droid view.
 */
public final class PulsatorStyleable {
    /**
     * Each index must match its attribute's position in the array below; reordering either one
     * makes reads return the wrong attribute.
     */
    public static final int Pulsator4Droid_pulse_color = 0;
    public static final int Pulsator4Droid_pulse_count = 1;
    public static final int Pulsator4Droid_pulse_duration = 2;
    public static final int Pulsator4Droid_pulse_interpolator = 3;
    public static final int Pulsator4Droid_pulse_maxScale = 4;
    public static final int Pulsator4Droid_pulse_repeat = 5;
    public static final int Pulsator4Droid_pulse_startFromScratch = 6;
    public static final int[] Pulsator4Droid = {
            R.attr.pulse_color, R.attr.pulse_count, R.attr.pulse_duration, R.attr.pulse_interpolator,
            R.attr.pulse_maxScale, R.attr.pulse_repeat, R.attr.pulse_startFromScratch
    };
}
