/*
 * Looks up twenty-nine views of the home screen by id and keeps them, with the RelativeLayout
 * root, in public final fields. inflate creates the layout without a parent and passes it to bind,
 * which finds each view in turn and builds the binding only when every one is present. If any id
 * finds nothing, the first such id is turned into its resource name and reported in a
 * NullPointerException, so a layout change that drops one of these views fails here rather than
 * later, at first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ixberix.birthday.videomaker.R;

/**
 * Holds the views of the home screen (R.layout.main_screen) that HomeActivity uses: the feature
 * tiles (relative slots), the image slots, the banner row with its shimmer and the two cards.
 */
public final class MainScreenBinding {
  /**
   * The inflated root; private, and read through getRootView.
   */
  private final RelativeLayout rootView;

  public final FrameLayout frameOne;

  public final FrameLayout frameTwo;

  public final LinearLayout linearTop;

  public final ShimmerFrameLayout shimmerLayout;

  public final LinearLayout linearMiddle;

  public final CardView cardOne;

  public final CardView cardTwo;

  /**
   * Slots 2 to 6 keep the relativEslot spelling of their ids, and slots 7 to 17 use relativeSlot;
   * bind reads R.id by the same names, so field and id names must match exactly.
   */
  public final RelativeLayout relativEslot2;

  public final RelativeLayout relativEslot3;

  public final RelativeLayout relativEslot4;

  public final RelativeLayout relativEslot5;

  public final RelativeLayout relativEslot6;

  public final RelativeLayout relativeSlot7;

  public final RelativeLayout relativeSlot8;

  public final RelativeLayout relativeSlot9;

  public final RelativeLayout relativeSlot10;

  public final RelativeLayout relativeSlot11;

  public final RelativeLayout relativeSlot12;

  public final RelativeLayout relativeSlot13;

  public final RelativeLayout relativeSlot14;

  public final RelativeLayout relativeSlot15;

  public final RelativeLayout relativeSlot16;

  public final RelativeLayout relativeSlot17;

  /**
   * Only image slots 1, 9, 10, 19, 20 and 21 exist here; the numbering has gaps, and no slot
   * between these is bound.
   */
  public final ImageView imageSlot1;

  public final ImageView imageSlot9;

  public final ImageView imageSlot10;

  public final ImageView imageSlot19;

  public final ImageView imageSlot20;

  public final ImageView imageSlot21;

  /**
   * Takes views that bind has already checked to be non-null; the constructor is private, so bind
   * is the only way to build a binding.
   */
  private MainScreenBinding(RelativeLayout rootView, FrameLayout frameOne, FrameLayout frameTwo, LinearLayout linearTop, ShimmerFrameLayout shimmerLayout, LinearLayout linearMiddle, CardView cardOne, CardView cardTwo, RelativeLayout relativEslot2, RelativeLayout relativEslot3, RelativeLayout relativEslot4, RelativeLayout relativEslot5, RelativeLayout relativEslot6, RelativeLayout relativeSlot7, RelativeLayout relativeSlot8, RelativeLayout relativeSlot9, RelativeLayout relativeSlot10, RelativeLayout relativeSlot11, RelativeLayout relativeSlot12, RelativeLayout relativeSlot13, RelativeLayout relativeSlot14, RelativeLayout relativeSlot15, RelativeLayout relativeSlot16, RelativeLayout relativeSlot17, ImageView imageSlot1, ImageView imageSlot9, ImageView imageSlot10, ImageView imageSlot19, ImageView imageSlot20, ImageView imageSlot21) {
    // Only assigns fields; no view is touched, so building a binding changes nothing on screen.
    this.rootView = rootView;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.linearTop = linearTop;
    this.shimmerLayout = shimmerLayout;
    this.linearMiddle = linearMiddle;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.relativEslot2 = relativEslot2;
    this.relativEslot3 = relativEslot3;
    this.relativEslot4 = relativEslot4;
    this.relativEslot5 = relativEslot5;
    this.relativEslot6 = relativEslot6;
    this.relativeSlot7 = relativeSlot7;
    this.relativeSlot8 = relativeSlot8;
    this.relativeSlot9 = relativeSlot9;
    this.relativeSlot10 = relativeSlot10;
    this.relativeSlot11 = relativeSlot11;
    this.relativeSlot12 = relativeSlot12;
    this.relativeSlot13 = relativeSlot13;
    this.relativeSlot14 = relativeSlot14;
    this.relativeSlot15 = relativeSlot15;
    this.relativeSlot16 = relativeSlot16;
    this.relativeSlot17 = relativeSlot17;
    this.imageSlot1 = imageSlot1;
    this.imageSlot9 = imageSlot9;
    this.imageSlot10 = imageSlot10;
    this.imageSlot19 = imageSlot19;
    this.imageSlot20 = imageSlot20;
    this.imageSlot21 = imageSlot21;
  }

  /**
   * Named getRootView, not getRoot as in IncludedBarBinding.
   */
  public RelativeLayout getRootView() {
    return rootView;
  }

