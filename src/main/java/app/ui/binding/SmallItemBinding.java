/*
 * Binds small_item_layout, whose LinearLayout root is also exposed as itemLayout, together with a
 * required icon image and label text. bind looks up the two children by id and throws a
 * NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.R;

public final class SmallItemBinding {
  private final LinearLayout rootView;

  public final ImageView iconImage;

  public final LinearLayout itemLayout;

  public final TextView labelText;

  private SmallItemBinding(LinearLayout rootView, ImageView iconImage, LinearLayout itemLayout,
      TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.itemLayout = itemLayout;
    this.labelText = labelText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SmallItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind gets the inflated root itself; a true flag with a
    // null parent then fails at addView.
    View root = inflater.inflate(R.layout.small_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SmallItemBinding bind(View rootView) {
    // Required children are looked up in order; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Not looked up: itemLayout is the root itself, so it cannot be missing, and it is the same
      // object that getRoot returns. Because this cast follows the icon lookup, a root of another
      // type that lacks icon_image reports the missing id instead of a ClassCastException.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new SmallItemBinding((LinearLayout) rootView, iconImage, itemLayout, labelText);
    }
    // For example, if icon_image is found but label_text is not, id still holds R.id.label_text
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
