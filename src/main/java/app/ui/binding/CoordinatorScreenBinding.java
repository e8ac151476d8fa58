/*
 * Gives callers direct fields for a coordinator screen whose root holds a frame container and an
 * included editor panel. inflate builds the view tree from LayoutIds.coordinatorScreen and passes
 * the root to bind. bind finds the two children in order, turns the panel view into an
 * EditorScreenBinding, and throws if either child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public final class CoordinatorScreenBinding {
    private final CoordinatorLayout rootView;
    public final FrameLayout container;
    public final CoordinatorLayout coordinator;
    public final EditorScreenBinding panel;

    /**
     * bind passes the same root object as both the first and the last argument, so rootView and
     * coordinator refer to one CoordinatorLayout.
     */
    private CoordinatorScreenBinding(CoordinatorLayout editorPickerActivity, FrameLayout frameLayout, EditorScreenBinding editorScreenBinding, CoordinatorLayout coordinatorLayout) {
        this.rootView = editorPickerActivity;
        this.container = frameLayout;
        this.panel = editorScreenBinding;
        this.coordinator = coordinatorLayout;
    }

    public static CoordinatorScreenBinding bind(View view) {
        int viewId2131362259 = ViewIds.viewId2131362259;
        // viewId2131362259 also carries the ID of whichever lookup fails, so the single throw
        // below can name it. If this first lookup fails, the variable already holds the right
        // value.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, viewId2131362259);
        if (frameLayout != null) {
            int viewId2131362306 = ViewIds.viewId2131362306;
            View panelView = ViewBindings.findChildViewById(view, viewId2131362306);
            if (panelView != null) {
                // EditorScreenBinding.bind throws its own exception for a view missing inside the
                // panel. Such a failure stops construction here, and the message names that inner
                // ID.
                return new CoordinatorScreenBinding((CoordinatorLayout) view, frameLayout, EditorScreenBinding.bind(panelView), (CoordinatorLayout) view);
            }
            viewId2131362259 = viewId2131362306;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId2131362259)));
    }

    public static CoordinatorScreenBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static CoordinatorScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(LayoutIds.coordinatorScreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
