/*
 * Binds a layout that pairs a ProgressBar with a RecyclerView under a RelativeLayout root. Only
 * the three-argument inflate exists; it feeds R.layout.recycler_progress into bind, which checks
 * both children in order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.R;

import androidx.viewbinding.ViewBindings;

public final class RecyclerProgressBinding {
  private final RelativeLayout root;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerList;

  private RecyclerProgressBinding(@NonNull RelativeLayout root, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerList) {
    this.root = root;
    this.progressBar = progressBar;
    this.recyclerList = recyclerList;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the addView below as the single attach point; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The progress bar is looked up first, so a layout missing both children reports
   * progressBar_home.
   */
  @NonNull
  public static RecyclerProgressBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the error below.
    missingId: {
      id = R.id.progressBar_home;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_js_lang_menu_manual_home;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException.
      return new RecyclerProgressBinding((RelativeLayout) rootView, progressBar, recyclerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
