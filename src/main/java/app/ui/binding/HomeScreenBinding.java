/*
 * Collects the home screen's children from an inflated ConstraintLayout root into one object. Two
 * included views are wrapped in their own bindings, PreviewHeaderBinding and
 * NativeAdContentBinding. inflate creates the tree from LayoutIds.homeScreen and passes the root
 * to bind. bind runs seven lookups in a fixed order and throws for the first ID it cannot find,
 * and getRoot returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class HomeScreenBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout contentContainer;
    public final FrameLayout container;
    public final PreviewHeaderBinding header;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final ShimmerFrameLayout shimmerView;
    public final NativeAdContentBinding toolbar;

    /**
     * Parameters follow lookup order rather than field order. The field named toolbar holds the
     * NativeAdContentBinding, so go by the assignments below, not the names, to see which argument
     * lands where.
     */
    private HomeScreenBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, PreviewHeaderBinding previewHeaderBinding, NativeAdContentBinding nativeAdContentBinding, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, LinearLayout linearLayout, ShimmerFrameLayout shimmerFrameLayout) {
        this.rootView = constraintLayout;
        this.container = frameLayout;
        this.header = previewHeaderBinding;
        this.toolbar = nativeAdContentBinding;
        this.refreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.contentContainer = linearLayout;
        this.shimmerView = shimmerFrameLayout;
    }

    public static HomeScreenBinding bind(View view) {
        int viewId2131362255 = ViewIds.viewId2131362255;
        // The first ID variable is reused to carry the failing ID to the throw at the end. A miss
        // on this lookup needs no reassignment.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362255);
        if (frameLayout != null) {
            int viewId2131362308 = ViewIds.viewId2131362308;
            View headerView = ViewBindings.findChildViewById(view, viewId2131362308);
            if (headerView != null) {
                // The header binding is created before the toolbar lookup. A view missing inside
                // the header therefore aborts first and is reported instead of any later gap here.
                PreviewHeaderBinding headerBinding = PreviewHeaderBinding.bind(headerView);
                int viewId2131362398 = ViewIds.viewId2131362398;
                View toolbarView = ViewBindings.findChildViewById(view, viewId2131362398);
                if (toolbarView != null) {
                    NativeAdContentBinding toolbarBinding = NativeAdContentBinding.bind(toolbarView);
                    int viewId2131362474 = ViewIds.viewId2131362474;
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, viewId2131362474);
                    if (swipeRefreshLayout != null) {
                        int viewId2131362475 = ViewIds.viewId2131362475;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, viewId2131362475);
                        if (recyclerView != null) {
                            int viewId2131362499 = ViewIds.viewId2131362499;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362499);
                            if (linearLayout != null) {
                                int viewId2131362952 = ViewIds.viewId2131362952;
                                ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, viewId2131362952);
                                if (shimmerFrameLayout != null) {
                                    // The root is cast to ConstraintLayout only at this point,
                                    // once all seven children have been found.
                                    return new HomeScreenBinding((ConstraintLayout) view, frameLayout, headerBinding, toolbarBinding, swipeRefreshLayout, recyclerView, linearLayout, shimmerFrameLayout);
                                }
                                // Example: six lookups succeed and only the shimmer view is
                                // absent. Its ID replaces the first one, and the message names it.
                                viewId2131362255 = viewId2131362952;
                            } else {
                                // Reached when contentContainer is missing. Both nested bindings
                                // were already built and are discarded.
                                viewId2131362255 = viewId2131362499;
                            }
                        } else {
                            viewId2131362255 = viewId2131362475;
                        }
                    } else {
                        viewId2131362255 = viewId2131362474;
                    }
                } else {
                    // Reached when the toolbar view is missing. NativeAdContentBinding.bind is
                    // never called in this case.
                    viewId2131362255 = viewId2131362398;
                }
            } else {
                // Reached when the header view is missing, before PreviewHeaderBinding.bind could
                // run.
                viewId2131362255 = viewId2131362308;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId2131362255)));
    }

    public static HomeScreenBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means the root's layout_ attributes produce no LayoutParams yet. Whatever
        // container later receives getRoot() supplies them.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static HomeScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is told not to attach so that it returns the inflated root rather than the
        // parent. Attaching is then done by hand, and viewGroup must be non-null whenever
        // attachToParent is true.
        View inflate = layoutInflater.inflate(LayoutIds.homeScreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
