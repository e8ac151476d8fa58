/*
 * Data binding for a layout with no variables that maps three views into slots and hands them to
 * BaseLinearBinding. Its dirty flag exists only for the rebind cycle: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it without writing to any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.ixberix.birthday.videomaker.ViewIds;

public class DialogAddBinding extends BaseLinearBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot 0 of the mapped array is the root, so these ids take slots 1 to 3, and the array size 4
     * below covers them.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(ViewIds.viewId2131362023, 1);
        viewsWithIds.put(ViewIds.viewId2131362021, 2);
        viewsWithIds.put(ViewIds.viewId2131362020, 3);
    }

// views
    private final LinearLayout rootLayout;

    public DialogAddBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private DialogAddBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are taken in reverse slot order: slot 3 is leftLayout, 2 is rightLayout and 1
        // is iconImage. So the view with id viewId2131362020 becomes leftLayout.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (LinearLayout) bindings[2], (ImageView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag("layout/dialog_add_0");
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Set after the super constructor returns, then replaced with 1 by invalidateAll at the end of
     * the constructor.
     */
    private long dirtyFlags = -1L;
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit reports true, and only executeBindings() clears the value to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0x0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
