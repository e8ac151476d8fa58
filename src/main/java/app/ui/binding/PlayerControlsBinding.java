/*
 * Wraps the player_controls layout's back and done buttons for screens that include it. inflate
 * always inflates detached, adds the view to parent only when asked, then hands the new root to
 * bind. bind looks up backButton, then doneButton, beneath that root; the first absent one ends
 * the lookups, and its resource name goes into a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.R;

/**
 * Holds the views of R.layout.player_controls, which other layouts include.
 */
public final class PlayerControlsBinding {
  private final LinearLayout rootView;

  public final ImageView backButton;

  public final ImageView doneButton;

  private PlayerControlsBinding(LinearLayout rootView, ImageView backButton, ImageView doneButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayerControlsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-view error.
      return new PlayerControlsBinding((LinearLayout) rootView, backButton, doneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
