/*
 * Wraps a native ad layout whose root is a NativeAdView, with typed handles to a call-to-action
 * button, a body text, a media view, a ConstraintLayout container and a headline text. inflate
 * builds R.layout.native_ad_button, and bind resolves the children in order, failing on the first
 * missing id. The root is exposed twice, through getRoot and through the public adView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixberix.birthday.videomaker.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.viewbinding.ViewBindings;

public final class NativeAdButtonBinding {
  private final NativeAdView root;

  public final AppCompatButton callToActionButton;

  public final TextView bodyText;

  public final MediaView mediaView;

  public final ConstraintLayout contentContainer;

  /**
   * Same object as root, reachable without calling getRoot.
   */
  public final NativeAdView adView;

  public final AppCompatTextView headlineText;

  private NativeAdButtonBinding(@NonNull NativeAdView root,
      @NonNull AppCompatButton callToActionButton, @NonNull TextView bodyText,
      @NonNull MediaView mediaView, @NonNull ConstraintLayout contentContainer,
      @NonNull NativeAdView adView, @NonNull AppCompatTextView headlineText) {
    this.root = root;
    this.callToActionButton = callToActionButton;
    this.bodyText = bodyText;
    this.mediaView = mediaView;
    this.contentContainer = contentContainer;
    this.adView = adView;
    this.headlineText = headlineText;
  }

  @NonNull
  public NativeAdView getRoot() {
    return root;
  }

  @NonNull
  public static NativeAdButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; when attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.native_ad_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cta, secondary, media_view, tertiary and tertiary_textview_100 in that order, with id
   * tracking the current lookup. A layout without media_view therefore fails naming media_view,
   * even if later views are also absent.
   */
  @NonNull
  public static NativeAdButtonBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the error below.
    missingId: {
      id = R.id.cta;
      AppCompatButton callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.tertiary;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The ad view is the root itself, so it is cast rather than looked up, and id is left
      // unchanged. A root of another type fails with ClassCastException, not with the missing-view
      // error.
      NativeAdView adView = (NativeAdView) rootView;

      id = R.id.tertiary_textview_100;
      AppCompatTextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      return new NativeAdButtonBinding((NativeAdView) rootView, callToActionButton, bodyText,
          mediaView, contentContainer, adView, headlineText);
    }
    // getResourceName gives the package:type/name of the id reached when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
