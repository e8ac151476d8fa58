/*
 * Holds typed references to the fifteen required children of the activity_item layout and to its
 * RelativeLayout root, so callers read fields instead of repeating id lookups. The inflate
 * overloads build the view tree from that layout and pass its root to bind. bind resolves each
 * child by id in a fixed order, wraps the overlay child in its own NativeAdContentBinding, and
 * calls the private constructor only after every lookup has succeeded. A layout that lacks any
 * listed id makes bind throw a NullPointerException naming that id, so no half-filled instance is
 * ever returned.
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

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ActivityItemBinding {
  /**
   * Kept private and reached through getRoot; it is typed RelativeLayout because bind casts the
   * root to that type before construction.
   */
  private final RelativeLayout rootView;

  public final LinearLayout headerLayout;

  public final FrameLayout frameContainer;

  public final ImageView imageLeft;

  public final ImageView imageRight;

  /**
   * Holds a nested binding for the overlay child rather than the raw view, so that child's inner
   * views are reached through this object.
   */
  public final NativeAdContentBinding overlay;

  public final ImageView imageTop;

  public final ImageView imageMiddle;

  public final ImageView imageBottom;

  public final ImageView imageExtra;

  public final ImageView imageBadge;

  public final LinearLayout footerLayout;

  public final RelativeLayout contentLayout;

  public final ProgressBar progressBar;

  public final ShimmerFrameLayout shimmerLayout;

  public final TextView titleText;

  private ActivityItemBinding(RelativeLayout rootView, LinearLayout headerLayout,
      FrameLayout frameContainer, ImageView imageLeft, ImageView imageRight,
      NativeAdContentBinding overlay, ImageView imageTop, ImageView imageMiddle,
      ImageView imageBottom, ImageView imageExtra, ImageView imageBadge, LinearLayout footerLayout,
      RelativeLayout contentLayout, ProgressBar progressBar, ShimmerFrameLayout shimmerLayout,
      TextView titleText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.frameContainer = frameContainer;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.overlay = overlay;
    this.imageTop = imageTop;
    this.imageMiddle = imageMiddle;
    this.imageBottom = imageBottom;
    this.imageExtra = imageExtra;
    this.imageBadge = imageBadge;
    this.footerLayout = footerLayout;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.shimmerLayout = shimmerLayout;
    this.titleText = titleText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_* attributes are not resolved against any parent when
   * the view is inflated.
   */
  public static ActivityItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching lets LayoutInflater build layout params from
    // the parent while still returning the inflated root itself, which is what bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_item, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because it is cast at the end; a root of another type fails
   * with ClassCastException only after all fifteen lookups succeed.
   */
  public static ActivityItemBinding bind(View rootView) {
    // Required children are looked up in order; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }
      // The overlay view is turned into its nested binding as soon as it is found, before the
      // remaining lookups run.
      NativeAdContentBinding binding_overlay = NativeAdContentBinding.bind(overlay);

      id = R.id.image_top;
      ImageView imageTop = ViewBindings.findChildViewById(rootView, id);
      if (imageTop == null) {
        break missingId;
      }

      id = R.id.image_middle;
      ImageView imageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (imageMiddle == null) {
        break missingId;
      }

      id = R.id.image_bottom;
      ImageView imageBottom = ViewBindings.findChildViewById(rootView, id);
      if (imageBottom == null) {
        break missingId;
      }

      id = R.id.image_extra;
      ImageView imageExtra = ViewBindings.findChildViewById(rootView, id);
      if (imageExtra == null) {
        break missingId;
      }

      id = R.id.image_badge;
      ImageView imageBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageBadge == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when no lookup above took the break, so every view passed here is non-null.
      return new ActivityItemBinding((RelativeLayout) rootView, headerLayout, frameContainer,
          imageLeft, imageRight, binding_overlay, imageTop, imageMiddle, imageBottom, imageExtra,
          imageBadge, footerLayout, contentLayout, progressBar, shimmerLayout, titleText);
    }
    // For example, with header_layout present and frame_container absent, id still equals
    // R.id.frame_container, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
