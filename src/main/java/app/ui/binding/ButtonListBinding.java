/*
 * Binds a relative-layout screen that holds a title, a button, a list with its container and a
 * progress bar. inflate builds the view tree and hands it to bind. bind looks up each required
 * child by ID and either returns a holder with all five views or throws, naming the first view it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public final class ButtonListBinding {
  public final Button button;

  public final LinearLayout container;

  public final RecyclerView list;

  public final ProgressBar progress;

  public final TextView title;

  /**
   * Top view of the layout, returned by getRoot; bind fills it by casting the view it was given.
   */
  private final RelativeLayout root;

  private ButtonListBinding(RelativeLayout root, Button button, LinearLayout container,
      RecyclerView list, ProgressBar progress, TextView title) {
    this.root = root;
    this.button = button;
    this.container = container;
    this.list = list;
    this.progress = progress;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static ButtonListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so the parent can supply layout parameters;
    // attaching happens only below, and parent must not be null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.layoutButtonList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonListBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the view that was missing.
    missingId: {
      id = ViewIds.buttonId;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.listContainerId;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.listId;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.listProgressId;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.titleId;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ButtonListBinding((RelativeLayout) rootView, button, container, list, progress,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
