/*
 * Holds one Lottie shape path: an animatable shape, a name, an index and a hidden flag. toContent
 * rebuilds Lottie's ShapePath model from these values and wraps it in a ShapeContent for the given
 * drawable and layer. The composition argument is not used.
 */
package app.shape;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ShapeContent;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapePath implements ContentModel {
   private final boolean hidden;
   /**
    * Passed to Lottie and printed by toString, but it has no getter.
    */
   private final int index;
   private final AnimatableShapeValue path;
   private final String name;

   public ShapePath(String name, int index, AnimatableShapeValue path, boolean hidden) {
      this.name = name;
      this.index = index;
      this.path = path;
      this.hidden = hidden;
   }

   @Override
   public Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
      return new ShapeContent(drawable, layer,
            new com.airbnb.lottie.model.content.ShapePath(name, index, path, hidden));
   }

   public String getName() {
      return this.name;
   }

   public AnimatableShapeValue getPath() {
      return this.path;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ShapePath{name=");
      builder.append(this.name);
      builder.append(", index=");
      builder.append(this.index);
      builder.append('}');
      return builder.toString();
   }
}
