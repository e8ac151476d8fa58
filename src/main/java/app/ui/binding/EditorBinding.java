/*
 * Builds a typed holder for the views of the editor layout, either by inflating that layout or by
 * wrapping a root that is already inflated. Both inflate overloads end in bind. bind looks up 21
 * views by id under the root, wraps the included bar in its own binding, and passes everything to
 * the private constructor. If any view is missing, bind throws instead of returning, and every
 * field is final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private, so each view field has already
 * passed a null check.
 */
public final class EditorBinding {
    /**
     * The layout's root is kept private and exposed only through getRoot; bind casts it to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final FrameLayout imageContainer;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final LinearLayout layoutMiddle;

    @NonNull
    public final LinearLayout layoutBottom;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView imageView;

    /**
     * Holds the result of IncludedBarBinding.bind on the included bar view, not the view itself.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final ImageView imageViewLeft;

    @NonNull
    public final ImageView imageViewRight;

    @NonNull
    public final ImageView imageViewTop;

    @NonNull
    public final ImageView imageViewBottom;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final EditText inputTextSecond;

    /**
     * Only stores references that bind has already checked; it does no lookups or validation of
     * its own.
     */
    private EditorBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout headerLayout,
        @NonNull FrameLayout imageContainer, @NonNull LinearLayout layoutTop,
        @NonNull LinearLayout layoutMiddle, @NonNull LinearLayout layoutBottom,
        @NonNull TextView titleText, @NonNull EditText inputText,
        @NonNull FrameLayout frameContainer, @NonNull CardView cardView,
        @NonNull ImageView imageView, @NonNull IncludedBarBinding includedBar,
        @NonNull ImageView imageViewLeft, @NonNull ImageView imageViewRight,
        @NonNull ImageView imageViewTop, @NonNull ImageView imageViewBottom,
        @NonNull RecyclerView recyclerView, @NonNull TextView labelText,
        @NonNull LinearLayout footerLayout, @NonNull TextView subtitleText,
        @NonNull TextView captionText, @NonNull EditText inputTextSecond) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.imageContainer = imageContainer;
        this.layoutTop = layoutTop;
        this.layoutMiddle = layoutMiddle;
        this.layoutBottom = layoutBottom;
        this.titleText = titleText;
        this.inputText = inputText;
        this.frameContainer = frameContainer;
        this.cardView = cardView;
        this.imageView = imageView;
        this.includedBar = includedBar;
        this.imageViewLeft = imageViewLeft;
        this.imageViewRight = imageViewRight;
        this.imageViewTop = imageViewTop;
        this.imageViewBottom = imageViewBottom;
        this.recyclerView = recyclerView;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.inputTextSecond = inputTextSecond;
    }

    /**
     * Returns the same root object that bind received, typed as RelativeLayout.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the inflater cannot build layout params for the root, so the root's
     * layout attributes are dropped until it is added to a parent.
     */
    @NonNull
    public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, otherwise the addView call below
     * throws NullPointerException.
     */
    @NonNull
    public static EditorBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding the view by hand below keeps root pointing at the inflated
        // layout itself. With true, the inflater would return the parent instead, and bind would
        // search and cast the wrong view.
        View root = inflater.inflate(com.ixberix.birthday.videomaker.LayoutIds.editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups search only the root's descendants, not the root itself, so rootView must be the
     * editor layout's root.
     */
    @NonNull
    public static EditorBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up; after a break it still names the missing view,
        // which the error message uses.
        int id;
        // Labeled block: the first failed lookup breaks out to the throw below and skips all later
        // lookups. Example: if titleText is absent, the first five lookups succeed, id holds the
        // titleText id, and the exception names that resource.
        missingId: {
            id = com.ixberix.birthday.videomaker.ViewIds.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.imageContainer;
            FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.layoutTop;
            LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.layoutMiddle;
            LinearLayout layoutMiddle = ViewBindings.findChildViewById(rootView, id);
            if (layoutMiddle == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.layoutBottom;
            LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.inputText;
            EditText inputText = ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.includedBar;
            // Looked up as a plain View because it is the root of an included layout; a second
            // binding is built over it next.
            View includedBar = ViewBindings.findChildViewById(rootView, id);
            if (includedBar == null) {
                break missingId;
            }
            // Called only after the null check, so IncludedBarBinding.bind always receives a
            // non-null view, and any exception from it propagates from here rather than through
            // the missing-id path.
            IncludedBarBinding binding_includedBar = IncludedBarBinding.bind(includedBar);

            id = com.ixberix.birthday.videomaker.ViewIds.imageViewLeft;
            ImageView imageViewLeft = ViewBindings.findChildViewById(rootView, id);
            if (imageViewLeft == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.imageViewRight;
            ImageView imageViewRight = ViewBindings.findChildViewById(rootView, id);
            if (imageViewRight == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.imageViewTop;
            ImageView imageViewTop = ViewBindings.findChildViewById(rootView, id);
            if (imageViewTop == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.imageViewBottom;
            ImageView imageViewBottom = ViewBindings.findChildViewById(rootView, id);
            if (imageViewBottom == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = com.ixberix.birthday.videomaker.ViewIds.inputTextSecond;
            EditText inputTextSecond = ViewBindings.findChildViewById(rootView, id);
            if (inputTextSecond == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. rootView is cast here, so a root of
            // another type fails with ClassCastException rather than the missing-view error.
            return new EditorBinding((RelativeLayout) rootView, headerLayout, imageContainer,
                    layoutTop, layoutMiddle, layoutBottom, titleText, inputText, frameContainer,
                    cardView, imageView, binding_includedBar, imageViewLeft, imageViewRight,
                    imageViewTop, imageViewBottom, recyclerView, labelText, footerLayout,
                    subtitleText, captionText, inputTextSecond);
        }
        // Turns the numeric id into its full resource name in package:type/entry form, so the
        // message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing is returned on failure; a caller must handle this exception or supply a layout
        // that has every required id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
