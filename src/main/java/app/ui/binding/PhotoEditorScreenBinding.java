/*
 * Binds the photo editor screen's view tree to typed fields. inflate creates the tree and passes
 * its root to bind. bind looks up each id-bearing descendant in a fixed order, then passes all of
 * them to the private constructor in one call. The root must be a CoordinatorLayout; it fills both
 * rootView and main, while every other field comes from an id lookup. The included player-controls
 * section is wrapped in its own PlayerControlsBinding rather than stored as a bare view. The first
 * lookup that finds nothing stops binding with an exception naming that id, so a partial binding
 * is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds direct references to every view of the photo editor's main_screen2 layout that has an id. Every field is
 * final and non-null once bind returns, so callers need no null checks. A layout variant lacking
 * any one of these views cannot be bound at all.
 */
public final class PhotoEditorScreenBinding {
  /**
   * Same object as main; it is kept private and returned by getRoot with its exact
   * CoordinatorLayout type, so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as plain View, so whatever widget carries this id is accepted without a class check.
   */
  @NonNull
  public final View aspectStrip;

  @NonNull
  public final RelativeLayout backRow;

  @NonNull
  public final ImageView backIcon;

  /**
   * Not looked up by id: bind assigns it the root itself, so main and getRoot() return the same
   * view.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final ViewPager2 mainPager;

  @NonNull
  public final SeekBarCompat mainSeek;

  @NonNull
  public final FrameLayout topAd;

  @NonNull
  public final FrameLayout bottomAd;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView replayIcon;

  /**
   * A nested binding for an included sub-layout; that layout's own child views are reached through
   * it rather than through fields of this class.
   */
  @NonNull
  public final PlayerControlsBinding playerControls;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final LinearLayout editorToolbar;

  @NonNull
  public final LinearLayout coverRow;

  @NonNull
  public final LinearLayout paletteRow;

  @NonNull
  public final RelativeLayout cropPanel;

  @NonNull
  public final RelativeLayout filterPanel;

  @NonNull
  public final ImageView doneIcon;

  @NonNull
  public final LinearLayout stickerPanel;

  @NonNull
  public final LinearLayout animationsPanel;

  @NonNull
  public final LinearLayout shapePanel;

  @NonNull
  public final ViewPager2 focusPager;

  @NonNull
  public final SeekBarCompat focusSeek;

  @NonNull
  public final ProgressBar crushLoader;

  @NonNull
  public final ProgressBar syncLoader;

  @NonNull
  public final ProgressBar sparkLoader;

  @NonNull
  public final ProgressBar renderLoader;

  @NonNull
  public final FrameLayout zeroState;

  @NonNull
  public final RelativeLayout colorBand;

  @NonNull
  public final RelativeLayout gradientBand;

  @NonNull
  public final LinearLayout pagerHost;

  @NonNull
  public final RelativeLayout quoteShelf;

  @NonNull
  public final RelativeLayout backShelf;

  @NonNull
  public final RecyclerView stickerRail;

  /**
   * Typed as the shimmer library's frame layout, so the view carrying this id must be that class
   * or a subclass for binding to succeed.
   */
  @NonNull
  public final ShimmerFrameLayout skeletonHost;

  @NonNull
  public final ViewPager2 categoryPager;

  @NonNull
  public final TabLayout mainTabs;

  @NonNull
  public final TabLayout layerTabs;

  @NonNull
  public final TabLayout safeTabs;

  @NonNull
  public final TabLayout speedTabs;

  @NonNull
  public final RecyclerView shelfList;

