package app.shape;

/**
 * A named path with an index. The constructor stores all of them as given.
 */
public class ShapePath implements w2.c_2 {
   private final boolean hidden;
   private final int index;
   private final v2.h_2 path;
   private final String name;

   public ShapePath(String name, int index, v2.h_2 path, boolean hidden) {
      this.name = name;
      this.index = index;
      this.path = path;
      this.hidden = hidden;
   }

   @Override
   public q2.c_2 a(com.airbnb.lottie.o_2 drawable, o2.i_2 composition, x2.b_2 layer) {
      return new q2.r_2(drawable, layer, this);
   }

   public String getName() {
      return this.name;
   }

   public v2.h_2 getPath() {
      return this.path;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   /**
    * Prints the name and index but not the path data.
    */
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
