/*
 * Data-binding class for a day-selection dialog with no variables. It maps the icon, divider and
 * recycler IDs to array slots 1 to 3 and passes those views to BaseDialogBinding in the same
 * order. Slot 0 becomes the top LinearLayout, tagged with its layout name.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixberix.birthday.videomaker.ViewIds;

public class DaySelectionDialogBinding extends BaseDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.icon, 1);
        sViewsWithIds.put(ViewIds.divider, 2);
        sViewsWithIds.put(ViewIds.recycler, 3);
    }

    private long mDirtyFlags = -1L;

    // views
    private final android.widget.LinearLayout mboundView0;

    public DaySelectionDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the slot count: the root slot plus the three mapped IDs, so it must stay one above
        // the highest slot number in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds
        ));
    }
    private DaySelectionDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.view.View) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag("layout/dialog_day_selection_0");

        setRootTag(root);
        // Sets the dirty flag and asks for a rebind; with no variables, executeBindings only
        // clears the flag again.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes never trigger a rebind.
        return false;
    }
}