  @NonNull
  public final TextView uiTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null
   * and is stored without further checks.
   */
  private PhotoEditorScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull View aspectStrip,
      @NonNull RelativeLayout backRow, @NonNull ImageView backIcon,
      @NonNull CoordinatorLayout main, @NonNull ViewPager2 mainPager,
      @NonNull SeekBarCompat mainSeek, @NonNull FrameLayout topAd, @NonNull FrameLayout bottomAd,
      @NonNull ImageView playIcon, @NonNull ImageView replayIcon,
      @NonNull PlayerControlsBinding playerControls, @NonNull ImageView muteIcon,
      @NonNull LinearLayout editorToolbar, @NonNull LinearLayout coverRow,
      @NonNull LinearLayout paletteRow, @NonNull RelativeLayout cropPanel,
      @NonNull RelativeLayout filterPanel, @NonNull ImageView doneIcon,
      @NonNull LinearLayout stickerPanel, @NonNull LinearLayout animationsPanel,
      @NonNull LinearLayout shapePanel, @NonNull ViewPager2 focusPager,
      @NonNull SeekBarCompat focusSeek, @NonNull ProgressBar crushLoader,
      @NonNull ProgressBar syncLoader, @NonNull ProgressBar sparkLoader,
      @NonNull ProgressBar renderLoader, @NonNull FrameLayout zeroState,
      @NonNull RelativeLayout colorBand, @NonNull RelativeLayout gradientBand,
      @NonNull LinearLayout pagerHost, @NonNull RelativeLayout quoteShelf,
      @NonNull RelativeLayout backShelf, @NonNull RecyclerView stickerRail,
      @NonNull ShimmerFrameLayout skeletonHost, @NonNull ViewPager2 categoryPager,
      @NonNull TabLayout mainTabs, @NonNull TabLayout layerTabs, @NonNull TabLayout safeTabs,
      @NonNull TabLayout speedTabs, @NonNull RecyclerView shelfList, @NonNull TextView uiTitle) {
    this.rootView = rootView;
    this.aspectStrip = aspectStrip;
    this.backRow = backRow;
    this.backIcon = backIcon;
    this.main = main;
    this.mainPager = mainPager;
    this.mainSeek = mainSeek;
    this.topAd = topAd;
    this.bottomAd = bottomAd;
    this.playIcon = playIcon;
    this.replayIcon = replayIcon;
    this.playerControls = playerControls;
    this.muteIcon = muteIcon;
    this.editorToolbar = editorToolbar;
    this.coverRow = coverRow;
    this.paletteRow = paletteRow;
    this.cropPanel = cropPanel;
    this.filterPanel = filterPanel;
    this.doneIcon = doneIcon;
    this.stickerPanel = stickerPanel;
    this.animationsPanel = animationsPanel;
    this.shapePanel = shapePanel;
    this.focusPager = focusPager;
    this.focusSeek = focusSeek;
    this.crushLoader = crushLoader;
    this.syncLoader = syncLoader;
    this.sparkLoader = sparkLoader;
    this.renderLoader = renderLoader;
    this.zeroState = zeroState;
    this.colorBand = colorBand;
    this.gradientBand = gradientBand;
    this.pagerHost = pagerHost;
    this.quoteShelf = quoteShelf;
    this.backShelf = backShelf;
    this.stickerRail = stickerRail;
    this.skeletonHost = skeletonHost;
    this.categoryPager = categoryPager;
    this.mainTabs = mainTabs;
    this.layerTabs = layerTabs;
    this.safeTabs = safeTabs;
    this.speedTabs = speedTabs;
    this.shelfList = shelfList;
    this.uiTitle = uiTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached;
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. The parent still supplies layout
    // params that match its type, and inflate returns this layout's own root instead of the
    // parent, which is what bind needs.
    View root = inflater.inflate(LayoutIds.mainScreen2, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorScreenBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the throw below can still read the last id tried.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and landing on the throw.
    // Lookups run top to bottom and stop at the first miss. For example, if aspectStrip, backRow
    // and backIcon are found but mainPager is not, id equals ViewIds.mainPager at the break, and
    // the later views are never checked.
    missingId: {
      id = ViewIds.aspectStrip;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns the first match in child order. A root that is not a ViewGroup makes this
      // first lookup fail.
      View aspectStrip = ViewBindings.findChildViewById(rootView, id);
      if (aspectStrip == null) {
        break missingId;
      }

      id = ViewIds.backRow;
      RelativeLayout backRow = ViewBindings.findChildViewById(rootView, id);
      if (backRow == null) {
        break missingId;
      }

      id = ViewIds.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      // Cast with no lookup or null check; a root of another type throws ClassCastException here
      // rather than the missing-view error.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = ViewIds.mainPager;
      ViewPager2 mainPager = ViewBindings.findChildViewById(rootView, id);
      if (mainPager == null) {
        break missingId;
      }

      id = ViewIds.mainSeek;
      // The result type is inferred from the variable. A view found under this id but of another
      // class therefore throws ClassCastException on assignment instead of breaking to the
      // missing-view error; the same holds for every typed lookup here.
      SeekBarCompat mainSeek = ViewBindings.findChildViewById(rootView, id);
      if (mainSeek == null) {
        break missingId;
      }

      id = ViewIds.topAd;
      FrameLayout topAd = ViewBindings.findChildViewById(rootView, id);
      if (topAd == null) {
        break missingId;
      }

      id = ViewIds.bottomAd;
      FrameLayout bottomAd = ViewBindings.findChildViewById(rootView, id);
      if (bottomAd == null) {
        break missingId;
      }

      id = ViewIds.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = ViewIds.replayIcon;
      ImageView replayIcon = ViewBindings.findChildViewById(rootView, id);
      if (replayIcon == null) {
        break missingId;
      }

      id = ViewIds.playerControls;
      // Looked up as a plain View because it is handed whole to the nested binding below rather
      // than stored as a widget.
      View playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }
      // Wraps the found view in its own binding before the remaining lookups continue. Any
      // exception from this call propagates out of bind unchanged and is not turned into this
      // method's missing-view message.
      PlayerControlsBinding binding_playerControls = PlayerControlsBinding.bind(playerControls);

      id = ViewIds.muteIcon;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = ViewIds.editorToolbar;
      LinearLayout editorToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editorToolbar == null) {
        break missingId;
      }

      id = ViewIds.coverRow;
      LinearLayout coverRow = ViewBindings.findChildViewById(rootView, id);
      if (coverRow == null) {
        break missingId;
      }

      id = ViewIds.paletteRow;
      LinearLayout paletteRow = ViewBindings.findChildViewById(rootView, id);
      if (paletteRow == null) {
        break missingId;
      }

      id = ViewIds.cropPanel;
      RelativeLayout cropPanel = ViewBindings.findChildViewById(rootView, id);
      if (cropPanel == null) {
        break missingId;
      }

      id = ViewIds.filterPanel;
      RelativeLayout filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = ViewIds.doneIcon;
      ImageView doneIcon = ViewBindings.findChildViewById(rootView, id);
      if (doneIcon == null) {
        break missingId;
      }

      id = ViewIds.stickerPanel;
      LinearLayout stickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (stickerPanel == null) {
        break missingId;
      }

      id = ViewIds.animationsPanel;
      LinearLayout animationsPanel = ViewBindings.findChildViewById(rootView, id);
      if (animationsPanel == null) {
        break missingId;
      }

      id = ViewIds.shapePanel;
      LinearLayout shapePanel = ViewBindings.findChildViewById(rootView, id);
      if (shapePanel == null) {
        break missingId;
      }

      id = ViewIds.focusPager;
      ViewPager2 focusPager = ViewBindings.findChildViewById(rootView, id);
      if (focusPager == null) {
        break missingId;
      }

      id = ViewIds.focusSeek;
      SeekBarCompat focusSeek = ViewBindings.findChildViewById(rootView, id);
      if (focusSeek == null) {
        break missingId;
      }

      id = ViewIds.crushLoader;
      ProgressBar crushLoader = ViewBindings.findChildViewById(rootView, id);
      if (crushLoader == null) {
        break missingId;
      }

      id = ViewIds.syncLoader;
      ProgressBar syncLoader = ViewBindings.findChildViewById(rootView, id);
      if (syncLoader == null) {
        break missingId;
      }

      id = ViewIds.sparkLoader;
      ProgressBar sparkLoader = ViewBindings.findChildViewById(rootView, id);
      if (sparkLoader == null) {
        break missingId;
      }

      id = ViewIds.renderLoader;
      ProgressBar renderLoader = ViewBindings.findChildViewById(rootView, id);
      if (renderLoader == null) {
        break missingId;
      }

      id = ViewIds.zeroState;
      FrameLayout zeroState = ViewBindings.findChildViewById(rootView, id);
      if (zeroState == null) {
        break missingId;
      }

      id = ViewIds.colorBand;
      RelativeLayout colorBand = ViewBindings.findChildViewById(rootView, id);
      if (colorBand == null) {
        break missingId;
      }

      id = ViewIds.gradientBand;
      RelativeLayout gradientBand = ViewBindings.findChildViewById(rootView, id);
      if (gradientBand == null) {
        break missingId;
      }

      id = ViewIds.pagerHost;
      LinearLayout pagerHost = ViewBindings.findChildViewById(rootView, id);
      if (pagerHost == null) {
        break missingId;
      }

      id = ViewIds.quoteShelf;
      RelativeLayout quoteShelf = ViewBindings.findChildViewById(rootView, id);
      if (quoteShelf == null) {
        break missingId;
      }

      id = ViewIds.backShelf;
      RelativeLayout backShelf = ViewBindings.findChildViewById(rootView, id);
      if (backShelf == null) {
        break missingId;
      }

      id = ViewIds.stickerRail;
      RecyclerView stickerRail = ViewBindings.findChildViewById(rootView, id);
      if (stickerRail == null) {
        break missingId;
      }

      id = ViewIds.skeletonHost;
      ShimmerFrameLayout skeletonHost = ViewBindings.findChildViewById(rootView, id);
      if (skeletonHost == null) {
        break missingId;
      }

      id = ViewIds.categoryPager;
      ViewPager2 categoryPager = ViewBindings.findChildViewById(rootView, id);
      if (categoryPager == null) {
        break missingId;
      }

      id = ViewIds.mainTabs;
      TabLayout mainTabs = ViewBindings.findChildViewById(rootView, id);
      if (mainTabs == null) {
        break missingId;
      }

      id = ViewIds.layerTabs;
      TabLayout layerTabs = ViewBindings.findChildViewById(rootView, id);
      if (layerTabs == null) {
        break missingId;
      }

      id = ViewIds.safeTabs;
      TabLayout safeTabs = ViewBindings.findChildViewById(rootView, id);
      if (safeTabs == null) {
        break missingId;
      }

      id = ViewIds.speedTabs;
      TabLayout speedTabs = ViewBindings.findChildViewById(rootView, id);
      if (speedTabs == null) {
        break missingId;
      }

      id = ViewIds.shelfList;
      RecyclerView shelfList = ViewBindings.findChildViewById(rootView, id);
      if (shelfList == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every earlier lookup succeeded.
      id = ViewIds.uiTitle;
      TextView uiTitle = ViewBindings.findChildViewById(rootView, id);
      if (uiTitle == null) {
        break missingId;
      }

      // rootView is cast here and main is passed as a separate argument, though both refer to the
      // same object.
      return new PhotoEditorScreenBinding((CoordinatorLayout) rootView, aspectStrip, backRow, backIcon,
          main, mainPager, mainSeek, topAd, bottomAd, playIcon, replayIcon,
          binding_playerControls, muteIcon, editorToolbar, coverRow, paletteRow, cropPanel,
          filterPanel, doneIcon, stickerPanel, animationsPanel, shapePanel, focusPager, focusSeek,
          crushLoader, syncLoader, sparkLoader, renderLoader, zeroState, colorBand, gradientBand,
          pagerHost, quoteShelf, backShelf, stickerRail, skeletonHost, categoryPager, mainTabs,
          layerTabs, safeTabs, speedTabs, shelfList, uiTitle);
    }
    // getResourceName turns the numeric id into its package, type and entry name, so the message
    // says which view is absent. The NullPointerException reports that missing view, not a
    // dereference of null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
