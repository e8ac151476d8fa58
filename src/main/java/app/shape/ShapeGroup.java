/*
 * Holds one Lottie shape group: a name, a list of child content models and a hidden flag.
 * toContent passes these to Lottie's own ShapeGroup model and builds a ContentGroup from it for
 * the given drawable, layer and composition.
 */
package app.shape;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ContentModel {
   private final boolean hidden;
   /**
    * Stored without copying, and toContent hands this same list to Lottie.
    */
   private final List items;
   private final String name;

   public ShapeGroup(String name, List<ContentModel> items, boolean hidden) {
      this.name = name;
      this.items = items;
      this.hidden = hidden;
   }

   @Override
   public Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
      return new ContentGroup(drawable, layer,
            new com.airbnb.lottie.model.content.ShapeGroup(name, items, hidden), composition);
   }

   public List getItems() {
      return this.items;
   }

   public String getName() {
      return this.name;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   /**
    * Prints each child through its own toString.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ShapeGroup{name='");
      builder.append(this.name);
      builder.append("' Shapes: ");
      builder.append(Arrays.toString(this.items.toArray()));
      builder.append('}');
      return builder.toString();
   }
}
