/*
 * Tints surface-colored backgrounds to show elevation. The constructor reads the theme's overlay
 * switch, overlay color, surface color and screen density once. compositeOverlayIfNeeded then
 * blends the overlay only over the surface color; any other color, or a disabled overlay, comes
 * back unchanged.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {
   public final boolean elevationOverlayEnabled;
   public final int elevationOverlayColor;
   public final int colorSurface;
   public final float displayDensity;

   public ElevationOverlayProvider(Context context) {
      // Missing attributes fall back to false and 0. With colorSurface at 0, no opaque color can
      // match, so nothing is ever tinted.
      this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      this.colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      this.displayDensity = context.getResources().getDisplayMetrics().density;
   }

   public int compositeOverlayIfNeeded(int color, float elevation) {
      // The check ignores the input's alpha, so a half-transparent surface color still qualifies.
      if (this.elevationOverlayEnabled && ColorUtils.setAlphaComponent(color, 255) == this.colorSurface) {
         // Example: elevation 8 at density 2 gives log1p(4)·4.5+2 ≈ 9.24, so fraction ≈ 0.092.
         // Zero or negative elevation or density gives fraction 0.
         float density = this.displayDensity;
         // Overlay alpha grows logarithmically with elevation in dp, capped at 1.
         float fraction = !(density <= 0.0F) && !(elevation <= 0.0F)
               ? Math.min(((float)Math.log1p(elevation / density) * 4.5F + 2.0F) / 100.0F, 1.0F)
               : 0.0F;
         // Alpha is read before blending and passed back in afterwards.
         int alpha = Color.alpha(color);
         // Reaching the cap of 1 needs log1p(elevation/density) near 21.8, so the fraction stays
         // far below it. The overlay is layered at that fraction over the opaque color, and then
         // the caller's alpha is restored; for example, an input alpha of 0x80 stays 0x80.
         color = ColorUtils.setAlphaComponent(MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.elevationOverlayColor, fraction), alpha);
      }
      return color;
   }
}
