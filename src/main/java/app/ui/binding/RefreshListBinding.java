/*
 * Binds a refreshable list screen: an add button, two progress bars, a list and a swipe-refresh
 * container under a RelativeLayout root. inflate builds the tree and hands it to bind. bind
 * resolves the five children in order and either returns a holder or throws a NullPointerException
 * naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class RefreshListBinding {
  public final FloatingActionButton addButton;

  /**
   * Kept apart from progress; it is found by its own footer ID.
   */
  public final ProgressBar footerProgress;

  public final RecyclerView list;

  public final ProgressBar progress;

  public final SwipeRefreshLayout refreshLayout;

  private final RelativeLayout root;

  private RefreshListBinding(RelativeLayout root, FloatingActionButton addButton,
      ProgressBar progress, ProgressBar footerProgress, RecyclerView list,
      SwipeRefreshLayout refreshLayout) {
    this.root = root;
    this.addButton = addButton;
    this.progress = progress;
    this.footerProgress = footerProgress;
    this.list = list;
    this.refreshLayout = refreshLayout;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached by the inflater, so root stays the inflated layout and not the parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.layoutRefreshList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RefreshListBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so the break leaves it holding the missing view's ID. For
    // example, a missing list gives ViewIds.itemListId, and the refresh layout is then not
    // searched.
    missingId: {
      id = ViewIds.addButtonId;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = ViewIds.progressId;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.footerProgressId;
      ProgressBar footerProgress = ViewBindings.findChildViewById(rootView, id);
      if (footerProgress == null) {
        break missingId;
      }

      id = ViewIds.itemListId;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.refreshLayoutId;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new RefreshListBinding((RelativeLayout) rootView, addButton, progress, footerProgress,
          list, refreshLayout);
    }
    // Converts the missing numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
