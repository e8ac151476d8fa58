/*
 * Lets the user pick one or more photos from device albums and then hands them to the next screen
 * chosen by the "typeClick" intent extra. onCreate reads the extras and checks read permission.
 * loadImages asks MediaFolderLoader for albums, and the loader calls back into setFolderMap, which
 * opens an album through showFolder. The grid's SelectionAdapter and the bottom PhotoAdapter strip
 * are both given the same selectedPaths list. Grid selection changes flow into updateSelectionUi,
 * and the Next/Done buttons pass the chosen paths to handleSelection, which starts a crop or cut
 * screen or returns a result. onResume rechecks permission and the native ad each time the screen
 * comes back.
 */
package com.ixberix.birthday.videomaker.customgallery;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EdgeToEdgeActivity;
import app.gallery.MediaFolderLoader;
import app.gallery.adapter.AlbumAdapter;
import app.gallery.adapter.PhotoAdapter;
import app.gallery.adapter.SelectionAdapter;

import ads.InterstitialAdManager;
import ads.NativeAdManager;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ColorIds;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.cropview.CropActivity;
import com.ixberix.birthday.videomaker.cropview.CropActivityVideoMaker;
import com.ixberix.birthday.videomaker.cropview.PhotoCropActivity;
import com.ixberix.birthday.videomaker.cutout.BirthdayCutActivity;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyGalleryActivity extends EdgeToEdgeActivity {
    private TextView titleView;
    private RecyclerView photoGrid;
    private LinearLayout permissionDeniedLayout;
    private LinearLayout adContainer;
    private RelativeLayout contentLayout;
    private Handler handler;
    private Runnable delayedRunnable;
    private ShimmerFrameLayout shimmerLayout;
    private AdLoader adLoader;
    private TextView tvSelect, textTotal;
    /**
     * Shared selection list. The same instance goes to every SelectionAdapter built in showFolder
     * and to the PhotoAdapter strip, so selections survive album switches and removals in the
     * strip reach the grid.
     */
    private List<MediaItem> selectedPaths = new ArrayList<>();
    /**
     * Replaced by the loader's map in setFolderMap; until that callback arrives it is empty.
     */
    private Map<String, List<MediaItem>> folderMap = new LinkedHashMap<>();
    private List<String> folderNames = new ArrayList<>();
    /**
     * Read from the MAX_SELECTION extra, defaulting to 1; a value of 1 hides the bottom strip and
     * counter in onCreate.
     */
    private int maxSelection = 1;
    /**
     * Name of the album on screen; showFolderPopup uses it as the popup header.
     */
    String currentAlbum = "";
    /**
     * One-shot guard: the first selection change triggers loadAdIfEnabled, and later changes skip
     * it.
     */
    boolean isLoad = true;
    private ConstraintLayout containerBottom;
    private SelectionAdapter adapter;
    private PhotoAdapter selectedAdapter;
    /**
     * Loader callback. It prefers the "All Photos" album and otherwise opens the first key of the
     * map. The else branch reads index 0, so the map must hold at least one album.
     */
    private void setFolderMap(Map<String, List<MediaItem>> map) {
        folderMap = map;
        // Clearing before addAll keeps names from piling up when the loader runs again, for
        // example after permission is granted in onResume.
        folderNames.clear();
        folderNames.addAll(folderMap.keySet());
        if (folderNames.contains("All Photos")) {
            showFolder(folderMap.get("All Photos"), "All Photos");
            titleView.setText("All Photos");
            currentAlbum = "All Photos";
        } else {
            showFolder(folderMap.get(folderNames.get(0)), folderNames.get(0));
            titleView.setText(folderNames.get(0));
            currentAlbum = folderNames.get(0);
        }
    }

    /**
     * Called when a photo is removed from the bottom strip. The shared list is changed first, then
     * both adapters are refreshed, and the grid is told to deselect the item. Button state follows
     * the remaining count: removing the last of 1 selected item leaves 0, so both buttons are
     * dimmed to 0.5 alpha and disabled.
     */
    private void onImageRemoved(MediaItem data) {
        selectedPaths.remove(data);
        selectedAdapter.notifyDataSetChanged();
        adapter.deselect(data);
        adapter.notifyDataSetChanged();

        if (selectedPaths.isEmpty()) {
            tvSelect.setEnabled(false);
            tvSelect.setAlpha(0.5f);
            textTotal.setEnabled(false);
            textTotal.setAlpha(0.5f);
        } else {
            tvSelect.setEnabled(true);
            tvSelect.setAlpha(1.0f);
            textTotal.setEnabled(true);
            textTotal.setAlpha(1.0f);
        }
    }

    private TextView textTotalSelected;
    private CardView cardAdd;

    public OnBackPressedCallback backCallback;
    private int selectType;

    private void onAddClicked(View v) {
        requestStoragePermission();
    }

    private void onFolderClicked(View v) {
        showFolderPopup();
    }

    private void onBackClicked(View v) {
        backCallback.handleOnBackPressed();
    }

    /**
     * The empty check uses the shared MediaItem list, but the paths handed on come from the grid
     * adapter's own getSelectedPaths, as strings.
     */
    private void onNextClicked(View v) {
        if (!selectedPaths.isEmpty()) {
            List<String> selectedUris = adapter.getSelectedPaths();
            if (!selectedUris.isEmpty() && selectedUris.size() > 0) {
                handleSelection(selectedUris);
            }
        } else {
            Toast.makeText(this, StringIds.selectPhotoPrompt, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same logic as onNextClicked; both the select and total views lead to handleSelection.
     */
    private void onDoneClicked(View v) {
        if (!selectedPaths.isEmpty()) {
            List<String> selectedUris = adapter.getSelectedPaths();
            if (!selectedUris.isEmpty() && selectedUris.size() > 0) {
                handleSelection(selectedUris);
            }
        } else {
            Toast.makeText(this, StringIds.selectPhotoPrompt, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preference defaults to true, so the tip shows until the user taps the dialog's confirm
     * button, which stores false.
     */
    private void showPermissionDialogIfNeeded() {
        if (AppPrefs.getBoolean(this, AppUtils.photoSelectionKey, true)) {
            showOptionDialog();
        }
    }

    private static void dismissPopup(PopupWindow popupWindow, View owner) {
        popupWindow.dismiss();
    }

    /**
     * Switches the grid to the tapped album and records it in currentAlbum so the next popup
     * header shows it.
     */
    private void onFolderSelected(PopupWindow popupWindow, String name) {
        showFolder(folderMap.get(name), name);
        titleView.setText(name);
        currentAlbum = name;
        popupWindow.dismiss();
    }

    /**
     * Arguments are swapped inside Long.compare to give newest first. For x added at 100 and y at
     * 200, Long.compare(200, 100) returns 1, so x sorts after y.
     */
    private static int compareByDate(MediaItem x, MediaItem y) {
        return Long.compare(y.getDateAdded(), x.getDateAdded()); // Descending order (newest first)
    }

    private void onSelectionChanged(int count) {
        updateSelectionUi(count);
    }

    private void loadImages(boolean permissionGranted) {
        // The permission flag is passed through to the loader; results arrive later through
        // setFolderMap.
        MediaFolderLoader.loadFolders(this, permissionGranted, this::setFolderMap);
    }

    /**
     * The ad area and shimmer are hidden when ads are switched off app-wide or when the remote
     * flag for this screen is false.
     */
    private void loadAdIfEnabled() {
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("BVM_native_select_photo")) {
                loadNativeAdFromConfig();
            } else {
                adContainer.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    private void requestAd() {
        // Skips the request while a load is already in flight, so repeated calls don't stack
        // requests on one loader.
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fallback path that loads a native ad directly by unit id. On success the shimmer stops and
     * the ad is inflated into adContainer. On failure only the shimmer is hidden, which leaves the
     * container empty.
     */
    private void loadNativeAd(String adKey) {
        shimmerLayout.startShimmer();
        AdLoader.Builder adBuilder = new AdLoader.Builder(this, adKey);
        adBuilder.forNativeAd(ad -> {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            populateNativeAd(ad, adContainer, MyGalleryActivity.this);
        });
        adLoader = adBuilder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                }
        ).build();
        requestAd();
    }

    /**
     * Asks NativeAdManager for an ad first. Only if that fails does it fall back to loadNativeAd
     * with the unit id stored under the remote config key "Native".
     */
    private void loadNativeAdFromConfig() {
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                String key = MyApplication.remoteConfig.getString("Native");
                loadNativeAd(key);
            }

            @Override
            public void onNativeAdReady(NativeAd ad) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                populateNativeAd(ad, adContainer, MyGalleryActivity.this);
            }

        }, true);
    }

    /**
     * Routes the chosen paths by selectType. Types 3, 4, 6 and -1 use only the first path. Any
     * other value, including the default 0 when typeClick is absent, does nothing here.
     */
    private void handleSelection(List<String> selectedUris) {
        if (selectType == 1) {
            ArrayList<String> list = new ArrayList<>();
            if (selectedUris != null && selectedUris.size() > 0) {
                // A single photo is added twice, so the video maker always receives at least two
                // entries: [a] becomes [a, a], while [a, b, c] passes through unchanged.
                if (selectedUris.size() == 1) {
                    list.add(selectedUris.get(0));
                    list.add(selectedUris.get(0));
                } else {
                    for (int k = 0; k < selectedUris.size(); k++) {
                        list.add(selectedUris.get(k));
                    }
                }
                // Navigation to CropActivityVideoMaker and finish() sit only in onAdClosed; the
                // other callbacks only show or dismiss the loading dialog.
                InterstitialAdManager.getInstance().show(MyGalleryActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdReady(InterstitialAd interstitialAd) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(MyGalleryActivity.this, 3);
                    }

                    @Override
                    public void onAdClosed() {
                        AppUtils.dismissLoadingDialog();
                        Intent intent = new Intent(MyGalleryActivity.this, CropActivityVideoMaker.class);
                        intent.putExtra("ARRAY_IMAGE", list);
                        startActivity(intent);
                        finish();
                    }
                }, true, false);
            } else {
                AppUtils.showCustomToast(this, getString(StringIds.emptySelectionMessage));
            }
        } else if (selectType == 2) {
            // The caller's template slots are filled by index, so the imageList extra must hold at
            // least as many entries as there are selected paths. With 3 paths, entries 0 to 2 get
            // them and later entries keep their old values.
            ArrayList<ImageListData> listData = (ArrayList<ImageListData>) getIntent().getSerializableExtra("imageList");
            if (selectedUris != null && selectedUris.size() > 0) {
                for (int k = 0; k < selectedUris.size(); k++) {
                    listData.get(k).setSelectedPath(selectedUris.get(k));
                }
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("video_object", getIntent().getSerializableExtra("video_object"));
                intent.putExtra("imageList", listData);
                // Tells CropActivity how many slots at the front of imageList were filled in this
                // pass.
                intent.putExtra("selectedCount", selectedUris.size());
                startActivity(intent);
                finish();
            } else {
                AppUtils.showCustomToast(this, getString(StringIds.emptySelectionMessage));
            }
        } else if (selectType == 3) {
            // A nonzero IsOpenCrop sends the photo to the cut screen; otherwise it goes to
            // PhotoCropActivity with hideView set. Both branches forward Cat_name, filePath and
            // isads from the incoming intent.
            if (getIntent().getLongExtra("IsOpenCrop", 0) != 0) {
                Intent intent = new Intent(this, BirthdayCutActivity.class);
                intent.putExtra("imageUri", selectedUris.get(0));
                intent.putExtra("Cat_name", getIntent().getStringExtra("Cat_name"));
                intent.putExtra("filePath", getIntent().getStringExtra("filePath"));
                intent.putExtra("isads", getIntent().getLongExtra("isads", 0));
                intent.putExtra("type", selectType);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, PhotoCropActivity.class);
                intent.putExtra("imageUri", selectedUris.get(0));
                intent.putExtra("hideView", true);
                intent.putExtra("Cat_name", getIntent().getStringExtra("Cat_name"));
                intent.putExtra("filePath", getIntent().getStringExtra("filePath"));
                intent.putExtra("isads", getIntent().getLongExtra("isads", 0));
                intent.putExtra("type", selectType);
                startActivity(intent);
                finish();
            }
        } else if (selectType == 4) {
            // Edit flow: only the first image and the type are passed on.
            Intent intent = new Intent(getApplicationContext(), PhotoCropActivity.class);
            intent.putExtra("imageUri", selectedUris.get(0));
            intent.putExtra("type", selectType);
            startActivity(intent);
            finish();
        } else if (selectType == 6) {
            // Frame flow: also forwards the caller's frameUri so the crop screen can use the
            // frame.
            Intent intent = new Intent(getApplicationContext(), PhotoCropActivity.class);
            intent.putExtra("imageUri", selectedUris.get(0));
            intent.putExtra("type", selectType);
            intent.putExtra("frameUri", getIntent().getStringExtra("frameUri"));
            intent.putExtra("hideView", true);
            startActivity(intent);
            finish();
        } else if (selectType == -1) {
            // Picker-for-result mode: the first path goes back to the calling activity under
            // "imageUri" with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("imageUri", selectedUris.get(0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs from a 1-second delayed post, so the activity may already be closing. The
     * isFinishing/isDestroyed check prevents showing a dialog on a window that is going away,
     * which Android rejects with a BadTokenException.
     */
    private void showOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialogPhotoTip, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        LinearLayout linearLayout = dialogView.findViewById(ViewIds.btnGotIt);
        linearLayout.setOnClickListener(v -> {
            // Storing false makes showPermissionDialogIfNeeded skip the tip on later visits.
            AppPrefs.putBoolean(MyGalleryActivity.this, AppUtils.photoSelectionKey, false);
            alertDialog.dismiss();
        });
        if (isFinishing() || isDestroyed()) {
            return;
        }
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        dialogView.startAnimation(AnimationUtils.loadAnimation(this, AnimIds.slideUp));
    }

    private void showFolderPopup() {
        View popupView = getLayoutInflater().inflate(LayoutIds.popupFolderList, null);

        popupView.setFitsSystemWindows(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Popup height is half the display height; a 2400 px tall screen gives a 1200 px popup.
        int height = metrics.heightPixels / 2; // half of the screen height
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setClippingEnabled(false); // lets the popup extend behind the system bars
        // Anchored to the top of the activity's content root. Focusable together with
        // outside-touchable lets a tap outside or back dismiss it.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.TOP, 0, 0);

        RecyclerView folderList = popupView.findViewById(ViewIds.folderList);
        folderList.setLayoutManager(new LinearLayoutManager(this));


        ImageView btnClose = popupView.findViewById(ViewIds.btnClose); // close icon
        TextView txtHeader = popupView.findViewById(ViewIds.txtHeader); // header showing the current album
        btnClose.setOnClickListener(v -> dismissPopup(popupWindow, v));

        // The adapter receives the whole folder map. Tapping a name goes to onFolderSelected,
        // which also dismisses this popup.
        AlbumAdapter albumAdapter = new AlbumAdapter(folderMap, name -> {
            onFolderSelected(popupWindow, name);
        });

        txtHeader.setText(currentAlbum);
        folderList.setAdapter(albumAdapter);

    }

    AlertDialog dialog;

    /**
     * Shown after the runtime request is denied. The settings button opens this app's details
     * page, where the permission can be granted by hand. onResume then notices the change through
     * checkPermissionOnResume.
     */
    private void showPermissionDeniedDialog() {
        dialog = new AlertDialog.Builder(this, ColorIds.alertDialogTheme).setTitle(getString(StringIds.permissionTitle)).setMessage(getString(StringIds.permissionMessage)).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(getString(StringIds.settingsButtonLabel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Enables the buttons at full alpha when count is above 0 and dims them to 0.5 otherwise. It
     * then refreshes the strip, because the grid changed the shared list, and updates the counter
     * text.
     */
    private void updateSelectionUi(int count) {
        if (count > 0) {
            tvSelect.setEnabled(true);
            tvSelect.setAlpha(1.0f);
            textTotal.setEnabled(true);
            textTotal.setAlpha(1.0f);
        } else {
            tvSelect.setEnabled(false);
            tvSelect.setAlpha(0.5f);
            textTotal.setEnabled(false);
            textTotal.setAlpha(0.5f);
        }
        selectedAdapter.notifyDataSetChanged();
        if (isLoad) {
            isLoad = false;
            loadAdIfEnabled();
        }
        updateCountText(count);
    }

    private void showFolder(List<MediaItem> imagePaths, String folderName) {
        if (imagePaths != null) {
            // The list is sorted in place, so the list stored in folderMap stays in newest-first
            // order when the album is reopened. A null list skips sorting and is handed to the
            // adapter as is.
            Collections.sort(imagePaths, (image1, image2) -> compareByDate(image1, image2));
        }

        // A new adapter is built per album, but it receives the same selectedPaths and
        // maxSelection, so the selection limit counts photos from every album together.
        adapter = new SelectionAdapter(this, imagePaths, selectedPaths, maxSelection, folderName, count -> onSelectionChanged(count));
        photoGrid.setAdapter(adapter);
    }

    /**
     * Picks READ_MEDIA_IMAGES on API 33 and above and READ_EXTERNAL_STORAGE below that. It then
     * shows either the photo content with a load or the denied layout, logging which case
     * occurred.
     */
    private void checkPhotoPermission() {
        boolean isPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission;
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;
            int permissionStatus = checkSelfPermission(permission);
            isPermissionGranted = permissionStatus == PackageManager.PERMISSION_GRANTED;
        } else {
            loadImages(false);
        }

        // Handle UI and permission request
        if (isPermissionGranted) {
            AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
            showContent();
            loadImages(isPermissionGranted);
        } else {
            AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
            showPermissionDenied();
        }
    }

    /**
     * Reloads only when the denied layout is still visible, which means permission was just
     * granted, for example in system settings. This avoids rebuilding the grid and losing its
     * scroll position on every resume. When permission is missing, the loader is called with
     * false.
     */
    private void checkPermissionOnResume() {
        boolean isPermissionGranted = false;
        String permission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;

            int permissionStatus = checkSelfPermission(permission);
            isPermissionGranted = permissionStatus == PackageManager.PERMISSION_GRANTED;

            if (isPermissionGranted) {
                if (permissionDeniedLayout.getVisibility() == View.VISIBLE) {
                    showContent();
                    loadImages(true);
                }
            } else {
                showPermissionDenied();
                loadImages(false);
            }

        } else {
            // Permissions are granted by default on versions lower than M
            showContent();
            loadImages(true);
        }
    }

    /**
     * Views are registered on the NativeAdView before setNativeAd so the SDK can track them. A
     * missing icon or body is made INVISIBLE rather than GONE, which keeps the layout size stable.
     */
    public void populateNativeAd(NativeAd nativeAd, LinearLayout container, Activity activity) {
        if (activity != null) {
            // Inflate a native ad view
            LayoutInflater inflater = activity.getLayoutInflater();
            View adView = inflater.inflate(LayoutIds.nativeAdLayout, null);
            NativeAdView adView1 = adView.findViewById(ViewIds.nativeAdView);
            adView1.setBodyView(adView1.findViewById(ViewIds.adBody));
            adView1.setHeadlineView(adView1.findViewById(ViewIds.adHeadline));
            adView1.setCallToActionView(adView1.findViewById(ViewIds.adCallToAction));
            adView1.setIconView(adView1.findViewById(ViewIds.adIcon));

            ((TextView) adView1.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView1.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView1.getCallToActionView().setVisibility(View.VISIBLE);

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                adView1.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView1.getIconView()).setImageDrawable(icon.getDrawable());
                adView1.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getBody() == null) {
                adView1.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView1.getBodyView()).setText(nativeAd.getBody());
                adView1.getBodyView().setVisibility(View.VISIBLE);
            }
            adView1.setNativeAd(nativeAd);

            // Clearing first keeps repeated ad loads, such as one from onResume and one from the
            // first selection, from stacking views in the container.
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /**
     * Returns true when access is already held. Otherwise it starts a request with code 1, which
     * onRequestPermissionsResult handles, and returns false. Below API 33, both write and read
     * storage must be granted for a true result.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    return true; // storage permission granted
                } else {
                    AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1); // storage permission denied, request it
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true; // storage permission granted
            } else {
                AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1); // storage permission denied, request it
            }
        } else {
            return true; // storage permission granted
        }
        return false; // storage permission not granted
    }

    /**
     * The denied layout and the content layout are kept mutually exclusive; showPermissionDenied
     * reverses these two settings.
     */
    public void showContent() {
        permissionDeniedLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void showPermissionDenied() {
        permissionDeniedLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    public void updateCountText(int count) {
        // The format string receives four arguments in this order: 1, maxSelection, count,
        // maxSelection. With a limit of 5 and 2 photos picked, that is (1, 5, 2, 5). The result is
        // parsed as HTML.
        textTotalSelected.setText(Html.fromHtml(String.format(getResources().getString(StringIds.selectedCountFormat), 1, maxSelection, count, maxSelection)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before checkPhotoPermission, because showContent and
        // showPermissionDenied act on them.
        setContentView(LayoutIds.activityMyGallery);

        titleView = findViewById(ViewIds.albumTitle);
        shimmerLayout = findViewById(ViewIds.shimmerLayout);
        photoGrid = findViewById(ViewIds.photoGrid);
        permissionDeniedLayout = findViewById(ViewIds.permissionLayout);
        adContainer = findViewById(ViewIds.adContainer);
        cardAdd = findViewById(ViewIds.cardAllowAccess);
        contentLayout = findViewById(ViewIds.folderLayout);
        textTotal = findViewById(ViewIds.textTotal);
        tvSelect = findViewById(ViewIds.tvSelect);
        textTotalSelected = findViewById(ViewIds.textTotalSelected);
        // Both action views start disabled and dimmed until updateSelectionUi sees at least one
        // selection.
        tvSelect.setEnabled(false);
        tvSelect.setAlpha(0.5f);
        textTotal.setEnabled(false);
        textTotal.setAlpha(0.5f);
        selectType = getIntent().getIntExtra("typeClick", 0);
        maxSelection = getIntent().getIntExtra("MAX_SELECTION", 1);

        // Three-column photo grid
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));

        RecyclerView recyclerSelected = findViewById(ViewIds.recyclerSelected);
        containerBottom = findViewById(ViewIds.containerBottom);
        recyclerSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        checkPhotoPermission();

        selectedAdapter = new PhotoAdapter(this, selectedPaths, data -> onImageRemoved(data));
        // With a single-photo limit, the strip and counter are hidden; otherwise the counter
        // starts at 0.
        if (maxSelection == 1) {
            containerBottom.setVisibility(View.GONE);
        } else {
            containerBottom.setVisibility(View.VISIBLE);
            updateCountText(0);
        }
        recyclerSelected.setAdapter(selectedAdapter);

        cardAdd.setOnClickListener(this::onAddClicked);
        contentLayout.setOnClickListener(this::onFolderClicked);
        findViewById(ViewIds.ivBack).setOnClickListener(this::onBackClicked);
        tvSelect.setOnClickListener(this::onNextClicked);
        textTotal.setOnClickListener(this::onDoneClicked);

        // Back, from the system or from the back icon through onBackClicked, goes through an
        // interstitial. finish() runs only in onAdClosed.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                InterstitialAdManager.getInstance().show(MyGalleryActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdReady(InterstitialAd interstitialAd) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(MyGalleryActivity.this, 3);
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                }, true, false);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        if (selectType == 1) {
            AppUtils.logEvent("PhotoVideo_photo_view", "PhotoVideo");
        } else if (selectType == 2) {
            AppUtils.logEvent("VideoTemplates_photo_view", "VideoTemplates");
        } else if (selectType == 3) {
            AppUtils.logEvent("PhotoTemplates_photo_view", "PhotoTemplates");
            // Photo-template flow shows the tip dialog one second after creation. The handler and
            // runnable are kept in fields so onDestroy can cancel the post.
            handler = new Handler();
            delayedRunnable = () -> showPermissionDialogIfNeeded();
            handler.postDelayed(delayedRunnable, 1000);
        } else if (selectType == 6) {
            AppUtils.logEvent("Frame_photo_view", "Frame");
        } else if (selectType == 4) {
            AppUtils.logEvent("Edit_photo_view", "Edit");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tip so it cannot run after the activity is destroyed.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from requestStoragePermission, and only the first result is
        // examined. On denial the settings dialog is offered as well as the denied layout.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                MyApplication.isAdShowing = true;
                AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
                showContent();
            } else {
                // Permission denied
                MyApplication.isAdShowing = false;
                AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
                showPermissionDenied();
                showPermissionDeniedDialog();
            }
        }
        // Independently of the request result, read access is checked again, and images are loaded
        // when it is held. This covers the pre-33 case where the first requested permission is
        // write rather than read.
        boolean isPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission;
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;
            int permissionStatus = checkSelfPermission(permission);
            isPermissionGranted = permissionStatus == PackageManager.PERMISSION_GRANTED;
        } else {
            loadImages(false);
        }

        // Handle UI and permission request
        if (isPermissionGranted) {
            AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
            showContent();
            loadImages(isPermissionGranted);
        } else {
            AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
            showPermissionDenied();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first launch as well as on returns. Together with the isLoad path this can
        // request an ad more than once; populateNativeAd replaces the container contents each
        // time.
        loadAdIfEnabled();
        checkPermissionOnResume();
    }

}
