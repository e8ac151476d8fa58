/*
 * Abstract data-binding base that exposes two linear layouts and an icon image view as public
 * final fields. The subclass constructor fixes them and forwards its first three arguments to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseLinearBinding extends ViewDataBinding {
    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public final ImageView iconImage;

    protected BaseLinearBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout leftLayout, LinearLayout rightLayout, ImageView iconImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.iconImage = iconImage;
    }
}
