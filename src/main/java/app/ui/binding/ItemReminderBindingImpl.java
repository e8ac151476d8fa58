/*
 * Maps the reminder row's views into six binding slots and passes them to BaseLayoutBinding in the
 * order its constructor takes them. The dirty-flag cycle only tracks whether a rebind is pending:
 * invalidateAll sets the flag and asks for a rebind, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ixberix.birthday.videomaker.R;

/**
 * Binding for the reminder row layout (item_reminder), which the mapper hands out and ContactAdapter
 * reads as BaseLayoutBinding. It has no variables, so a rebind only clears the dirty flags.
 */
public class ItemReminderBindingImpl extends BaseLayoutBinding {

    /**
     * The row includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot 0 is the root row (mainLayout); the other views take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_container, 1);
        sViewsWithIds.put(R.id.icon_image, 2);
        sViewsWithIds.put(R.id.title_label, 3);
        sViewsWithIds.put(R.id.subtitle_label, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }
    /**
     * Starts non-zero, so a new binding reports pending bindings; invalidateAll sets it to 1 and
     * executeBindings to 0.
     */
    private long mDirtyFlags = -1L;

    public ItemReminderBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
    }

    private ItemReminderBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's tag, which was used to find it during mapping; setRootTag then stores
        // this binding on the root so the binding can be looked up from the view.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is known, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no observable change can arrive.
        return false;
    }
}
