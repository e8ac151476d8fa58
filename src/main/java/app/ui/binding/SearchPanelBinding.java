/*
 * Binds the search panel layout to typed fields, one per id-bearing view among the root's
 * descendants. inflate builds the tree and hands its root to bind. bind looks up each id in a
 * fixed order and calls the private constructor only when every lookup has succeeded. A missing
 * view ends binding with an exception naming its id, so every public field of a returned binding
 * is non-null. The root itself must be a LinearLayout, which is checked by a cast after the
 * lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public final class SearchPanelBinding {
  /**
   * Private and reached only through getRoot, which returns the exact view that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchBtn;

  @NonNull
  public final CardView inputBox;

  @NonNull
  public final CardView defaultBox;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView clearSearchBtn;

  @NonNull
  public final ImageView voiceSearchBtn;

  @NonNull
  public final ImageView chooseLangBtn;

  @NonNull
  public final RelativeLayout containerForPredictions;

  @NonNull
  public final LinearLayout subScreenSection;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final RelativeLayout emptyOrErrorParent;

  @NonNull
  public final RecyclerView resultRv;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ConstraintLayout viewSearchedHistory;

  @NonNull
  public final TextView textView1;

  /**
   * Reached only from bind after all lookups succeed, so the arguments are stored as they are,
   * with no checks.
   */
  private SearchPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView searchBtn,
      @NonNull CardView inputBox, @NonNull CardView defaultBox, @NonNull EditText editSearch,
      @NonNull ImageView clearSearchBtn, @NonNull ImageView voiceSearchBtn,
      @NonNull ImageView chooseLangBtn, @NonNull RelativeLayout containerForPredictions,
      @NonNull LinearLayout subScreenSection, @NonNull ProgressBar searchProgress,
      @NonNull RelativeLayout emptyOrErrorParent, @NonNull RecyclerView resultRv,
      @NonNull ImageView imageView6, @NonNull ConstraintLayout viewSearchedHistory,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.searchBtn = searchBtn;
    this.inputBox = inputBox;
    this.defaultBox = defaultBox;
    this.editSearch = editSearch;
    this.clearSearchBtn = clearSearchBtn;
    this.voiceSearchBtn = voiceSearchBtn;
    this.chooseLangBtn = chooseLangBtn;
    this.containerForPredictions = containerForPredictions;
    this.subScreenSection = subScreenSection;
    this.searchProgress = searchProgress;
    this.emptyOrErrorParent = emptyOrErrorParent;
    this.resultRv = resultRv;
    this.imageView6 = imageView6;
    this.viewSearchedHistory = viewSearchedHistory;
    this.textView1 = textView1;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and is not attached; the
    // caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the panel's own root rather than the
    // parent, while a given parent still supplies layout params of its type.
    View root = inflater.inflate(LayoutIds.searchPanel, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw, with id still holding that view's
    // id. For example, if searchBtn through editSearch are found but clearSearchBtn is not, the
    // message names clearSearchBtn, and the views after it are never looked up.
    missingId: {
      id = ViewIds.searchBtn;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // A root that is not a ViewGroup makes this first lookup fail and the error name searchBtn.
      ImageView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = ViewIds.inputBox;
      CardView inputBox = ViewBindings.findChildViewById(rootView, id);
      if (inputBox == null) {
        break missingId;
      }

      id = ViewIds.defaultBox;
      CardView defaultBox = ViewBindings.findChildViewById(rootView, id);
      if (defaultBox == null) {
        break missingId;
      }

      id = ViewIds.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = ViewIds.clearSearchBtn;
      ImageView clearSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchBtn == null) {
        break missingId;
      }

      id = ViewIds.voiceSearchBtn;
      ImageView voiceSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearchBtn == null) {
        break missingId;
      }

      id = ViewIds.chooseLangBtn;
      ImageView chooseLangBtn = ViewBindings.findChildViewById(rootView, id);
      if (chooseLangBtn == null) {
        break missingId;
      }

      id = ViewIds.containerForPredictions;
      RelativeLayout containerForPredictions = ViewBindings.findChildViewById(rootView, id);
      if (containerForPredictions == null) {
        break missingId;
      }

      id = ViewIds.subScreenSection;
      LinearLayout subScreenSection = ViewBindings.findChildViewById(rootView, id);
      if (subScreenSection == null) {
        break missingId;
      }

      id = ViewIds.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = ViewIds.emptyOrErrorParent;
      RelativeLayout emptyOrErrorParent = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrErrorParent == null) {
        break missingId;
      }

      id = ViewIds.resultRv;
      RecyclerView resultRv = ViewBindings.findChildViewById(rootView, id);
      if (resultRv == null) {
        break missingId;
      }

      id = ViewIds.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ViewIds.viewSearchedHistory;
      // The target type is inferred from the variable, so a view with this id that is not a
      // ConstraintLayout throws ClassCastException on assignment instead of the missing-view
      // error.
      ConstraintLayout viewSearchedHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchedHistory == null) {
        break missingId;
      }

      id = ViewIds.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The root cast happens only after all fifteen lookups pass; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new SearchPanelBinding((LinearLayout) rootView, searchBtn, inputBox, defaultBox,
          editSearch, clearSearchBtn, voiceSearchBtn, chooseLangBtn, containerForPredictions,
          subScreenSection, searchProgress, emptyOrErrorParent, resultRv, imageView6,
          viewSearchedHistory, textView1);
    }
    // getResourceName converts the numeric id into its resource name, so the message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
