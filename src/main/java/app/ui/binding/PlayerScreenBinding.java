/*
 * Collects the player screen's twenty-eight children from an inflated CoordinatorLayout root,
 * including an ExoPlayer StyledPlayerView and an included bar wrapped in IncludedBarBinding.
 * inflate creates the tree from LayoutIds.playerScreen and hands the root to bind. bind nests one
 * null check per lookup and builds the object only when all of them pass. Otherwise it unwinds
 * through else branches that copy the failing ID into the first ID variable for one shared
 * exception. getRoot returns the root to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public final class PlayerScreenBinding {
    /**
     * Set from the view passed to bind and cast to CoordinatorLayout; getRoot is its only reader.
     */
    private final CoordinatorLayout rootView;
    public final FrameLayout adContainer;
    public final FrameLayout overlayContainer;
    public final FrameLayout playerContainer;
    public final FrameLayout sheetContainer;
    /**
     * This is a nested binding, not a widget: IncludedBarBinding.bind resolves the included view's
     * insides. In EditorScreenBinding the same ID constant yields a ToolbarRowBinding instead,
     * since each lookup is confined to its own layout.
     */
    public final IncludedBarBinding overlayControls;
    public final ImageView backButton;
    public final ImageView downloadButton;
    /**
     * Declared among the image views but found last in bind, so it is also the last constructor
     * argument.
     */
    public final ImageView closeIcon;
    public final ImageView fullscreenButton;
    public final ImageView muteIcon;
    public final ImageView repeatIcon;
    public final ImageView shareButton;
    public final LinearLayout actionRow;
    public final LinearLayout effectRow;
    public final LinearLayout emptyState;
    public final LinearLayout filterRow;
    public final LinearLayout header;
    public final LinearLayout infoPanel;
    public final LinearLayout toolRow;
    public final ProgressBar loadingBar;
    public final RecyclerView optionList;
    public final RelativeLayout bottomBar;
    public final ShimmerFrameLayout shimmerView;
    /**
     * StyledPlayerView comes from the ExoPlayer UI library. This class only stores the reference
     * and attaches no player to it.
     */
    public final StyledPlayerView playerView;
    public final TextView subtitleText;
    public final TextView titleText;
    public final View divider;
    public final CardView previewCard;

    /**
     * The twenty-nine parameters follow bind's lookup order, with the root first. Several share a
     * type: seven LinearLayout, seven ImageView and four FrameLayout. A swapped argument therefore
     * compiles and goes unnoticed.
     */
    private PlayerScreenBinding(CoordinatorLayout coordinatorLayout, View view, LinearLayout linearLayout, CardView cardView, StyledPlayerView styledPlayerView, FrameLayout frameLayout, FrameLayout frameLayout2, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, IncludedBarBinding includedBarBinding, LinearLayout linearLayout2, FrameLayout frameLayout3, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, ImageView imageView5, ImageView imageView6, ProgressBar progressBar2, LinearLayout linearLayout7, RelativeLayout relativeLayout, FrameLayout frameLayout4, RecyclerView recyclerView, ShimmerFrameLayout shimmerFrameLayout, TextView textView, TextView textView2, ImageView imageView7) {
        this.rootView = coordinatorLayout;
        this.divider = view;
        this.header = linearLayout;
        this.previewCard = cardView;
        this.playerView = styledPlayerView;
        this.playerContainer = frameLayout;
        this.overlayContainer = frameLayout2;
        this.backButton = imageView;
        this.shareButton = imageView2;
        this.downloadButton = imageView3;
        this.fullscreenButton = imageView4;
        this.overlayControls = includedBarBinding;
        this.infoPanel = linearLayout2;
        this.sheetContainer = frameLayout3;
        this.actionRow = linearLayout3;
        this.toolRow = linearLayout4;
        this.filterRow = linearLayout5;
        this.effectRow = linearLayout6;
        this.muteIcon = imageView5;
        this.repeatIcon = imageView6;
        this.loadingBar = progressBar2;
        this.emptyState = linearLayout7;
        this.bottomBar = relativeLayout;
        this.adContainer = frameLayout4;
        this.optionList = recyclerView;
        this.shimmerView = shimmerFrameLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.closeIcon = imageView7;
    }

    /**
     * view must be the inflated player root with every listed ID beneath it. A child of the wrong
     * class raises ClassCastException at its cast, and a missing child ends in
     * NullPointerException.
     */
    public static PlayerScreenBinding bind(View view) {
        int viewId2131361923 = ViewIds.viewId2131361923;
        // viewId2131361923 starts as this lookup's ID and is overwritten by whichever branch below
        // fails. The throw therefore reports the first gap in lookup order.
        View dividerView = ViewBindings.findChildViewById(view, viewId2131361923);
        if (dividerView != null) {
            int viewId2131362006 = ViewIds.viewId2131362006;
            // Each lookup is nested inside the previous success, so once one view is missing, no
            // later view is searched.
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362006);
            if (linearLayout != null) {
                int viewId2131362107 = ViewIds.viewId2131362107;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, viewId2131362107);
                if (cardView != null) {
                    int viewId2131362208 = ViewIds.viewId2131362208;
                    StyledPlayerView styledPlayerView = (StyledPlayerView) ViewBindings.findChildViewById(view, viewId2131362208);
                    if (styledPlayerView != null) {
                        int viewId2131362248 = ViewIds.viewId2131362248;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362248);
                        if (frameLayout != null) {
                            int viewId2131362259 = ViewIds.viewId2131362259;
                            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362259);
                            if (frameLayout2 != null) {
                                int viewId2131362307 = ViewIds.viewId2131362307;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId2131362307);
                                if (imageView != null) {
                                    int viewId2131362374 = ViewIds.viewId2131362374;
                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362374);
                                    if (imageView2 != null) {
                                        int viewId2131362378 = ViewIds.viewId2131362378;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362378);
                                        if (imageView3 != null) {
                                            int viewId2131362387 = ViewIds.viewId2131362387;
                                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362387);
                                            if (imageView4 != null) {
                                                int viewId2131362400 = ViewIds.viewId2131362400;
                                                // The included bar is located as a plain View, so
                                                // its internal class does not matter here. Its
                                                // children are resolved in IncludedBarBinding.bind.
                                                View overlayControlsView = ViewBindings.findChildViewById(view, viewId2131362400);
                                                if (overlayControlsView != null) {
                                                    // This runs before the remaining seventeen lookups,
                                                    // so an error inside the included bar outranks any
                                                    // later missing view.
                                                    IncludedBarBinding includedBarBinding = IncludedBarBinding.bind(overlayControlsView);
                                                    int viewId2131362499 = ViewIds.viewId2131362499;
                                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362499);
                                                    if (linearLayout2 != null) {
                                                        int viewId2131362525 = ViewIds.viewId2131362525;
                                                        FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362525);
                                                        if (frameLayout3 != null) {
                                                            int viewId2131362534 = ViewIds.viewId2131362534;
                                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362534);
                                                            if (linearLayout3 != null) {
                                                                int viewId2131362556 = ViewIds.viewId2131362556;
                                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362556);
                                                                if (linearLayout4 != null) {
                                                                    int viewId2131362557 = ViewIds.viewId2131362557;
                                                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362557);
                                                                    if (linearLayout5 != null) {
                                                                        int viewId2131362559 = ViewIds.viewId2131362559;
                                                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362559);
                                                                        if (linearLayout6 != null) {
                                                                            int viewId2131362679 = ViewIds.viewId2131362679;
                                                                            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362679);
                                                                            if (imageView5 != null) {
                                                                                int viewId2131362680 = ViewIds.viewId2131362680;
                                                                                ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362680);
                                                                                if (imageView6 != null) {
                                                                                    int viewId2131362785 = ViewIds.viewId2131362785;
                                                                                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, viewId2131362785);
                                                                                    if (progressBar2 != null) {
                                                                                        int viewId2131362858 = ViewIds.viewId2131362858;
                                                                                        LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362858);
                                                                                        if (linearLayout7 != null) {
                                                                                            int viewId2131362860 = ViewIds.viewId2131362860;
                                                                                            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, viewId2131362860);
                                                                                            if (relativeLayout != null) {
                                                                                                int viewId2131362875 = ViewIds.viewId2131362875;
                                                                                                FrameLayout frameLayout4 = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362875);
                                                                                                if (frameLayout4 != null) {
                                                                                                    int viewId2131362908 = ViewIds.viewId2131362908;
                                                                                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, viewId2131362908);
                                                                                                    if (recyclerView != null) {
                                                                                                        int viewId2131362952 = ViewIds.viewId2131362952;
                                                                                                        // The shimmer ID constant recurs in
                                                                                                        // EditorScreenBinding and HomeScreenBinding. The
                                                                                                        // reuse is harmless because each search is limited
                                                                                                        // to the view passed in.
                                                                                                        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, viewId2131362952);
                                                                                                        if (shimmerFrameLayout != null) {
                                                                                                            int viewId2131363151 = ViewIds.viewId2131363151;
                                                                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId2131363151);
                                                                                                            if (textView != null) {
                                                                                                                int viewId2131363173 = ViewIds.viewId2131363173;
                                                                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, viewId2131363173);
                                                                                                                if (textView2 != null) {
                                                                                                                    int viewId2131363186 = ViewIds.viewId2131363186;
                                                                                                                    ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, viewId2131363186);
                                                                                                                    if (imageView7 != null) {
                                                                                                                        // The root cast to CoordinatorLayout happens only
                                                                                                                        // here, after all twenty-eight children are
                                                                                                                        // resolved. Argument order has to match the
                                                                                                                        // constructor's parameter list position by position.
                                                                                                                        return new PlayerScreenBinding((CoordinatorLayout) view, dividerView, linearLayout, cardView, styledPlayerView, frameLayout, frameLayout2, imageView, imageView2, imageView3, imageView4, includedBarBinding, linearLayout2, frameLayout3, linearLayout3, linearLayout4, linearLayout5, linearLayout6, imageView5, imageView6, progressBar2, linearLayout7, relativeLayout, frameLayout4, recyclerView, shimmerFrameLayout, textView, textView2, imageView7);
                                                                                                                    }
                                                                                                                    // Example: twenty-seven lookups succeed and only
                                                                                                                    // closeIcon is absent. The first ID variable takes
                                                                                                                    // viewId2131363186, and the exception message names
                                                                                                                    // that resource.
                                                                                                                    viewId2131361923 = viewId2131363186;
                                                                                                                } else {
                                                                                                                    // Reached when subtitleText, lookup twenty-seven, is
                                                                                                                    // missing. The views found before it are dropped
                                                                                                                    // because no binding is built on failure.
                                                                                                                    viewId2131361923 = viewId2131363173;
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Reached when titleText is missing. The subtitle
                                                                                                                // and closeIcon lookups never ran, so the message
                                                                                                                // says nothing about them.
                                                                                                                viewId2131361923 = viewId2131363151;
                                                                                                            }
                                                                                                        } else {
                                                                                                            // Reached when shimmerView is missing. Only this
                                                                                                            // first gap is reported, even if later views are
                                                                                                            // also absent.
                                                                                                            viewId2131361923 = viewId2131362952;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // Reached when optionList, lookup twenty-four, is
                                                                                                        // missing.
                                                                                                        viewId2131361923 = viewId2131362908;
                                                                                                    }
                                                                                                } else {
                                                                                                    // Reached when adContainer, the fourth FrameLayout,
                                                                                                    // is missing.
                                                                                                    viewId2131361923 = viewId2131362875;
                                                                                                }
                                                                                            } else {
                                                                                                // Reached when bottomBar is missing. Its class here
                                                                                                // is RelativeLayout, so another layout class at this
                                                                                                // ID fails the cast instead of reaching this branch.
                                                                                                viewId2131361923 = viewId2131362860;
                                                                                            }
                                                                                        } else {
                                                                                            // Reached when emptyState is missing. Twenty lookups
                                                                                            // succeeded before it.
                                                                                            viewId2131361923 = viewId2131362858;
                                                                                        }
                                                                                    } else {
                                                                                        // Reached when loadingBar is missing.
                                                                                        viewId2131361923 = viewId2131362785;
                                                                                    }
                                                                                } else {
                                                                                    // Reached when repeatIcon is missing.
                                                                                    viewId2131361923 = viewId2131362680;
                                                                                }
                                                                            } else {
                                                                                // Reached when muteIcon, lookup eighteen, is
                                                                                // missing.
                                                                                viewId2131361923 = viewId2131362679;
                                                                            }
                                                                        } else {
                                                                            // Reached when effectRow is missing.
                                                                            viewId2131361923 = viewId2131362559;
                                                                        }
                                                                    } else {
                                                                        // Reached when filterRow is missing.
                                                                        viewId2131361923 = viewId2131362557;
                                                                    }
                                                                } else {
                                                                    // Reached when toolRow is missing.
                                                                    viewId2131361923 = viewId2131362556;
                                                                }
                                                            } else {
                                                                // Reached when actionRow is missing.
                                                                viewId2131361923 = viewId2131362534;
                                                            }
                                                        } else {
                                                            // Reached when sheetContainer is missing.
                                                            viewId2131361923 = viewId2131362525;
                                                        }
                                                    } else {
                                                        // Reached when infoPanel is missing.
                                                        // IncludedBarBinding.bind already returned, so the
                                                        // included bar passed its own checks. Its ID
                                                        // constant binds different fields in the other two
                                                        // screen bindings.
                                                        viewId2131361923 = viewId2131362499;
                                                    }
                                                } else {
                                                    // Reached when the included bar view is missing.
                                                    // IncludedBarBinding.bind is skipped.
                                                    viewId2131361923 = viewId2131362400;
                                                }
                                            } else {
                                                // Reached when fullscreenButton, lookup ten, is
                                                // missing.
                                                viewId2131361923 = viewId2131362387;
                                            }
                                        } else {
                                            // Reached when downloadButton is missing.
                                            viewId2131361923 = viewId2131362378;
                                        }
                                    } else {
                                        // Reached when shareButton is missing.
                                        viewId2131361923 = viewId2131362374;
                                    }
                                } else {
                                    // Reached when backButton is missing. Both frame containers
                                    // before it were found.
                                    viewId2131361923 = viewId2131362307;
                                }
                            } else {
                                // Reached when overlayContainer is missing. Its ID constant is the
                                // container in CoordinatorScreenBinding.
                                viewId2131361923 = viewId2131362259;
                            }
                        } else {
                            // Reached when playerContainer is missing.
                            viewId2131361923 = viewId2131362248;
                        }
                    } else {
                        // Reached when playerView is missing. The StyledPlayerView cast ran first,
                        // so a view of another class here would have thrown ClassCastException
                        // instead.
                        viewId2131361923 = viewId2131362208;
                    }
                } else {
                    // Reached when previewCard, lookup three, is missing.
                    viewId2131361923 = viewId2131362107;
                }
            } else {
                // Reached when header, the second lookup, is missing. This is the outermost
                // reassignment, because a miss on divider skips every else.
                viewId2131361923 = viewId2131362006;
            }
        }
        // getResourceName converts the numeric ID into its resource name, so the message points
        // straight at the layout entry that is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId2131361923)));
    }

    public static PlayerScreenBinding inflate(LayoutInflater layoutInflater) {
        // Convenience overload with no parent and no attachment, so the root carries no
        // LayoutParams until a container adds it.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static PlayerScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false to the inflater keeps its return value the inflated root, which bind
        // needs. The optional attach then happens through addView and needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(LayoutIds.playerScreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the CoordinatorLayout that bind received, the same object cast there.
     */
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
