// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview, not served), the tutorial overlay that
// points at a view: show() lays a mask in the given colour over the window, with a clear circle round the target and
// the title and text beside it; a tap dismisses it. One given a single-use id shows once: the id is recorded (in the
// "showcase" preferences) when it is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay is added and removed at once, with no fade in or out, unlike the library, which
 * fades its showcase in and out.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final View target;
    private final LinearLayout texts;
    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int[] origin = new int[2];
    private final int[] place = new int[2];
    private float centreX;
    private float centreY;
    private float radius;
    private final ViewTreeObserver.OnPreDrawListener follow = this::followTarget;

    private MaterialShowcaseView(Builder builder) {
        super(builder.activity);
        target = builder.target;
        mask.setColor(builder.maskColour);
        setWillNotDraw(false);
        texts = new LinearLayout(builder.activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(24);
        texts.setPadding(padding, padding, padding, padding);
        texts.addView(text(builder.title, 22, Typeface.BOLD));
        texts.addView(text(builder.content, 16, Typeface.NORMAL));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (builder.singleUseId != null) {
                builder.prefs().edit().putBoolean(builder.singleUseId, true).apply();
            }
        });
    }

    private TextView text(CharSequence text, int sp, int style) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTypeface(Typeface.DEFAULT, style);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(dp(3), 0, 0, Color.BLACK);
        view.setVisibility(text == null ? GONE : VISIBLE);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The circle round the target where it now is, the texts below it (above it in the lower half). */
    private boolean followTarget() {
        getLocationInWindow(origin);
        target.getLocationInWindow(place);
        float x = place[0] - origin[0] + target.getWidth() / 2f;
        float y = place[1] - origin[1] + target.getHeight() / 2f;
        float r = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(8);
        float top = y < getHeight() / 2f ? y + r : y - r - texts.getHeight();
        if (x != centreX || y != centreY || r != radius || top != texts.getTranslationY()) {
            centreX = x;
            centreY = y;
            radius = r;
            texts.setTranslationY(top);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(follow);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(follow);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.rewind();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(centreX, centreY, radius, Path.Direction.CW);
        canvas.drawPath(path, mask);
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence content;
        private View target;
        private int maskColour;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitleText(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setMaskColour(int colour) {
            maskColour = colour;
            return this;
        }

        /** Shown once only: the id is recorded when the showcase is dismissed. */
        public Builder singleUse(String id) {
            singleUseId = id;
            return this;
        }

        private SharedPreferences prefs() {
            return activity.getSharedPreferences("showcase", Context.MODE_PRIVATE);
        }

        /** Over the whole window, unless a single-use showcase was dismissed before. */
        public void show() {
            if (singleUseId != null && prefs().getBoolean(singleUseId, false)) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(new MaterialShowcaseView(this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
