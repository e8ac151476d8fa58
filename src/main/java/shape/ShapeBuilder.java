package shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a plain shape drawable for a view's background: an oval, or a rectangle with square,
 * given (pixels) or fully rounded (pill) corners, filled with one colour and outlined in another.
 */
public class ShapeBuilder {
    private static final int STROKE_WIDTH = 1;
    private final GradientDrawable drawable = new GradientDrawable();
    /** GradientDrawable caps a corner radius at half the shorter side, which gives the pill. */
    private static final float PILL_RADIUS = 10000f;

    public ShapeBuilder oval() {
        drawable.setShape(GradientDrawable.OVAL);
        return this;
    }

    public ShapeBuilder rectangle() {
        drawable.setShape(GradientDrawable.RECTANGLE);
        return this;
    }

    /** Ends rounded by half the height, whatever size the view takes. */
    public ShapeBuilder rounded() {
        drawable.setCornerRadius(PILL_RADIUS);
        return this;
    }

    public ShapeBuilder cornerRadius(int radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public ShapeBuilder solidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public ShapeBuilder strokeColor(int color) {
        drawable.setStroke(STROKE_WIDTH, color);
        return this;
    }

    public Drawable build() {
        return drawable;
    }
}
