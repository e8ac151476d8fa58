/*
 * Binds a relative-layout overlay that holds an icon and a divider. inflate creates the tree and
 * passes it to bind, which finds both children by ID or throws a NullPointerException naming the
 * first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public final class ImageOverlayBinding {
  public final View divider;

  public final ImageView icon;

  private final RelativeLayout root;

  private ImageOverlayBinding(RelativeLayout root, ImageView icon, View divider) {
    this.root = root;
    this.icon = icon;
    this.divider = divider;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static ImageOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the overlay itself; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.layoutImageOverlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageOverlayBinding bind(View rootView) {
    int id;
    missingId: {
      // The icon is checked first, so if both views are missing the message names the icon.
      id = ViewIds.overlayIconId;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.overlayDividerId;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a RelativeLayout or this cast throws.
      return new ImageOverlayBinding((RelativeLayout) rootView, icon, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
