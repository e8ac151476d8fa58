/*
 * Binds an item whose top-level ConstraintLayout holds an icon and a label; bind checks both
 * children by ID and reuses the root itself as the content view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.ViewIds;

public final class ConstraintItemBinding {
  public final ConstraintLayout content;

  public final ImageView icon;

  public final TextView label;

  private final ConstraintLayout root;

  private ConstraintItemBinding(ConstraintLayout root, ImageView icon, ConstraintLayout content,
      TextView label) {
    this.root = root;
    this.icon = icon;
    this.content = content;
    this.label = label;
  }

  public static ConstraintItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.imageId;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // content is the root view itself, not a looked-up child; a root of another type throws
      // ClassCastException here, before the label is checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = ViewIds.titleTextId;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The same ConstraintLayout fills both the root and content parameters, so both fields refer
      // to one object.
      return new ConstraintItemBinding(content, icon, content, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
