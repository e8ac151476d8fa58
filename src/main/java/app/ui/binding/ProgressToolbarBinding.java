/*
 * Gives typed access to a screen layout holding a toolbar, a progress bar, a StyledPlayerView,
 * five images, three labels and several container layouts. inflate builds the tree from its layout
 * resource, optionally attaches it to a parent, and passes the root to bind. bind resolves fifteen
 * children in a fixed order and takes the root itself for rootLayout. It returns an instance only
 * when every lookup succeeds; otherwise it throws with the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ProgressToolbarBinding {
    /**
     * The view passed to bind and returned by getRoot. rootLayout holds the same object.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout contentLayout;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ImageView imageThird;

    public final ImageView imageFourth;

    public final ImageView imageFifth;

    public final LinearLayout topLayout;

    public final LinearLayout bottomLayout;

    public final StyledPlayerView videoPlayer;

    public final LinearLayout controlsLayout;

    public final RelativeLayout rootLayout;

    public final SmoothProgressBar progressBar;

    public final Toolbar toolbar;

    public final TextView labelFirst;

    public final TextView labelSecond;

    public final TextView labelThird;

    private ProgressToolbarBinding(RelativeLayout relativeLayout, RelativeLayout contentLayout,
            ImageView imageFirst, ImageView imageSecond, ImageView imageThird, ImageView imageFourth,
            ImageView imageFifth, LinearLayout topLayout, LinearLayout bottomLayout,
            StyledPlayerView videoPlayer, LinearLayout controlsLayout, RelativeLayout rootLayout,
            SmoothProgressBar progressBar, Toolbar toolbar, TextView labelFirst, TextView labelSecond,
            TextView labelThird) {
        this.rootView = relativeLayout;
        this.contentLayout = contentLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.videoPlayer = videoPlayer;
        this.controlsLayout = controlsLayout;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ProgressToolbarBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root rather than the parent, which is
        // what bind must receive.
        View root = layoutInflater.inflate(LayoutIds.progressToolbar, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups search only beneath rootView, which must be a RelativeLayout. They stop at the first
     * absent view, so the exception never names more than one id.
     */
    public static ProgressToolbarBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        // Each break jumps past the return straight to the exception.
        missingId: {
            id = ViewIds.viewId2131362135;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362355;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362374;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362380;
            ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
            if (imageThird == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362385;
            ImageView imageFourth = ViewBindings.findChildViewById(rootView, id);
            if (imageFourth == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362389;
            ImageView imageFifth = ViewBindings.findChildViewById(rootView, id);
            if (imageFifth == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362516;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362573;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362774;
            // The assignment casts the found view to StyledPlayerView, so a view of another class
            // at this id raises ClassCastException rather than the missing-view error.
            StyledPlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362878;
            LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            // Taken by cast because findChildViewById does not match the root itself. A root that
            // is not a RelativeLayout fails here, before the progress bar is checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            id = ViewIds.viewId2131362966;
            SmoothProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363075;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363165;
            TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363195;
            TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363206;
            TextView labelThird = ViewBindings.findChildViewById(rootView, id);
            if (labelThird == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups succeed. rootView and rootLayout are passed
            // as the same object.
            return new ProgressToolbarBinding((RelativeLayout) rootView, contentLayout, imageFirst, imageSecond,
                    imageThird, imageFourth, imageFifth, topLayout, bottomLayout, videoPlayer, controlsLayout,
                    rootLayout, progressBar, toolbar, labelFirst, labelSecond, labelThird);
        }
        // For example, if the toolbar is absent, the sequence stopped with id set to
        // viewId2131363075, so that resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
