/*
 * Gives typed access to an item layout holding a card, a frame, seven image views, a
 * StyledPlayerView, two text views and two container layouts. inflate creates the view tree from
 * its layout resource, optionally adds it to a parent, and hands the root to bind. bind resolves
 * all fourteen children beneath the root in a fixed order and returns an instance only when every
 * one is found. Otherwise it throws with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import androidx.viewbinding.ViewBindings;

public final class VideoItemBinding {
    /**
     * The view passed to bind and returned by getRoot. contentLayout is a different RelativeLayout
     * found beneath it.
     */
    private final RelativeLayout rootView;

    public final CardView cardContainer;

    public final FrameLayout frameContainer;

    public final ImageView imagePrimary;

    public final ImageView imageSecondary;

    public final ImageView imageTertiary;

    public final ImageView imageQuaternary;

    public final ImageView imageQuinary;

    public final ImageView imageSenary;

    public final ImageView imageSeptenary;

    public final RelativeLayout contentLayout;

    public final StyledPlayerView videoPlayer;

    public final LinearLayout footerLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    private VideoItemBinding(RelativeLayout relativeLayout, CardView cardView, FrameLayout frameLayout,
            ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4,
            ImageView imageView5, ImageView imageView6, ImageView imageView7,
            RelativeLayout relativeLayout2, StyledPlayerView styledPlayerView,
            LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.cardContainer = cardView;
        this.frameContainer = frameLayout;
        this.imagePrimary = imageView;
        this.imageSecondary = imageView2;
        this.imageTertiary = imageView3;
        this.imageQuaternary = imageView4;
        this.imageQuinary = imageView5;
        this.imageSenary = imageView6;
        this.imageSeptenary = imageView7;
        this.contentLayout = relativeLayout2;
        this.videoPlayer = styledPlayerView;
        this.footerLayout = linearLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Since no parent is given, the root is left unattached and gets no layout params from a
     * container.
     */
    public static VideoItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static VideoItemBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the item's own root rather than the parent, which
        // bind requires.
        View root = layoutInflater.inflate(LayoutIds.videoItem, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout for the final cast. Every lookup searches only beneath it,
     * so the ids here can name other views in other layouts.
     */
    public static VideoItemBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        // Each break skips the return and falls through to the exception.
        missingId: {
            id = ViewIds.viewId2131362107;
            CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362253;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            // The seven images are checked in sequence. If both imagePrimary and imageSeptenary
            // were absent, only imagePrimary's id would be reported, because the search stops
            // there.
            id = ViewIds.viewId2131362345;
            ImageView imagePrimary = ViewBindings.findChildViewById(rootView, id);
            if (imagePrimary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362357;
            ImageView imageSecondary = ViewBindings.findChildViewById(rootView, id);
            if (imageSecondary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362361;
            ImageView imageTertiary = ViewBindings.findChildViewById(rootView, id);
            if (imageTertiary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362363;
            ImageView imageQuaternary = ViewBindings.findChildViewById(rootView, id);
            if (imageQuaternary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362374;
            ImageView imageQuinary = ViewBindings.findChildViewById(rootView, id);
            if (imageQuinary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362380;
            ImageView imageSenary = ViewBindings.findChildViewById(rootView, id);
            if (imageSenary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362389;
            ImageView imageSeptenary = ViewBindings.findChildViewById(rootView, id);
            if (imageSeptenary == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362562;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The assignment casts the found view to StyledPlayerView, so a view of another class
            // at this id raises ClassCastException instead of the missing-view error.
            id = ViewIds.viewId2131362774;
            StyledPlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362871;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363165;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363192;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded.
            return new VideoItemBinding((RelativeLayout) rootView, cardContainer, frameContainer, imagePrimary,
                    imageSecondary, imageTertiary, imageQuaternary, imageQuinary, imageSenary,
                    imageSeptenary, contentLayout, videoPlayer, footerLayout, titleText, subtitleText);
        }
        // id still holds the failed lookup's constant. A missing footer leaves viewId2131362871
        // here, and that resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
