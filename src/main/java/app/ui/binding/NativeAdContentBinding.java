/*
 * Binds an ad content layout that this class never inflates. It offers only bind, so the views
 * must already exist, as in ShimmerAdLayoutBinding, which passes in its ad_content view. bind
 * finds nine required children under the LinearLayout root, among them headline, body, icon, media
 * view and two columns. It casts the root itself to LinearLayout and stores it both as root and as
 * contentRoot. The first absent id stops the lookups and is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixberix.birthday.videomaker.R;
import com.google.android.gms.ads.nativead.MediaView;

import androidx.viewbinding.ViewBindings;

public final class NativeAdContentBinding {
  private final LinearLayout root;

  public final TextView headlineText;

  public final TextView bodyText;

  public final TextView priceText;

  public final TextView storeText;

  public final ImageView iconImage;

  public final MediaView mediaView;

  /**
   * Same object as root; bind casts the root view rather than searching for it.
   */
  public final LinearLayout contentRoot;

  public final LinearLayout leftColumn;

  public final LinearLayout rightColumn;

  public final TextView callToActionText;

  private NativeAdContentBinding(@NonNull LinearLayout root, @NonNull TextView headlineText,
      @NonNull TextView bodyText, @NonNull TextView priceText, @NonNull TextView storeText,
      @NonNull ImageView iconImage, @NonNull MediaView mediaView,
      @NonNull LinearLayout contentRoot, @NonNull LinearLayout leftColumn,
      @NonNull LinearLayout rightColumn, @NonNull TextView callToActionText) {
    this.root = root;
    this.headlineText = headlineText;
    this.bodyText = bodyText;
    this.priceText = priceText;
    this.storeText = storeText;
    this.iconImage = iconImage;
    this.mediaView = mediaView;
    this.contentRoot = contentRoot;
    this.leftColumn = leftColumn;
    this.rightColumn = rightColumn;
    this.callToActionText = callToActionText;
  }

  /**
   * rootView must be a LinearLayout whose subtree contains every id below. Lookups run in
   * declaration order, so if both icon and rightColumn are absent, the error names icon.
   */
  @NonNull
  public static NativeAdContentBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the error below.
    missingId: {
      id = R.id.primary;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.body;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.cta;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView storeText = ViewBindings.findChildViewById(rootView, id);
      if (storeText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // This cast sits between the media_view and leftColumn lookups, so a non-LinearLayout root
      // fails with ClassCastException before the remaining ids are checked.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = R.id.leftColumn;
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = R.id.rightColumn;
      LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      id = R.id.mParentCategories;
      TextView callToActionText = ViewBindings.findChildViewById(rootView, id);
      if (callToActionText == null) {
        break missingId;
      }

      return new NativeAdContentBinding((LinearLayout) rootView, headlineText, bodyText, priceText,
          storeText, iconImage, mediaView, contentRoot, leftColumn, rightColumn, callToActionText);
    }
    // Each failed lookup leaves the block at once, so id holds the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
