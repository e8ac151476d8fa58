/*
 * Data-binding class for a date dialog with no variables. It maps the layout's tagged views into
 * array slots and hands a title text, a date picker and two card buttons to its superclass. Beyond
 * that it tracks only a dirty flag, which invalidateAll sets and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixberix.birthday.videomaker.ViewIds;

public class DateDialogBinding extends BaseDatePickerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each number picks the array index where that ID's view lands; the constructor's casts
        // read those same indexes, so changing one without the other breaks a cast.
        sViewsWithIds.put(ViewIds.dialog_title, 1);
        sViewsWithIds.put(ViewIds.description_message, 2);
        sViewsWithIds.put(ViewIds.btn_positive, 3);
        sViewsWithIds.put(ViewIds.btn_negative, 4);
    }

    /**
     * A nonzero value means bindings are pending; the constructor's invalidateAll sets it to 1,
     * and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    // views
    private final android.widget.LinearLayout mboundView0;

    public DateDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the slot count: index 0 for the top LinearLayout plus the four mapped IDs above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds
    ));
    }
    private DateDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.DatePicker) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag("layout/dialog_date_0");

        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
