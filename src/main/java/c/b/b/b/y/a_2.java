package c.b.b.b.y;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class a_2 {
   public final boolean a;
   public final int b_4;
   public final int c_4;
   public final float d;

   public a_2(Context context) {
      this.a = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.b_4 = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      this.c_4 = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      this.d = context.getResources().getDisplayMetrics().density;
   }

   public int a(int color, float elevation) {
      if (this.a && ColorUtils.setAlphaComponent(color, 255) == this.c_4) {
         // Example: elevation 8 at density 2 gives log1p(4)·4.5+2 ≈ 9.24, so fraction ≈ 0.092.
         // Zero or negative elevation or density gives fraction 0.
         float density = this.d;
         // Overlay alpha grows logarithmically with elevation in dp, capped at 1.
         float fraction = !(density <= 0.0F) && !(elevation <= 0.0F)
               ? Math.min(((float)Math.log1p(elevation / density) * 4.5F + 2.0F) / 100.0F, 1.0F)
               : 0.0F;
         // Alpha is read before blending and passed back in afterwards.
         int alpha = Color.alpha(color);
         color = ColorUtils.setAlphaComponent(MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.b_4, fraction), alpha);
      }
      return color;
   }
}
