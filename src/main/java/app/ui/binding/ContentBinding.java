/*
 * Abstract data-binding base that exposes a container layout, a divider view and a title text
 * view; a subclass supplies them together with the arguments forwarded to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContentBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final View divider;

  public final TextView titleText;

  protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, View divider, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.divider = divider;
    this.titleText = titleText;
  }
}
