/*
 * Keeps a text view's look and position for the photo editor. The int colours are stored so the
 * editor reads back exactly what it set. Selection and dragging live in onTouch: a press clears
 * the selected flag of every MovableTextView sharing the parent, then marks this one. Moves shift
 * the view's translation by the change in screen coordinates. onDraw paints the frame while the
 * view is selected. The view only handles touches once it is registered as its own
 * OnTouchListener.
 */
package text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A text on the photo editor's canvas, its own touch listener: a touch selects it (a frame is
 * drawn, the other texts of the same canvas are deselected) and a drag moves it. It keeps its text
 * colour and its background colour (0: none) for the text editor to read back.
 */
public class MovableTextView extends androidx.appcompat.widget.AppCompatTextView implements View.OnTouchListener {
    /**
     * The colour is mirrored here because getTextColor returns this int, not the view's colour
     * state.
     */
    private int textColor = Color.WHITE;
    /**
     * 0 means no background. This matches the default and the rule in setBackTextColor.
     */
    private int backTextColor;
    private boolean selected;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen (raw) coordinates are used because the view moves under the finger. Coordinates
     * relative to the view would shift as it translates.
     */
    private float lastRawX, lastRawY;

    public MovableTextView(Context context) {
        super(context);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        // The super call applies the starting colour without going through the override, which
        // already stores the same value in textColor.
        super.setTextColor(textColor);
    }

    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public String getText() {
        // The String return type narrows TextView's CharSequence, so callers get a plain copy of
        // the current text.
        return super.getText().toString();
    }

    public void setTypefaceN(Typeface typeface) {
        setTypeface(typeface);
    }

    public Typeface getTypeFace() {
        return getTypeface();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    /** Colour 0 leaves the text without a background. */
    public void setBackTextColor(int color) {
        backTextColor = color;
        if (color == 0) {
            setBackground(null);
        } else {
            GradientDrawable background = new GradientDrawable();
            // Rounds the background's corners by 8 dp, for example 16 px at density 2.
            background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            background.setColor(color);
            setBackground(background);
        }
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    /** The size in pixels. */
    public void setTextSize(int size) {
        // COMPLEX_UNIT_PX means 48 gives 48 pixels, not 48 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Takes the given text out of its selected state. */
    public void deselect(MovableTextView textView) {
        // This acts on the argument, not on this view, which lets onTouch clear every sibling.
        textView.selected = false;
        textView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The loop also deselects this view. It is selected again just below, so exactly
                // one text per parent ends up selected.
                if (getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) instanceof MovableTextView) {
                            deselect((MovableTextView) parent.getChildAt(i));
                        }
                    }
                }
                selected = true;
                invalidate();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Translation moves where the view is drawn and touched without changing its
                // layout position.
                setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
                setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            // Lifting the finger changes nothing, so the text stays selected until another text is
            // pressed.
            default:
                return true;
        }
    }
}
