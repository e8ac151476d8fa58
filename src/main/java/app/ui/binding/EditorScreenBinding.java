/*
 * Holds typed references to the children of the editor panel layout, resolved once from a view
 * that is already inflated. bind walks thirty lookups in a fixed sequence, each nested inside the
 * previous success, and calls the private constructor only after all of them succeed. The first
 * lookup that returns null unwinds through the else chain, which copies that lookup's ID into the
 * first ID variable for a single exception at the end. The type has no inflate method, so it is
 * built only from a view inflated elsewhere, as CoordinatorScreenBinding does with its included
 * panel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.PreviewImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

public final class EditorScreenBinding {
    /**
     * This is the view passed to bind, narrowed to RelativeLayout. Unlike
     * CoordinatorScreenBinding, HomeScreenBinding and PlayerScreenBinding, this class has no
     * getRoot accessor, so callers reach the panel only through its child fields.
     */
    private final RelativeLayout rootView;
    public final FrameLayout adContainer;
    /**
     * divider and footerDivider are bound as plain View with no cast, so any widget class at those
     * IDs is accepted.
     */
    public final View divider;
    public final View footerDivider;
    public final ImageView closeIcon;
    public final ImageView playIcon;
    public final LinearLayout bottomBar;
    public final LinearLayout cropButton;
    public final LinearLayout deleteButton;
    public final LinearLayout effectPanel;
    public final LinearLayout filterButton;
    public final LinearLayout musicPanel;
    public final LinearLayout overlayPanel;
    public final LinearLayout saveButton;
    public final LinearLayout shareButton;
    public final LinearLayout stickerPanel;
    public final LinearLayout textPanel;
    public final LinearLayout topBar;
    public final LinearLayout transitionPanel;
    public final PreviewImageView previewImage;
    public final ProgressBar progressBar;
    public final RecyclerView thumbnailList;
    public final RecyclerView toolList;
    public final RelativeLayout playbackBar;
    public final SeekBar volumeSeekBar;
    public final ShimmerFrameLayout loadingShimmer;
    public final TabLayout tabLayout;
    public final TextView durationText;
    public final TextView titleText;
    /**
     * This is a nested binding, not a widget: ToolbarRowBinding.bind builds it from the view found
     * at its ID, and it is stored as returned.
     */
    public final ToolbarRowBinding controls;
    public final ViewPager2 viewPager;

    /**
     * Parameters arrive in lookup order, not in the order the fields are declared, and thirteen of
     * them are LinearLayout. Swapping two same-typed arguments in bind still compiles, so these
     * assignments are the only record of which found view lands in which field.
     */
    private EditorScreenBinding(RelativeLayout relativeLayout, View view, LinearLayout linearLayout, LinearLayout linearLayout2, ViewPager2 viewPager2, FrameLayout frameLayout, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, ToolbarRowBinding toolbarRowBinding, ImageView imageView, ImageView imageView2, LinearLayout linearLayout8, LinearLayout linearLayout9, LinearLayout linearLayout10, LinearLayout linearLayout11, LinearLayout linearLayout12, LinearLayout linearLayout13, PreviewImageView previewImageView, ProgressBar progressBar2, RecyclerView recyclerView, RecyclerView recyclerView2, SeekBar seekBar, RelativeLayout relativeLayout2, ShimmerFrameLayout shimmerFrameLayout, TabLayout tabLayout2, TextView textView, TextView textView2, View view2) {
        this.rootView = relativeLayout;
        this.divider = view;
        this.topBar = linearLayout;
        this.bottomBar = linearLayout2;
        this.viewPager = viewPager2;
        this.adContainer = frameLayout;
        this.shareButton = linearLayout3;
        this.saveButton = linearLayout4;
        this.deleteButton = linearLayout5;
        this.cropButton = linearLayout6;
        this.filterButton = linearLayout7;
        this.controls = toolbarRowBinding;
        this.playIcon = imageView;
        this.closeIcon = imageView2;
        this.musicPanel = linearLayout8;
        this.textPanel = linearLayout9;
        this.stickerPanel = linearLayout10;
        this.effectPanel = linearLayout11;
        this.transitionPanel = linearLayout12;
        this.overlayPanel = linearLayout13;
        this.previewImage = previewImageView;
        this.progressBar = progressBar2;
        this.thumbnailList = recyclerView;
        this.toolList = recyclerView2;
        this.volumeSeekBar = seekBar;
        this.playbackBar = relativeLayout2;
        this.loadingShimmer = shimmerFrameLayout;
        this.tabLayout = tabLayout2;
        this.titleText = textView;
        this.durationText = textView2;
        this.footerDivider = view2;
    }

    /**
     * view must be the panel's RelativeLayout root with every listed ID somewhere beneath it. A
     * child of the wrong class raises ClassCastException at its cast, and a missing child ends in
     * the NullPointerException at the bottom. Nothing is built in either case.
     */
    public static EditorScreenBinding bind(View view) {
        int viewId2131361923 = ViewIds.viewId2131361923;
        // viewId2131361923 starts as this lookup's own ID, so a miss here reaches the throw with
        // no reassignment. Each later failing branch overwrites it with the ID that just returned
        // null.
        View dividerView = ViewBindings.findChildViewById(view, viewId2131361923);
        if (dividerView != null) {
            int viewId2131361982 = ViewIds.viewId2131361982;
            // The fetch and the cast happen in one step. The cast runs before the null check, so a
            // view with the right ID but another class fails with ClassCastException rather than
            // the missing-view message.
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131361982);
            if (linearLayout != null) {
                int viewId2131362081 = ViewIds.viewId2131362081;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362081);
                if (linearLayout2 != null) {
                    int viewId2131362236 = ViewIds.viewId2131362236;
                    ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, viewId2131362236);
                    if (viewPager2 != null) {
                        int viewId2131362248 = ViewIds.viewId2131362248;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362248);
                        if (frameLayout != null) {
                            int viewId2131362247 = ViewIds.viewId2131362247;
                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362247);
                            if (linearLayout3 != null) {
                                int viewId2131362299 = ViewIds.viewId2131362299;
                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362299);
                                if (linearLayout4 != null) {
                                    int viewId2131362300 = ViewIds.viewId2131362300;
                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362300);
                                    if (linearLayout5 != null) {
                                        int viewId2131362301 = ViewIds.viewId2131362301;
                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362301);
                                        if (linearLayout6 != null) {
                                            int viewId2131362302 = ViewIds.viewId2131362302;
                                            LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362302);
                                            if (linearLayout7 != null) {
                                                int viewId2131362400 = ViewIds.viewId2131362400;
                                                // The included row is fetched as a plain View and
                                                // handed on whole; its inner views are resolved by
                                                // ToolbarRowBinding.bind, not here.
                                                View controlsView = ViewBindings.findChildViewById(view, viewId2131362400);
                                                if (controlsView != null) {
                                                    // This nested bind runs before the remaining
                                                    // nineteen lookups, so any error it raises is
                                                    // reported ahead of a view missing further down this
                                                    // method.
                                                    ToolbarRowBinding toolbarRowBinding2 = ToolbarRowBinding.bind(controlsView);
                                                    int viewId2131362429 = ViewIds.viewId2131362429;
                                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId2131362429);
                                                    if (imageView != null) {
                                                        int viewId2131362434 = ViewIds.viewId2131362434;
                                                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, viewId2131362434);
                                                        if (imageView2 != null) {
                                                            int viewId2131362499 = ViewIds.viewId2131362499;
                                                            LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362499);
                                                            if (linearLayout8 != null) {
                                                                int viewId2131362508 = ViewIds.viewId2131362508;
                                                                LinearLayout linearLayout9 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362508);
                                                                if (linearLayout9 != null) {
                                                                    int viewId2131362493 = ViewIds.viewId2131362493;
                                                                    LinearLayout linearLayout10 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362493);
                                                                    if (linearLayout10 != null) {
                                                                        int viewId2131362520 = ViewIds.viewId2131362520;
                                                                        LinearLayout linearLayout11 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362520);
                                                                        if (linearLayout11 != null) {
                                                                            int viewId2131362524 = ViewIds.viewId2131362524;
                                                                            LinearLayout linearLayout12 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362524);
                                                                            if (linearLayout12 != null) {
                                                                                int viewId2131362704 = ViewIds.viewId2131362704;
                                                                                LinearLayout linearLayout13 = (LinearLayout) ViewBindings.findChildViewById(view, viewId2131362704);
                                                                                if (linearLayout13 != null) {
                                                                                    int viewId2131362782 = ViewIds.viewId2131362782;
                                                                                    // PreviewImageView is an app class, so the layout
                                                                                    // must declare that class, or a subclass of it, at
                                                                                    // this ID for the cast to pass.
                                                                                    PreviewImageView previewImageView = (PreviewImageView) ViewBindings.findChildViewById(view, viewId2131362782);
                                                                                    if (previewImageView != null) {
                                                                                        int viewId2131362793 = ViewIds.viewId2131362793;
                                                                                        ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, viewId2131362793);
                                                                                        if (progressBar2 != null) {
                                                                                            int viewId2131362898 = ViewIds.viewId2131362898;
                                                                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, viewId2131362898);
                                                                                            if (recyclerView != null) {
                                                                                                int viewId2131362903 = ViewIds.viewId2131362903;
                                                                                                RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, viewId2131362903);
                                                                                                if (recyclerView2 != null) {
                                                                                                    int viewId2131362917 = ViewIds.viewId2131362917;
                                                                                                    SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, viewId2131362917);
                                                                                                    if (seekBar != null) {
                                                                                                        int viewId2131362919 = ViewIds.viewId2131362919;
                                                                                                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, viewId2131362919);
                                                                                                        if (relativeLayout != null) {
                                                                                                            int viewId2131362952 = ViewIds.viewId2131362952;
                                                                                                            // ShimmerFrameLayout comes from the Shimmer library.
                                                                                                            // The same ID constant also names the shimmer in
                                                                                                            // HomeScreenBinding and PlayerScreenBinding. That
                                                                                                            // reuse is harmless because each search is confined
                                                                                                            // to the view hierarchy passed in.
                                                                                                            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, viewId2131362952);
                                                                                                            if (shimmerFrameLayout != null) {
                                                                                                                int viewId2131363019 = ViewIds.viewId2131363019;
                                                                                                                TabLayout tabLayout2 = (TabLayout) ViewBindings.findChildViewById(view, viewId2131363019);
                                                                                                                if (tabLayout2 != null) {
                                                                                                                    int viewId2131363107 = ViewIds.viewId2131363107;
                                                                                                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId2131363107);
                                                                                                                    if (textView != null) {
                                                                                                                        int viewId2131363122 = ViewIds.viewId2131363122;
                                                                                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, viewId2131363122);
                                                                                                                        if (textView2 != null) {
                                                                                                                            int viewId2131363228 = ViewIds.viewId2131363228;
                                                                                                                            View footerDividerView = ViewBindings.findChildViewById(view, viewId2131363228);
                                                                                                                            if (footerDividerView != null) {
                                                                                                                                // The root is cast to RelativeLayout only here,
                                                                                                                                // after all thirty children are found, so a wrong
                                                                                                                                // root class shows up only when the layout is
                                                                                                                                // otherwise complete. Arguments must match the
                                                                                                                                // constructor's parameter list position by position.
                                                                                                                                return new EditorScreenBinding((RelativeLayout) view, dividerView, linearLayout, linearLayout2, viewPager2, frameLayout, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, toolbarRowBinding2, imageView, imageView2, linearLayout8, linearLayout9, linearLayout10, linearLayout11, linearLayout12, linearLayout13, previewImageView, progressBar2, recyclerView, recyclerView2, seekBar, relativeLayout, shimmerFrameLayout, tabLayout2, textView, textView2, footerDividerView);
                                                                                                                            }
                                                                                                                            // Worked case: twenty-nine lookups succeed and only
                                                                                                                            // footerDivider is absent. The chain reaches this
                                                                                                                            // line, the first ID variable now holds
                                                                                                                            // viewId2131363228, and the exception names that
                                                                                                                            // resource.
                                                                                                                            viewId2131361923 = viewId2131363228;
                                                                                                                        } else {
                                                                                                                            // Reached when durationText, lookup twenty-nine, is
                                                                                                                            // missing. From here outward, each else records the
                                                                                                                            // ID whose lookup just returned null and falls
                                                                                                                            // through to the shared throw.
                                                                                                                            viewId2131361923 = viewId2131363122;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        // Reached when titleText is missing. durationText
                                                                                                                        // and footerDivider were never searched, so the
                                                                                                                        // message says nothing about them.
                                                                                                                        viewId2131361923 = viewId2131363107;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    // Reached when tabLayout is missing. The TabLayout
                                                                                                                    // cast already ran, so a view of another class at
                                                                                                                    // this ID would have failed earlier with
                                                                                                                    // ClassCastException.
                                                                                                                    viewId2131361923 = viewId2131363019;
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Reached when loadingShimmer, lookup twenty-six, is
                                                                                                                // missing. Only the first gap in lookup order is
                                                                                                                // ever reported, even if several views are absent.
                                                                                                                viewId2131361923 = viewId2131362952;
                                                                                                            }
                                                                                                        } else {
                                                                                                            // Reached when playbackBar is missing. Because its
                                                                                                            // class here is RelativeLayout, a different layout
                                                                                                            // class at this ID fails the cast instead of
                                                                                                            // reaching this branch.
                                                                                                            viewId2131361923 = viewId2131362919;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // Reached when volumeSeekBar is missing, after both
                                                                                                        // RecyclerViews were found.
                                                                                                        viewId2131361923 = viewId2131362917;
                                                                                                    }
                                                                                                } else {
                                                                                                    // Reached when toolList, the second RecyclerView, is
                                                                                                    // missing. thumbnailList was found but is discarded
                                                                                                    // with everything else.
                                                                                                    viewId2131361923 = viewId2131362903;
                                                                                                }
                                                                                            } else {
                                                                                                // Reached when thumbnailList, lookup twenty-two, is
                                                                                                // missing.
                                                                                                viewId2131361923 = viewId2131362898;
                                                                                            }
                                                                                        } else {
                                                                                            // Reached when progressBar is missing. Twenty
                                                                                            // lookups, including previewImage, succeeded before
                                                                                            // it.
                                                                                            viewId2131361923 = viewId2131362793;
                                                                                        }
                                                                                    } else {
                                                                                        // Reached when previewImage is missing, or when the
                                                                                        // view at its ID is null after the cast.
                                                                                        viewId2131361923 = viewId2131362782;
                                                                                    }
                                                                                } else {
                                                                                    // Reached when overlayPanel, the last of the six
                                                                                    // panel LinearLayouts, is missing.
                                                                                    viewId2131361923 = viewId2131362704;
                                                                                }
                                                                            } else {
                                                                                // Reached when transitionPanel is missing.
                                                                                viewId2131361923 = viewId2131362524;
                                                                            }
                                                                        } else {
                                                                            // Reached when effectPanel is missing.
                                                                            viewId2131361923 = viewId2131362520;
                                                                        }
                                                                    } else {
                                                                        // Reached when stickerPanel is missing. The
                                                                        // musicPanel and textPanel lookups before it
                                                                        // succeeded.
                                                                        viewId2131361923 = viewId2131362493;
                                                                    }
                                                                } else {
                                                                    // Reached when textPanel, lookup fifteen, is
                                                                    // missing.
                                                                    viewId2131361923 = viewId2131362508;
                                                                }
                                                            } else {
                                                                // Reached when musicPanel is missing. Its ID
                                                                // constant also appears in HomeScreenBinding and
                                                                // PlayerScreenBinding, where it binds different
                                                                // fields.
                                                                viewId2131361923 = viewId2131362499;
                                                            }
                                                        } else {
                                                            // Reached when closeIcon is missing. The nested
                                                            // ToolbarRowBinding was already built and is
                                                            // dropped.
                                                            viewId2131361923 = viewId2131362434;
                                                        }
                                                    } else {
                                                        // Reached when playIcon, the first lookup after the
                                                        // nested bind, is missing. ToolbarRowBinding.bind
                                                        // has therefore already succeeded.
                                                        viewId2131361923 = viewId2131362429;
                                                    }
                                                } else {
                                                    // Reached when the included controls view is
                                                    // missing. ToolbarRowBinding.bind is never called in
                                                    // this case.
                                                    viewId2131361923 = viewId2131362400;
                                                }
                                            } else {
                                                // Reached when filterButton, lookup ten, is missing.
                                                viewId2131361923 = viewId2131362302;
                                            }
                                        } else {
                                            // Reached when cropButton is missing.
                                            viewId2131361923 = viewId2131362301;
                                        }
                                    } else {
                                        // Reached when deleteButton is missing.
                                        viewId2131361923 = viewId2131362300;
                                    }
                                } else {
                                    // Reached when saveButton is missing.
                                    viewId2131361923 = viewId2131362299;
                                }
                            } else {
                                // Reached when shareButton is missing. The five views before it
                                // were found.
                                viewId2131361923 = viewId2131362247;
                            }
                        } else {
                            // Reached when adContainer is missing. Its ID constant binds
                            // playerContainer in PlayerScreenBinding, and neither binding affects
                            // the other.
                            viewId2131361923 = viewId2131362248;
                        }
                    } else {
                        // Reached when the ViewPager2 lookup, the fourth, returns null.
                        viewId2131361923 = viewId2131362236;
                    }
                } else {
                    // Reached when bottomBar, the third lookup, is missing.
                    viewId2131361923 = viewId2131362081;
                }
            } else {
                // Reached when topBar, the second lookup, is missing. This is the outermost
                // reassignment, since a miss on divider skips every else.
                viewId2131361923 = viewId2131361982;
            }
        }
        // getResourceName turns the numeric ID into its resource name for the message. The
        // exception class is NullPointerException even though no null was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId2131361923)));
    }
}
