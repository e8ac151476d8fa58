/*
 * Abstract data-binding base that exposes two card views, a date picker and a title text view of a
 * date-picker layout as public final fields. A subclass constructor supplies all four after the
 * ViewDataBinding arguments, and they never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class BaseDatePickerBinding extends ViewDataBinding {
    public final CardView startCard;

    public final CardView endCard;

    public final DatePicker datePicker;

    public final TextView titleText;

    protected BaseDatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView startCard, CardView endCard, DatePicker datePicker, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startCard = startCard;
        this.endCard = endCard;
        this.datePicker = datePicker;
        this.titleText = titleText;
    }
}
