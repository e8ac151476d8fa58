/*
 * Gives typed access to the views of one inflated layout, looking each one up by id and failing
 * with the missing view's resource name. inflate creates the view tree, optionally adds it to a
 * parent and passes its root to bind. bind resolves every view in a fixed order and constructs the
 * instance only when all are present. One container is handed to IncludedBarBinding.bind, so its
 * children are reached through includedBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class CardWithIncludeBinding {
    /**
     * The view passed to bind and returned by getRoot. rootLayout is a different view found
     * beneath it by id.
     */
    private final RelativeLayout rootView;

    public final CardView cardContainer;

    public final FrameLayout frameContainer;

    public final LinearLayout contentLayout;

    public final RelativeLayout rootLayout;

    public final IncludedBarBinding includedBinding;

    public final TextView labelFirst;

    public final TextView labelSecond;

    private CardWithIncludeBinding(RelativeLayout relativeLayout, CardView cardView,
            FrameLayout frameLayout, LinearLayout linearLayout, RelativeLayout relativeLayout2,
            IncludedBarBinding includedBarBinding, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.cardContainer = cardView;
        this.frameContainer = frameLayout;
        this.contentLayout = linearLayout;
        this.rootLayout = relativeLayout2;
        this.includedBinding = includedBarBinding;
        this.labelFirst = textView;
        this.labelSecond = textView2;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static CardWithIncludeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CardWithIncludeBinding inflate(LayoutInflater layoutInflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root rather than the parent, while the parent can
        // still supply layout params. Attaching is done by hand just below.
        View root = layoutInflater.inflate(LayoutIds.cardWithInclude, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The first absent view ends the search, so only its name is reported even if several are
     * missing. rootView must be a RelativeLayout for the final cast.
     */
    public static CardWithIncludeBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        // Breaking out of this block skips the return and lands on the exception.
        missingId: {
            id = ViewIds.viewId2131362031;
            CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362252;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362555;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362872;
            RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362887;
            View includedBar = ViewBindings.findChildViewById(rootView, id);
            if (includedBar == null) {
                break missingId;
            }
            // The nested bar is bound before the two labels are looked up.
            IncludedBarBinding includedBinding = IncludedBarBinding.bind(includedBar);

            id = ViewIds.viewId2131363160;
            TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363180;
            TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }

            return new CardWithIncludeBinding((RelativeLayout) rootView, cardContainer, frameContainer,
                    contentLayout, rootLayout, includedBinding, labelFirst, labelSecond);
        }
        // id still holds the failed lookup's value. If the frame container is absent, id is
        // viewId2131362252 and that resource's name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
