/*
 * Holds the icon, divider and list views of a dialog layout as final fields for data-binding
 * subclasses; a subclass finds the three views in its layout and passes them up through this
 * constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDialogBinding extends ViewDataBinding {
    // views
    public final android.widget.ImageView icon;
    public final android.view.View divider;
    public final androidx.recyclerview.widget.RecyclerView recycler;

    protected BaseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.view.View divider
        , androidx.recyclerview.widget.RecyclerView recycler
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.divider = divider;
        this.recycler = recycler;
    }
}
