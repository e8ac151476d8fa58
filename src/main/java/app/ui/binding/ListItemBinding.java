/*
 * Holds typed references to the views of one list row, found once by id so callers avoid repeated
 * lookups. inflate builds the row's tree and passes its root to bind; bind can also wrap a row
 * view that already exists, and it never returns a binding with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public final class ListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final ImageView playOverlay;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final RelativeLayout box;

  @NonNull
  public final TextView trackName;

  private ListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView thumb,
      @NonNull ImageView playOverlay, @NonNull LinearLayout row, @NonNull RelativeLayout box,
      @NonNull TextView trackName) {
    this.rootView = rootView;
    this.thumb = thumb;
    this.playOverlay = playOverlay;
    this.row = row;
    this.box = box;
    this.trackName = trackName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the row's own root rather than the parent;
    // a given parent still supplies matching layout params.
    View root = inflater.inflate(LayoutIds.listItem, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw with id still holding that view's id. For example,
    // if thumb and playOverlay are found but row is not, the message names row.
    missingId: {
      id = ViewIds.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = ViewIds.playOverlay;
      ImageView playOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playOverlay == null) {
        break missingId;
      }

      id = ViewIds.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = ViewIds.box;
      RelativeLayout box = ViewBindings.findChildViewById(rootView, id);
      if (box == null) {
        break missingId;
      }

      id = ViewIds.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException here,
      // after all lookups have succeeded.
      return new ListItemBinding((LinearLayout) rootView, thumb, playOverlay, row, box,
          trackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
