/*
 * Finds the back button and the title of the included bar by id and keeps them with the bar's
 * LinearLayout root; inflate creates the layout and then binds it.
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

/**
 * Holds the views of R.layout.included_bar, which other layouts include.
 */
public final class IncludedBarBinding {
  private final LinearLayout rootView;

  public final ImageView backButton;

  public final TextView toolbarTitle;

  private IncludedBarBinding(LinearLayout rootView, ImageView backButton, TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarTitle = toolbarTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IncludedBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so bind receives the bar's own root and not the
    // parent; attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.included_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncludedBarBinding bind(View rootView) {
    int id;
    // Each lookup records its id first, so a break leaves id naming the first missing view for the
    // exception below.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new IncludedBarBinding((LinearLayout) rootView, backButton, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
