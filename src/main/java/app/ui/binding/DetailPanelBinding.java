/*
 * Gives typed access to the detail_panel layout: a RelativeLayout root with thirteen required
 * children, among them a RecyclerView, a progress bar and three labels. inflate builds the tree
 * and passes it to bind. bind resolves each child by id in declared order and calls the private
 * constructor only after every lookup succeeds. A missing child makes bind throw a
 * NullPointerException naming that id. Several ids carry a detail_ prefix, so fields such as
 * titleText and progressBar here map to different ids than the fields of the same name in other
 * bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.R;

public final class DetailPanelBinding {
  /**
   * Private and exposed through getRoot; its RelativeLayout type matches the cast done in bind.
   */
  private final RelativeLayout rootView;

  public final TextView titleText;

  public final TextView subtitleText;

  public final FrameLayout frameContainer;

  public final ImageView iconImage;

  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  public final LinearLayout thirdLayout;

  public final ProgressBar progressBar;

  public final RelativeLayout contentLayout;

  /**
   * Only located here; this class sets no adapter or layout manager on it.
   */
  public final RecyclerView recyclerList;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  private DetailPanelBinding(RelativeLayout rootView, TextView titleText, TextView subtitleText,
      FrameLayout frameContainer, ImageView iconImage, LinearLayout firstLayout,
      LinearLayout secondLayout, LinearLayout thirdLayout, ProgressBar progressBar,
      RelativeLayout contentLayout, RecyclerView recyclerList, TextView labelOne,
      TextView labelTwo, TextView labelThree) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.frameContainer = frameContainer;
    this.iconImage = iconImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.recyclerList = recyclerList;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not applied against any
   * container.
   */
  public static DetailPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching returns the inflated root itself, which bind
    // requires, while still letting the parent shape its layout params.
    View root = inflater.inflate(R.layout.detail_panel, parent, false);
    // Passing true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout; a wrong root type surfaces as ClassCastException, and only
   * after all thirteen children were found.
   */
  public static DetailPanelBinding bind(View rootView) {
    // Required children are looked up in order; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Looked up as detail_title_text, not title_text, so this field does not match the title
      // view of other layouts.
      id = R.id.detail_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detail_frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.detail_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.third_layout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.detail_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.detail_content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // Reached only if no lookup broke out, so every argument is non-null.
      return new DetailPanelBinding((RelativeLayout) rootView, titleText, subtitleText,
          frameContainer, iconImage, firstLayout, secondLayout, thirdLayout, progressBar,
          contentLayout, recyclerList, labelOne, labelTwo, labelThree);
    }
    // For example, if label_one and label_two exist but label_three does not, id holds
    // R.id.label_three and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
