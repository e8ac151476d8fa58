package app.shape;

import android.graphics.Path;

/**
 * Immutable description of a shape fill. Each call to a() builds a new q2.g_2 that gets this fill
 * and the given layer.
 */
public class ShapeFill implements w2.c_2 {
   private final v2.a_2 color;
   private final String colorName;
   private final boolean fillEnabled;
   private final Path.FillType fillType;
   private final boolean hidden;
   private final v2.d_2 opacity;

   public ShapeFill(String colorName, boolean fillEnabled, Path.FillType fillType, v2.a_2 color, v2.d_2 opacity, boolean hidden) {
      this.colorName = colorName;
      this.fillEnabled = fillEnabled;
      this.fillType = fillType;
      this.color = color;
      this.opacity = opacity;
      this.hidden = hidden;
   }

   @Override
   public q2.c_2 a(com.airbnb.lottie.o_2 drawable, o2.i_2 composition, x2.b_2 layer) {
      return new q2.g_2(drawable, layer, this);
   }

   public v2.a_2 getColor() {
      return this.color;
   }

   public Path.FillType getFillType() {
      return this.fillType;
   }

   public String getColorName() {
      return this.colorName;
   }

   public v2.d_2 getOpacity() {
      return this.opacity;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   /**
    * Of the stored fields, only fillEnabled is printed here.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ShapeFill{color=, fillEnabled=");
      builder.append(this.fillEnabled);
      builder.append('}');
      return builder.toString();
   }
}
