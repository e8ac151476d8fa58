/*
 * Holds the values of one Lottie shape fill: color, opacity, fill rule, a name, an enabled flag
 * and a hidden flag. The getters expose these values, and toContent turns them into something
 * Lottie can draw. Lottie does the drawing; this class only carries the values.
 */
package app.shape;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.FillContent;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import android.graphics.Path;

/**
 * Immutable description of a shape fill. Each call to toContent() builds a new FillContent from a Lottie
 * ShapeFill with this fill's values, and the given layer.
 */
public class ShapeFill implements ContentModel {
   private final AnimatableColorValue color;
   private final String colorName;
   /**
    * Passed to Lottie's model and printed by toString, but it has no getter.
    */
   private final boolean fillEnabled;
   private final Path.FillType fillType;
   private final boolean hidden;
   private final AnimatableIntegerValue opacity;

   /**
    * Stores each reference as given, without null checks.
    */
   public ShapeFill(String colorName, boolean fillEnabled, Path.FillType fillType, AnimatableColorValue color, AnimatableIntegerValue opacity, boolean hidden) {
      this.colorName = colorName;
      this.fillEnabled = fillEnabled;
      this.fillType = fillType;
      this.color = color;
      this.opacity = opacity;
      this.hidden = hidden;
   }

   @Override
   public Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
      return new FillContent(drawable, layer,
            new com.airbnb.lottie.model.content.ShapeFill(colorName, fillEnabled, fillType, color, opacity, hidden));
   }

   public AnimatableColorValue getColor() {
      return this.color;
   }

   public Path.FillType getFillType() {
      return this.fillType;
   }

   public String getColorName() {
      return this.colorName;
   }

   public AnimatableIntegerValue getOpacity() {
      return this.opacity;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ShapeFill{color=, fillEnabled=");
      builder.append(this.fillEnabled);
      builder.append('}');
      return builder.toString();
   }
}
