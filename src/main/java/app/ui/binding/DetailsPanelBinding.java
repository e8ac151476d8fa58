/*
 * Binds a panel layout holding an icon, two layouts and seven text labels, giving a typed field
 * for each. inflate builds the view tree from its layout resource, optionally adds it to the given
 * parent, and passes the root to bind. bind looks up all ten child views in a fixed order under
 * the root. It either returns a complete instance or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class DetailsPanelBinding {
    /**
     * The view passed to bind and returned by getRoot. rootLayout is a separate RelativeLayout
     * found beneath it.
     */
    private final RelativeLayout rootView;

    public final ImageView iconImage;

    public final LinearLayout contentLayout;

    public final RelativeLayout rootLayout;

    public final TextView labelFirst;

    public final TextView labelSecond;

    public final TextView labelThird;

    public final TextView labelFourth;

    public final TextView labelFifth;

    public final TextView labelSixth;

    public final TextView labelSeventh;

    private DetailsPanelBinding(RelativeLayout relativeLayout, ImageView imageView,
            LinearLayout linearLayout, RelativeLayout relativeLayout2, TextView textView,
            TextView textView2, TextView textView3, TextView textView4, TextView textView5,
            TextView textView6, TextView textView7) {
        this.rootView = relativeLayout;
        this.iconImage = imageView;
        this.contentLayout = linearLayout;
        this.rootLayout = relativeLayout2;
        this.labelFirst = textView;
        this.labelSecond = textView2;
        this.labelThird = textView3;
        this.labelFourth = textView4;
        this.labelFifth = textView5;
        this.labelSixth = textView6;
        this.labelSeventh = textView7;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DetailsPanelBinding inflate(LayoutInflater layoutInflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which bind needs. The parent,
        // if any, only supplies layout params here.
        View root = layoutInflater.inflate(LayoutIds.detailsPanel, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup searches only beneath rootView, so the same id constant can name different
     * views in other layouts. rootView itself must be a RelativeLayout.
     */
    public static DetailsPanelBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        // Any break leaves this block and falls through to the exception below.
        missingId: {
            id = ViewIds.viewId2131362466;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362538;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362851;
            RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            // The seven labels are looked up in sequence. If labelFirst and labelFifth were both
            // absent, only labelFirst's id would be reported, because the search stops there.
            id = ViewIds.viewId2131363164;
            TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363175;
            TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363176;
            TextView labelThird = ViewBindings.findChildViewById(rootView, id);
            if (labelThird == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363177;
            TextView labelFourth = ViewBindings.findChildViewById(rootView, id);
            if (labelFourth == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363178;
            TextView labelFifth = ViewBindings.findChildViewById(rootView, id);
            if (labelFifth == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363179;
            TextView labelSixth = ViewBindings.findChildViewById(rootView, id);
            if (labelSixth == null) {
                break missingId;
            }

            id = ViewIds.viewId2131363192;
            TextView labelSeventh = ViewBindings.findChildViewById(rootView, id);
            if (labelSeventh == null) {
                break missingId;
            }

            return new DetailsPanelBinding((RelativeLayout) rootView, iconImage, contentLayout, rootLayout,
                    labelFirst, labelSecond, labelThird, labelFourth, labelFifth, labelSixth,
                    labelSeventh);
        }
        // id holds whichever constant was set just before the failing lookup, so its resource name
        // identifies exactly that view in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
