/*
 * Binds a carousel screen made of a header, a frame with an image, three containers, a page
 * indicator with a wrap-content pager, a loading bar, a shimmer placeholder and two texts. Either
 * inflate overload builds the tree and passes it to bind. bind resolves the twelve children in a
 * fixed order and returns a holder only when all of them exist. A missing child stops the search
 * at once and becomes a NullPointerException carrying its resource name.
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

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.WrapContentHeightViewPager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.rd.PageIndicatorView;

public final class CarouselScreenBinding {
  public final View header;

  public final FrameLayout frame;

  public final ImageView image;

  public final LinearLayout containerA;

  public final RelativeLayout containerB;

  public final LinearLayout containerC;

  public final PageIndicatorView indicator;

  public final WrapContentHeightViewPager pager;

  public final ProgressBar loading;

  public final ShimmerFrameLayout shimmer;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Top view of the layout; bind casts the view it was given to a RelativeLayout only after every
   * child lookup has succeeded.
   */
  private final RelativeLayout root;

  private CarouselScreenBinding(RelativeLayout root, View header, FrameLayout frame,
      ImageView image, LinearLayout containerA, RelativeLayout containerB,
      LinearLayout containerC, PageIndicatorView indicator, WrapContentHeightViewPager pager,
      ProgressBar loading, ShimmerFrameLayout shimmer, TextView titleText,
      TextView subtitleText) {
    this.root = root;
    this.header = header;
    this.frame = frame;
    this.image = image;
    this.containerA = containerA;
    this.containerB = containerB;
    this.containerC = containerC;
    this.indicator = indicator;
    this.pager = pager;
    this.loading = loading;
    this.shimmer = shimmer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * With a null parent the inflater has nothing to take layout parameters from and nothing is
   * attached, so the caller adds getRoot() to a container itself.
   */
  public static CarouselScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CarouselScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not passed to the inflater, because inflating with attach set returns the
    // parent; adding the view by hand keeps root as the inflated layout's own top view for bind.
    View root = inflater.inflate(LayoutIds.layoutCarouselScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CarouselScreenBinding bind(View rootView) {
    int id;
    // Lookups run top to bottom and stop at the first null. For example, if the image is absent,
    // id still equals ViewIds.imageId at the break, the nine later views are never searched, and
    // the message names the image's resource.
    missingId: {
      id = ViewIds.carouselHeaderId;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.carouselFrameId;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.imageId;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.firstContainerId;
      LinearLayout containerA = ViewBindings.findChildViewById(rootView, id);
      if (containerA == null) {
        break missingId;
      }

      id = ViewIds.secondContainerId;
      RelativeLayout containerB = ViewBindings.findChildViewById(rootView, id);
      if (containerB == null) {
        break missingId;
      }

      id = ViewIds.thirdContainerId;
      LinearLayout containerC = ViewBindings.findChildViewById(rootView, id);
      if (containerC == null) {
        break missingId;
      }

      id = ViewIds.indicatorId;
      PageIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = ViewIds.carouselPagerId;
      WrapContentHeightViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.loadingId;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.shimmerId;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = ViewIds.titleTextId;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleTextId;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new CarouselScreenBinding((RelativeLayout) rootView, header, frame, image, containerA,
          containerB, containerC, indicator, pager, loading, shimmer, titleText, subtitleText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
