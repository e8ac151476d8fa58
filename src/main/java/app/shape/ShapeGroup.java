package app.shape;

import java.util.Arrays;
import java.util.List;

/**
 * A named group of child shapes. The constructor stores the items list as given without copying
 * it, so later changes to that list show through getItems().
 */
public class ShapeGroup implements w2.c_2 {
   private final boolean hidden;
   private final List items;
   private final String name;

   public ShapeGroup(String name, List<w2.c_2> items, boolean hidden) {
      this.name = name;
      this.items = items;
      this.hidden = hidden;
   }

   @Override
   public q2.c_2 a(com.airbnb.lottie.o_2 drawable, o2.i_2 composition, x2.b_2 layer) {
      return new q2.d_2(drawable, layer, this, composition);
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

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ShapeGroup{name='");
      builder.append(this.name);
      builder.append("' Shapes: ");
      // A null items list makes this throw.
      builder.append(Arrays.toString(this.items.toArray()));
      builder.append('}');
      return builder.toString();
   }
}
