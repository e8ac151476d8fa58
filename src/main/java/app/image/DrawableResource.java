package app.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import r5.r_2;
import r5.v_2;

public abstract class DrawableResource<T extends Drawable> implements v_2<T>, r_2 {
  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable =
        k6.k_2.d(drawable);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    Drawable drawable = this.drawable;
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof c6.c_2) {
      ((c6.c_2) drawable).e().prepareToDraw();
    }
  }
}
