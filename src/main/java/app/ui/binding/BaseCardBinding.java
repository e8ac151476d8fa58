/*
 * Abstract data-binding base that exposes two text views and two card views of a card-style layout
 * as public final fields. A subclass constructor sets them once. The first three constructor
 * arguments go to ViewDataBinding unchanged, and the four views are stored as given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class BaseCardBinding extends ViewDataBinding {
    public final TextView titleText;

    public final CardView titleCard;

    public final TextView subtitleText;

    public final CardView subtitleCard;

    protected BaseCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, CardView titleCard, TextView subtitleText, CardView subtitleCard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.titleCard = titleCard;
        this.subtitleText = subtitleText;
        this.subtitleCard = subtitleCard;
    }
}
