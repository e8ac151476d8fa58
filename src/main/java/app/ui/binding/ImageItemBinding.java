/*
 * Binds the image item layout, a RelativeLayout root holding one required ImageView. inflate
 * creates R.layout.image_item, and bind resolves the image and exposes the root both through
 * getRoot and as the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixberix.birthday.videomaker.R;

import androidx.viewbinding.ViewBindings;

public final class ImageItemBinding {
  private final RelativeLayout root;

  public final ImageView image;

  /**
   * Same object as root, made public because root itself is private.
   */
  public final RelativeLayout container;

  private ImageItemBinding(@NonNull RelativeLayout root, @NonNull ImageView image,
      @NonNull RelativeLayout container) {
    this.root = root;
    this.image = image;
    this.container = container;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; when attachToParent is true it must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out to the error below.
    missingId: {
      id = R.id.item_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The container is the root view itself, so it is cast rather than looked up by id; a root
      // of another type throws ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ImageItemBinding((RelativeLayout) rootView, image, container);
    }
    // Only item_image can be missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
