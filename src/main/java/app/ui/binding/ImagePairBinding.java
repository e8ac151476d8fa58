/*
 * Binds an item with an icon and a badge inside a RelativeLayout root; bind finds both images by
 * ID and throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.ViewIds;

public final class ImagePairBinding {
  public final RelativeLayout content;

  public final ImageView icon;

  public final ImageView badge;

  private final RelativeLayout root;

  private ImagePairBinding(RelativeLayout root, ImageView icon, ImageView badge,
      RelativeLayout content) {
    this.root = root;
    this.icon = icon;
    this.badge = badge;
    this.content = content;
  }

  public static ImagePairBinding bind(View rootView) {
    int id;
    missingId: {
      // If the icon is missing, the badge is never looked up.
      id = ViewIds.pairIconId;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.badgeId;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root view is passed twice, so root and content are the same object; a root of another
      // type throws ClassCastException.
      return new ImagePairBinding((RelativeLayout) rootView, icon, badge,
          (RelativeLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