  public static MainScreenBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not applied and the view is not
    // attached; the caller must add getRootView to a window or parent.
    return bind(inflater.inflate(R.layout.main_screen, null, false));
  }

  public static MainScreenBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, and any break jumps past the constructor to the error that
    // reports that id.
    missingId: {
      // The checks run in field order, so when several views are missing only the first one is
      // reported, frameOne before frameTwo and so on.
      id = R.id.frameOne;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = R.id.frameTwo;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = R.id.linearTop;
      LinearLayout linearTop = ViewBindings.findChildViewById(rootView, id);
      if (linearTop == null) {
        break missingId;
      }

      // The typed local makes a view of another class under this id throw ClassCastException here
      // instead of reaching the null check.
      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.linearMiddle;
      LinearLayout linearMiddle = ViewBindings.findChildViewById(rootView, id);
      if (linearMiddle == null) {
        break missingId;
      }

      id = R.id.cardOne;
      CardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = R.id.cardTwo;
      CardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.relativEslot2;
      RelativeLayout relativEslot2 = ViewBindings.findChildViewById(rootView, id);
      if (relativEslot2 == null) {
        break missingId;
      }

      id = R.id.relativEslot3;
      RelativeLayout relativEslot3 = ViewBindings.findChildViewById(rootView, id);
      if (relativEslot3 == null) {
        break missingId;
      }

      id = R.id.relativEslot4;
      RelativeLayout relativEslot4 = ViewBindings.findChildViewById(rootView, id);
      if (relativEslot4 == null) {
        break missingId;
      }

      id = R.id.relativEslot5;
      RelativeLayout relativEslot5 = ViewBindings.findChildViewById(rootView, id);
      if (relativEslot5 == null) {
        break missingId;
      }

      id = R.id.relativEslot6;
      RelativeLayout relativEslot6 = ViewBindings.findChildViewById(rootView, id);
      if (relativEslot6 == null) {
        break missingId;
      }

      id = R.id.relativeSlot7;
      RelativeLayout relativeSlot7 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot7 == null) {
        break missingId;
      }

      id = R.id.relativeSlot8;
      RelativeLayout relativeSlot8 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot8 == null) {
        break missingId;
      }

      id = R.id.relativeSlot9;
      RelativeLayout relativeSlot9 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot9 == null) {
        break missingId;
      }

      id = R.id.relativeSlot10;
      RelativeLayout relativeSlot10 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot10 == null) {
        break missingId;
      }

      id = R.id.relativeSlot11;
      RelativeLayout relativeSlot11 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot11 == null) {
        break missingId;
      }

      id = R.id.relativeSlot12;
      RelativeLayout relativeSlot12 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot12 == null) {
        break missingId;
      }

      id = R.id.relativeSlot13;
      RelativeLayout relativeSlot13 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot13 == null) {
        break missingId;
      }

      id = R.id.relativeSlot14;
      RelativeLayout relativeSlot14 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot14 == null) {
        break missingId;
      }

      id = R.id.relativeSlot15;
      RelativeLayout relativeSlot15 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot15 == null) {
        break missingId;
      }

      id = R.id.relativeSlot16;
      RelativeLayout relativeSlot16 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot16 == null) {
        break missingId;
      }

      id = R.id.relativeSlot17;
      RelativeLayout relativeSlot17 = ViewBindings.findChildViewById(rootView, id);
      if (relativeSlot17 == null) {
        break missingId;
      }

      // The image slots are checked last, after the sixteen relative slots.
      id = R.id.imageSlot1;
      ImageView imageSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot1 == null) {
        break missingId;
      }

      id = R.id.imageSlot9;
      ImageView imageSlot9 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot9 == null) {
        break missingId;
      }

      id = R.id.imageSlot10;
      ImageView imageSlot10 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot10 == null) {
        break missingId;
      }

      id = R.id.imageSlot19;
      ImageView imageSlot19 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot19 == null) {
        break missingId;
      }

      id = R.id.imageSlot20;
      ImageView imageSlot20 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot20 == null) {
        break missingId;
      }

      // The final lookup; a missing imageSlot21 is reported only when every earlier view was
      // found.
      id = R.id.imageSlot21;
      ImageView imageSlot21 = ViewBindings.findChildViewById(rootView, id);
      if (imageSlot21 == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeeded; the root is cast to RelativeLayout,
      // which throws ClassCastException if the layout's root is of another class.
      return new MainScreenBinding((RelativeLayout) rootView, frameOne, frameTwo, linearTop, shimmerLayout, linearMiddle, cardOne, cardTwo, relativEslot2, relativEslot3, relativEslot4, relativEslot5, relativEslot6, relativeSlot7, relativeSlot8, relativeSlot9, relativeSlot10, relativeSlot11, relativeSlot12, relativeSlot13, relativeSlot14, relativeSlot15, relativeSlot16, relativeSlot17, imageSlot1, imageSlot9, imageSlot10, imageSlot19, imageSlot20, imageSlot21);
    }
    // id still holds the id of the lookup that failed; getResourceName turns it into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
