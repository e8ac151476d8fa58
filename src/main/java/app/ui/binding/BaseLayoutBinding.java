/*
 * Abstract data-binding base that holds final references to six views of one layout: a
 * LinearLayout, a divider View, an ImageView, a CardView and two TextViews. A subclass passes in
 * views it has already found, and the constructor forwards the component, root and field count to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

abstract public class BaseLayoutBinding extends ViewDataBinding {

    /**
     * Each field is final and assigned only here, so the references never change after
     * construction.
     */
    protected BaseLayoutBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , android.widget.LinearLayout mainLayout
        , android.view.View divider
        , android.widget.ImageView iconImage
        , androidx.cardview.widget.CardView cardContainer
        , android.widget.TextView titleLabel
        , android.widget.TextView subtitleLabel
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mainLayout = mainLayout;
        this.divider = divider;
        this.iconImage = iconImage;
        this.cardContainer = cardContainer;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
    }

    public final android.widget.LinearLayout mainLayout;

    public final android.view.View divider;

    public final android.widget.ImageView iconImage;

    public final androidx.cardview.widget.CardView cardContainer;

    public final android.widget.TextView titleLabel;

    public final android.widget.TextView subtitleLabel;

}
