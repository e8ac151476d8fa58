/*
 * Concrete data binding for a layout that declares no variables. It maps the root and two
 * id-tagged views into ContentBinding and keeps only a dirty flag. The flag starts set,
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public class LayoutBindingImpl extends ContentBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the section title id to slot 1 and the divider id to slot 2 of the array that
     * mapBindings fills; the private constructor reads those same slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ixberix.birthday.videomaker.ViewIds.sectionTitle, 1);
        sViewsWithIds.put(com.ixberix.birthday.videomaker.ViewIds.sectionDivider, 2);
    }
    private long mDirtyFlags = -1L;

    public LayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 covers slots 0 to 2, which the private constructor casts and passes up.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
    private LayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.container.setTag(null);

        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable is ever accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
