/*
 * Concrete binding for the panel layout. The constructor maps the whole view tree once into a
 * fourteen-slot array, passes each slot to PanelBinding's fields, tags the root and marks
 * everything dirty. The layout has no variables or observed fields, so a rebind only clears the
 * dirty flag. invalidateAll, executeBindings and hasPendingBindings all read or write _dirtyFlags
 * under the same lock, so a rebind scheduled for later sees a consistent value.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixberix.birthday.videomaker.R;

public class PanelBindingImpl extends PanelBinding {

    /**
     * No include is tracked through this table; the header view is found by id and bound with
     * IncludedBarBinding.bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll runs.
     */
    private long _dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array filled by mapBindings; slot 0 holds the root,
        // so the thirteen ids take slots 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_header, 1);
        sViewsWithIds.put(R.id.thumbnail, 2);
        sViewsWithIds.put(R.id.badge, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
        sViewsWithIds.put(R.id.body_text, 6);
        sViewsWithIds.put(R.id.date_text, 7);
        sViewsWithIds.put(R.id.duration_text, 8);
        sViewsWithIds.put(R.id.count_text, 9);
        sViewsWithIds.put(R.id.label_text, 10);
        sViewsWithIds.put(R.id.icon_image, 11);
        sViewsWithIds.put(R.id.right_panel, 12);
        sViewsWithIds.put(R.id.left_panel, 13);
    }

    public PanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: the root in slot 0 plus the thirteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are not in field order (left_panel is 13, right_panel 12, icon_image 11,
        // label_text 10), so each argument reads its own index; the 0 passed first is the count of
        // observed local fields.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[12]
                , (ImageView) bindings[2]
                , bindings[1] != null ? IncludedBarBinding.bind((View) bindings[1]) : null
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (ImageView) bindings[11]
                , (TextView) bindings[10]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag the inflated root view carries from the layout file.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so execution only marks the state clean.
            this._dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with 1, the single flag this binding uses.
            _dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever handled.
        return false;
    }
}
