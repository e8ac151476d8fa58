/*
 * Holds typed references to the views of the crop screen layout, so callers need no id lookups of
 * their own. inflate builds R.layout.crop_screen and hands its root to bind. bind finds each
 * required child by id and binds the included player-control bar through PlayerControlsBinding;
 * only then does it build the object. If any of the seventeen looked-up views is absent, bind
 * throws rather than returning a partly filled binding, so every public field is non-null once an
 * instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.viewbinding.ViewBindings;

public final class CropScreenBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout, so the layout's root must be of that type.
   */
  private final ConstraintLayout root;

  public final ConstraintLayout content;

  public final CropImageView cropImage;

  public final ImageView rotateButton;

  public final ImageView flipButton;

  public final ImageView zoomInButton;

  public final ImageView zoomOutButton;

  public final LinearLayout toolbar;

  public final ProgressBar loadingProgress;

  public final RecyclerView filterList;

  public final RelativeLayout rotatePanel;

  public final RelativeLayout flipPanel;

  public final RelativeLayout zoomPanel;

  public final RelativeLayout filterPanel;

  public final RelativeLayout adPanel;

  public final TextView titleText;

  public final TextView doneText;

  /**
   * Nested binding for the view with id includedBar; that view's own children are resolved by
   * PlayerControlsBinding.bind, not by this class.
   */
  public final PlayerControlsBinding includedBar;

  /**
   * Private so that instances come only from bind, which has already checked each argument against
   * the layout; the constructor only stores them.
   */
  private CropScreenBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout content,
      @NonNull CropImageView cropImage, @NonNull ImageView rotateButton,
      @NonNull ImageView flipButton, @NonNull ImageView zoomInButton,
      @NonNull ImageView zoomOutButton, @NonNull LinearLayout toolbar,
      @NonNull ProgressBar loadingProgress, @NonNull RecyclerView filterList,
      @NonNull RelativeLayout rotatePanel, @NonNull RelativeLayout flipPanel,
      @NonNull RelativeLayout zoomPanel, @NonNull RelativeLayout filterPanel,
      @NonNull RelativeLayout adPanel, @NonNull TextView titleText, @NonNull TextView doneText,
      @NonNull PlayerControlsBinding includedBar) {
    this.root = root;
    this.content = content;
    this.cropImage = cropImage;
    this.rotateButton = rotateButton;
    this.flipButton = flipButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.toolbar = toolbar;
    this.loadingProgress = loadingProgress;
    this.filterList = filterList;
    this.rotatePanel = rotatePanel;
    this.flipPanel = flipPanel;
    this.zoomPanel = zoomPanel;
    this.filterPanel = filterPanel;
    this.adPanel = adPanel;
    this.titleText = titleText;
    this.doneText = doneText;
    this.includedBar = includedBar;
  }

  /**
   * Returns the top-level view, the one to hand to setContentView or to add to a parent.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until it is added
   * somewhere.
   */
  @NonNull
  public static CropScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the inflater use parent to build the root's layout params,
    // while the add below stays the single attach point; when attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.crop_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the required views in a fixed order, and id always holds the one being tried, so
   * after a break it names the first missing view. For example, if ivFlip is absent, the lookups
   * from cropScreenContent through ivRotate succeed, id is left at R.id.ivFlip, and the message
   * carries that id's name.
   */
  @NonNull
  public static CropScreenBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out to the error below.
    missingId: {
      id = R.id.cropScreenContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.ivRotate;
      ImageView rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.ivFlip;
      ImageView flipButton = ViewBindings.findChildViewById(rootView, id);
      if (flipButton == null) {
        break missingId;
      }

      id = R.id.ivZoomIn;
      ImageView zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.ivZoomOut;
      ImageView zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.ll_titlebar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.filters_list;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.rotatePanel;
      RelativeLayout rotatePanel = ViewBindings.findChildViewById(rootView, id);
      if (rotatePanel == null) {
        break missingId;
      }

      id = R.id.flipPanel;
      RelativeLayout flipPanel = ViewBindings.findChildViewById(rootView, id);
      if (flipPanel == null) {
        break missingId;
      }

      id = R.id.zoomPanel;
      RelativeLayout zoomPanel = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanel == null) {
        break missingId;
      }

      id = R.id.filterPanel;
      RelativeLayout filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = R.id.adPanel;
      RelativeLayout adPanel = ViewBindings.findChildViewById(rootView, id);
      if (adPanel == null) {
        break missingId;
      }

      id = R.id.toolbar_primary;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar_secondary;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.includedBar;
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      // The include is found as a plain View and passed to PlayerControlsBinding.bind, which
      // raises its own missing-view error if the included layout lacks one of its children.
      PlayerControlsBinding binding_includedBar = PlayerControlsBinding.bind(includedBar);

      // If the root is not a ConstraintLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      return new CropScreenBinding((ConstraintLayout) rootView, content, cropImage, rotateButton,
          flipButton, zoomInButton, zoomOutButton, toolbar, loadingProgress, filterList, rotatePanel,
          flipPanel, zoomPanel, filterPanel, adPanel, titleText, doneText, binding_includedBar);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message can name
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
