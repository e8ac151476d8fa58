/*
 * Gives typed access to the frame container layout: inflate builds R.layout.frame_container, and
 * bind checks that its one required child exists before storing it with the CoordinatorLayout
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ixberix.birthday.videomaker.R;

import androidx.viewbinding.ViewBindings;

public final class FrameContainerBinding {
  private final CoordinatorLayout root;

  /**
   * The child FrameLayout found under id frame.
   */
  public final FrameLayout container;

  private FrameContainerBinding(@NonNull CoordinatorLayout root, @NonNull FrameLayout container) {
    this.root = root;
    this.container = container;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout params here; when attachToParent is true it must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.frame_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out to the error below.
    missingId: {
      id = R.id.frame;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, and any other root type fails with
      // ClassCastException.
      return new FrameContainerBinding((CoordinatorLayout) rootView, container);
    }
    // id still holds R.id.frame here, the only id that can be missing, so the message always names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
