/*
 * Applies an accent color to form controls through state-dependent tint lists. tintEditText builds
 * a list in which the disabled and idle states keep the normal control color and all other states
 * use the accent. It sets that list as the background tint, then recolors the cursor by writing
 * private framework fields through reflection. tintCheckBox and tintRadioButton each build a
 * four-state list, enabled or disabled against checked or unchecked, and set it as the button
 * tint.
 */
package tinting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import res.ColorAttrs;
import util.ColorUtils;

public class TintHelper {

    /**
     * Generate a ColorStateList with CONTROL_NORMAL color for disabled and for
     * neither pressed nor focused states, and ACCENT color for all other states
     */
    private static ColorStateList createColorStateList(Context context, int accentColor) {
        // ColorStateList uses the first spec that matches, so order matters, and the empty spec in
        // slot 2 matches everything and must stay last. Example: enabled and focused fails slots 0
        // and 1 and gets the accent, while enabled, not pressed and not focused matches slot 1 and
        // gets controlNormal.
        final int[][] states = new int[3][];
        final int[] colors = new int[3];

        // Disabled state
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = ColorUtils.resolveAttr(context, ColorAttrs.controlNormal);

        // Neither pressed nor focused
        states[1] = new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused};
        colors[1] = ColorUtils.resolveAttr(context, ColorAttrs.controlNormal);

        // Any other state
        states[2] = new int[0];
        colors[2] = accentColor;

        return new ColorStateList(states, colors);
    }

    /**
     * Use reflection to tint cursor drawable of EditText
     */
    private static void tintCursorDrawable(EditText editText, int accentColor) {
        try {
            final java.lang.reflect.Field fieldCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
            fieldCursorDrawable.setAccessible(true);
            // Reads the cursor's resource id so that the same drawable can be loaded again and
            // recolored.
            int cursorRes = fieldCursorDrawable.getInt(editText);

            final java.lang.reflect.Field fieldEditor = TextView.class.getDeclaredField("mEditor");
            fieldEditor.setAccessible(true);
            // If the editor object is null, the lookup on the next line throws, and the catch
            // below handles it.
            Object editor = fieldEditor.get(editText);

            final java.lang.reflect.Field fieldCursorDrawableObj = editor.getClass().getDeclaredField("mCursorDrawable");
            fieldCursorDrawableObj.setAccessible(true);
            // Two copies are loaded and both are tinted; the whole array then replaces the
            // editor's field.
            Drawable[] cursor = new Drawable[]{
                    androidx.core.content.ContextCompat.getDrawable(editText.getContext(), cursorRes),
                    androidx.core.content.ContextCompat.getDrawable(editText.getContext(), cursorRes)
            };
            // SRC_IN keeps the drawable's alpha shape and replaces its color with the accent.
            cursor[0].setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            cursor[1].setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            fieldCursorDrawableObj.set(editor, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tint EditText with custom accent color
     */
    public static void tintEditText(EditText editText, int accentColor) {
        final ColorStateList sl = createColorStateList(editText.getContext(), accentColor);
        // Both branches set the same list, and the cursor step below runs in either case.
        if (editText instanceof AppCompatEditText) {
            ((AppCompatEditText) editText).setSupportBackgroundTintList(sl);
        } else {
            editText.setBackgroundTintList(sl);
        }
        tintCursorDrawable(editText, accentColor);
    }


    public  static void tintCheckBox(CheckBox checkBox, int accentColor) {
        // Both disabled states, checked or not, use the value from resolveDefault, so the color
        // does not mark the checked state while the box is disabled.
        final int defaultControl = ColorUtils.resolveDefault(checkBox.getContext());
        
        final int[] colors = new int[4];
        
        // The four specs cover each enabled and checked pair exactly once, so their order does not
        // change which color is picked.
        final int[][] states = {
            // Enabled, Unchecked
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Enabled, Checked
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            // Disabled, Unchecked
            {-android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Disabled, Checked
            {-android.R.attr.state_enabled, android.R.attr.state_checked}
        };

        colors[0] = ColorUtils.resolveAttr(checkBox.getContext(), ColorAttrs.controlNormal);
        colors[1] = accentColor;
        colors[2] = defaultControl;
        colors[3] = defaultControl;

        checkBox.setButtonTintList(new ColorStateList(states, colors));
    }

    public  static void tintRadioButton(RadioButton radioButton, int accentColor) {
        // Uses the same four-state table and colors as tintCheckBox, applied to the radio button's
        // button tint.
        final int defaultControl = ColorUtils.resolveDefault(radioButton.getContext());
        
        final int[] colors = new int[4];
        
        final int[][] states = {
            // Enabled, Unchecked
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Enabled, Checked
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            // Disabled, Unchecked
            {-android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Disabled, Checked
            {-android.R.attr.state_enabled, android.R.attr.state_checked}
        };

        colors[0] = ColorUtils.resolveAttr(radioButton.getContext(), ColorAttrs.controlNormal);
        colors[1] = accentColor;
        colors[2] = defaultControl;
        colors[3] = defaultControl;

        radioButton.setButtonTintList(new ColorStateList(states, colors));
    }

}
