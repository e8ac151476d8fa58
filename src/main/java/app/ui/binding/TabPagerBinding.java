/*
 * Binds a tabbed screen: a header that is itself bound as a ConstraintItemBinding, a container,
 * two progress bars, a frame, a tab strip and a ViewPager2 pager. inflate builds the tree and
 * passes it to bind. bind resolves the children in order, runs the header's own bind on the way,
 * and throws on the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding {
  /**
   * Nested holder for the header's icon and label, not a plain view.
   */
  public final ConstraintItemBinding includedHeader;

  public final LinearLayout container;

  public final FrameLayout frame;

  public final ProgressBar loading;

  public final ProgressBar loadingSecondary;

  public final ViewPager2 pager;

  public final TabLayout tabs;

  private final RelativeLayout root;

  private TabPagerBinding(RelativeLayout root, ConstraintItemBinding includedHeader,
      LinearLayout container, ProgressBar loading, ProgressBar loadingSecondary,
      FrameLayout frame, TabLayout tabs, ViewPager2 pager) {
    this.root = root;
    this.includedHeader = includedHeader;
    this.container = container;
    this.loading = loading;
    this.loadingSecondary = loadingSecondary;
    this.frame = frame;
    this.tabs = tabs;
    this.pager = pager;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static TabPagerBinding inflate(LayoutInflater inflater) {
    // With no parent nothing is attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutTabPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabPagerBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.headerId;
      // Looked up as a plain View and then handed to ConstraintItemBinding.bind. That call throws
      // its own NullPointerException for a missing icon or label, or a ClassCastException if the
      // header is not a ConstraintLayout, before any later view here is checked.
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      ConstraintItemBinding binding_includedHeader = ConstraintItemBinding.bind(includedHeader);

      id = ViewIds.tabContainerId;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Uses the same progress and footer-progress ID constants as RefreshListBinding; each bind
      // searches only the tree it was given.
      id = ViewIds.progressId;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = ViewIds.footerProgressId;
      ProgressBar loadingSecondary = ViewBindings.findChildViewById(rootView, id);
      if (loadingSecondary == null) {
        break missingId;
      }

      id = ViewIds.frameId;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.tabsId;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = ViewIds.pagerId;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The nested header binding is stored, not the raw header view; the root must be a
      // RelativeLayout.
      return new TabPagerBinding((RelativeLayout) rootView, binding_includedHeader, container,
          loading, loadingSecondary, frame, tabs, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
