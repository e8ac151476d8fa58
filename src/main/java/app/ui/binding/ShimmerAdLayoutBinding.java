/*
 * Binds a placeholder ad layout: a CoordinatorLayout root holding a container, an image, a
 * ShimmerFrameLayout, seven LinearLayout rows and an ad content block. inflate builds
 * R.layout.shimmer_ad_layout, and bind resolves each child in order. The ad content view goes
 * straight to NativeAdContentBinding.bind, so its own children are checked before any row. A
 * missing view, here or inside the ad content, ends in a NullPointerException naming it, and no
 * binding is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ixberix.birthday.videomaker.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class ShimmerAdLayoutBinding {
  private final CoordinatorLayout root;

  public final FrameLayout container;

  public final ImageView image;

  /**
   * Nested binding over the view with id ad_content, built by NativeAdContentBinding.bind rather
   * than stored as a plain view.
   */
  public final NativeAdContentBinding adContent;

  public final LinearLayout firstRow;

  public final LinearLayout secondRow;

  public final LinearLayout thirdRow;

  public final LinearLayout fourthRow;

  public final LinearLayout fifthRow;

  public final LinearLayout sixthRow;

  public final LinearLayout seventhRow;

  /**
   * The ShimmerFrameLayout found under id shimmer; this class only holds it and starts no
   * animation.
   */
  public final ShimmerFrameLayout shimmer;

  private ShimmerAdLayoutBinding(@NonNull CoordinatorLayout root, @NonNull FrameLayout container,
      @NonNull ImageView image, @NonNull NativeAdContentBinding adContent,
      @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull LinearLayout fourthRow,
      @NonNull LinearLayout fifthRow, @NonNull LinearLayout sixthRow,
      @NonNull LinearLayout seventhRow, @NonNull ShimmerFrameLayout shimmer) {
    this.root = root;
    this.container = container;
    this.image = image;
    this.adContent = adContent;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
    this.seventhRow = seventhRow;
    this.shimmer = shimmer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShimmerAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; when attachToParent is true it must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.shimmer_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order decides the message: container, image and ad_content are checked first, then firstRow
   * through seventhRow, then shimmer, and the first null ends the search.
   */
  @NonNull
  public static ShimmerAdLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the error below.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ad_content;
      // Found as a plain View; the nested bind below casts it to LinearLayout.
      View adContent = ViewBindings.findChildViewById(rootView, id);
      if (adContent == null) {
        break missingId;
      }
      // If the ad content lacks one of its nine children, this call throws with that child's id
      // before any row is looked up.
      NativeAdContentBinding binding_adContent = NativeAdContentBinding.bind(adContent);

      id = R.id.firstRow;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.thirdRow;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.fourthRow;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.fifthRow;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = R.id.sixthRow;
      LinearLayout sixthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthRow == null) {
        break missingId;
      }

      id = R.id.seventhRow;
      LinearLayout seventhRow = ViewBindings.findChildViewById(rootView, id);
      if (seventhRow == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after every lookup has succeeded, so a wrong
      // root type shows up only once all ids are found.
      return new ShimmerAdLayoutBinding((CoordinatorLayout) rootView, container, image,
          binding_adContent, firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow,
          seventhRow, shimmer);
    }
    // Reached only by a break, with id set to the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
