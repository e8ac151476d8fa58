/*
 * Gives typed access to a header layout's two images and title text, found by id under a given
 * root. bind checks each view in turn and builds the instance only if all exist; otherwise it
 * throws naming the first absent id. Only bind is offered, so the caller inflates the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.birthday.videomaker.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class PreviewHeaderBinding {
    private final RelativeLayout rootView;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    /**
     * Refers to the same object as rootView, since bind casts the root itself into this field.
     */
    public final RelativeLayout rootLayout;

    public final TextView titleText;

    private PreviewHeaderBinding(RelativeLayout relativeLayout, ImageView imageView,
            ImageView imageView2, RelativeLayout relativeLayout2, TextView textView) {
        this.rootView = relativeLayout;
        this.imageFirst = imageView;
        this.imageSecond = imageView2;
        this.rootLayout = relativeLayout2;
        this.titleText = textView;
    }

    /**
     * rootView must be a RelativeLayout. The cast happens before the title lookup, so a root of
     * another type fails there with a ClassCastException.
     */
    public static PreviewHeaderBinding bind(View rootView) {
        // id always holds the view being looked up, so a missing one can be named below.
        int id;
        missingId: {
            id = ViewIds.viewId2131362060;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst == null) {
                break missingId;
            }

            id = ViewIds.viewId2131362549;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            // findChildViewById does not match the root view itself, so the root is taken by cast
            // instead of by lookup.
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            id = ViewIds.viewId2131363192;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new PreviewHeaderBinding((RelativeLayout) rootView, imageFirst, imageSecond, rootLayout,
                    titleText);
        }
        // If only the title is absent, id is viewId2131363192 here and that resource's name goes
        // into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
