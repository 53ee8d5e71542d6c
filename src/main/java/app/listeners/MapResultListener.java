package app.listeners;

import com.obterio.gpsdirections.traffic.Map3;

public class MapResultListener implements c.b.b.a.l.e_2 {
   public final Map3 map;

   public MapResultListener(Map3 map) {
      this.map = map;
   }

   @Override
   public void a(Object result) {
      // The cast throws ClassCastException if result is of another type.
      c.b.b.a.h.c_2 response = (c.b.b.a.h.c_2)result;
   }
}
