package app.map.listeners;

import c.b.b.a.h.c_2;
import c.b.b.a.l.e_2;

import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

public class ActivityResultHandler implements e_2 {
    public final Map4DistanceMapActivity activity;

    /**
     * The cast throws ClassCastException if obj is not a c_2; nothing else happens with the
     * result.
     */
    public ActivityResultHandler(Map4DistanceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object obj) {
        c_2 result = (c_2) obj;
    }
}
