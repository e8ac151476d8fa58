package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;

import com.ixberix.birthday.videomaker.ViewIds;

public class DialogAddBinding extends BaseLinearBinding {

    private static final ViewDataBinding.i_2 includes = null;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Maps view ids to slots 1 to 3. Slot 0 is not listed and is read below as rootLayout.
        viewsWithIds.put(ViewIds.viewId2131362023, 1);
        viewsWithIds.put(ViewIds.viewId2131362021, 2);
        viewsWithIds.put(ViewIds.viewId2131362020, 3);
    }

// views
    private final LinearLayout rootLayout;

    public DialogAddBinding(e_2 bindingComponent, View root) {
        // 4 is the array length: slot 0 plus three mapped slots.
        this(bindingComponent, root, s(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private DialogAddBinding(e_2 bindingComponent, View root, Object[] bindings) {
        // Slots go to the base in reverse of their numbers: 3 leftLayout, 2 rightLayout, 1
        // iconImage.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (LinearLayout) bindings[2], (ImageView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag("layout/dialog_add_0");
        w(root);
        markDirtyAndRebind();
    }
    /**
     * Starts at -1, then the constructor's call sets it to 1. It is only touched under the
     * instance lock.
     */
    private long dirtyFlags = -1L;
    public void markDirtyAndRebind() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        v();
    }

    @Override
    public boolean o() {
        synchronized (this) {
            // Any set bit reports true, and only h() clears the value to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void h() {
        synchronized (this) {
            dirtyFlags = 0x0;
        }
    }
}
