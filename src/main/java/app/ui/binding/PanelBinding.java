/*
 * Declares the data-binding contract for R.layout.activity_view_detail. The layout's typed views
 * are final fields, and the static inflate methods go through ViewDataBinding.inflateInternal.
 * PanelBindingImpl fills these fields from its mapped view array and accepts no variables, so the
 * binding only offers view access.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixberix.birthday.videomaker.R;

public abstract class PanelBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Nullable because PanelBindingImpl passes null when no view is mapped for include_header;
   * otherwise it is an IncludedBarBinding bound to that view.
   */
  @Nullable
  public final IncludedBarBinding includedHeader;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; PanelBindingImpl
   * passes 0.
   */
  protected PanelBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel, @NonNull ImageView thumbnail,
      @Nullable IncludedBarBinding includedHeader, @NonNull ImageView badge,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView bodyText,
      @NonNull TextView dateText, @NonNull TextView durationText, @NonNull TextView countText,
      @NonNull ImageView iconImage, @NonNull TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.thumbnail = thumbnail;
    this.includedHeader = includedHeader;
    this.badge = badge;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.countText = countText;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which is null unless one has
    // been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attach, and returns the binding that data binding creates for
    // this layout id.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_view_detail, null, false, component);
  }
}
