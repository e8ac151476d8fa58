/*
 * Binds the card_item_layout tree: a LinearLayout root holding a MaterialCardView, two images and
 * four text views, all of them required. inflate creates the tree and passes its root to bind.
 * bind looks the seven children up in a fixed order and builds the instance only when all of them
 * are found. A missing child throws a NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.R;
import com.google.android.material.card.MaterialCardView;

public final class CardItemBinding {
  private final LinearLayout rootView;

  public final MaterialCardView cardView;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final TextView textOne;

  public final TextView textTwo;

  public final TextView textThree;

  public final TextView textFour;

  private CardItemBinding(LinearLayout rootView, MaterialCardView cardView, ImageView imageOne,
      ImageView imageTwo, TextView textOne, TextView textTwo, TextView textThree,
      TextView textFour) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent-less overload exists here, so callers must supply a parent and the flag; a true flag
   * with a null parent fails at addView.
   */
  public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind receives the inflated root rather than the parent;
    // attaching is then done by addView.
    View root = inflater.inflate(R.layout.card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; the cast runs only after all seven lookups pass.
   */
  public static CardItemBinding bind(View rootView) {
    // Required children are looked up in order; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.text_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new CardItemBinding((LinearLayout) rootView, cardView, imageOne, imageTwo, textOne,
          textTwo, textThree, textFour);
    }
    // For example, if text_three is absent, the four children before it were found, id holds
    // R.id.text_three, and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
