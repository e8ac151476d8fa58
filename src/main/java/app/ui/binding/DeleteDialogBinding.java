/*
 * Data binding for a layout that declares no variables. Mapped views fill a slot array, four of
 * them go to BaseCardBinding, and the dirty flag only drives the rebind cycle. invalidateAll sets
 * the flag and requests a rebind, and executeBindings clears it without updating any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.ixberix.birthday.videomaker.ViewIds;

public class DeleteDialogBinding extends BaseCardBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps child ids to slots in the array that mapBindings returns. Slot 0 holds the root, so
     * these ids take slots 1 to 4, and the size 5 passed below must exceed every slot.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(ViewIds.viewId2131361831, 1);
        viewsWithIds.put(ViewIds.viewId2131362640, 2);
        viewsWithIds.put(ViewIds.viewId2131362015, 3);
        viewsWithIds.put(ViewIds.viewId2131362721, 4);
    }

// views
    private final LinearLayout rootLayout;

    public DeleteDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private DeleteDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in argument order: 1 is titleText, 3 titleCard, 2 subtitleText and 4
        // subtitleCard. So the view with id viewId2131362015 becomes titleCard.
        super(bindingComponent, root, 0, (TextView) bindings[1], (CardView) bindings[3], (TextView) bindings[2], (CardView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag("layout/delete_dialog_0");
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Initialized after the super constructor returns, so this -1 is overwritten with 1 by
     * invalidateAll in the same constructor.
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
            // Any set bit counts, so both -1 and 1 report true. Only executeBindings() brings the value back to
            // 0.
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
