/*
 * Gives typed access to a row layout's two images and one linear layout, found by id under a given
 * root. bind checks the three views in turn and builds the instance only if all exist. The caller
 * supplies an already inflated root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixberix.birthday.videomaker.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ToolbarRowBinding {
    private final RelativeLayout rootView;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final LinearLayout contentLayout;

    /**
     * Same object as rootView, which bind casts into this field.
     */
    public final RelativeLayout rootLayout;

    private ToolbarRowBinding(RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2,
            LinearLayout linearLayout, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.imageFirst = imageView;
        this.imageSecond = imageView2;
        this.contentLayout = linearLayout;
        this.rootLayout = relativeLayout2;
    }

    /**
     * rootView must be a RelativeLayout. The search stops at the first absent view and names only
     * that one.
     */
    public static ToolbarRowBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        missingId: {
            id = ViewIds.viewId2131362060;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362307;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362549;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is cast rather than looked up because findChildViewById does not match the
            // root itself.
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            return new ToolbarRowBinding((RelativeLayout) rootView, imageFirst, imageSecond, contentLayout,
                    rootLayout);
        }
        // If only contentLayout is absent, id is viewId2131362549 and that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
