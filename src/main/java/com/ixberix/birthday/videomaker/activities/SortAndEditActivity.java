/*
 * Copies the image paths passed in the launching intent into the app's working folder on a
 * background thread, then shows the copies in a three-column drag-and-drop grid where images can
 * be reordered, removed or opened in the photo editor. imagePaths is the shared list: cacheImages
 * fills it, the drag callback swaps its entries, removeImage deletes from it, and the adapter is
 * handed it again after each change. setupGrid must wait until copying ends, because it reads the
 * list's size and builds the adapter from it. Creating the video shows an interstitial first; once
 * it closes, the paths are copied in grid order into the application's image-data list and
 * VideoMakerActivity is started.
 */
package com.ixberix.birthday.videomaker.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.LayoutRes;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.gallerynew.dragdrop.DynamicGridView;
import com.ixberix.birthday.videomaker.gallerynew.dragdrop.SortAndEditAdapter;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.ixberix.birthday.videomaker.ultil.ImageData;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.InterstitialAdManager;
import display.DisplayInfo;
import logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SortAndEditActivity.class.getName();

    private SortAndEditAdapter adapter;
    private DynamicGridView gridView;
    private TextView timeText;
    /**
     * Indexes both timeOptions (the label) and durations (the seconds), so the two arrays are
     * always read at the same position; the default 2 maps to 1.0f seconds.
     */
    private int selectedTimeIndex = 2;
    private String[] timeOptions;
    /**
     * Seconds each image stays on screen, chosen through selectedTimeIndex and handed to
     * setSecondsPerImage when the video is started.
     */
    private Float[] durations = new Float[]{
            0.1f,
            0.5f,
            1.0f,
            1.5f,
            2.0f,
            2.5f,
            3.0f,
            3.5f,
            4.0f,
            5.0f,
            10.0f};
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Source paths from the "ARRAY_IMAGE" intent extra; only cacheImages reads them, and the grid
     * works on the copies in imagePaths instead.
     */
    private ArrayList selectedImages;
    /**
     * Set from imagePaths' size in setupGrid and again in startVideoCreation, then checked in
     * onAdClosed and sent as the "size" extra.
     */
    private int imageCount = 0;
    private OnBackPressedCallback backCallback;
    private ActivityResultLauncher<Intent> resultLauncher;
    private Disposable imageDisposable;

    /**
     * Runs on the main thread after cacheImages emits; the argument is only the fixed marker
     * string and is ignored. It closes the loading dialog opened in onCreate and then builds the
     * grid.
     */
    private void onImagePrepared(String imagePath) {
        AppUtils.dismissLoadingDialog();
        setupGrid();
    }

    /**
     * Only a RESULT_OK return reloads the adapter; imagePaths itself is not changed here, so the
     * editor's result reaches the grid through the same paths.
     */
    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && imagePaths != null && adapter != null) {
            adapter.replaceItems(imagePaths);
        }
    }

    // Copies the selected images into the working folder as hidden, numbered jpg files.
    private void cacheImages(ObservableEmitter<String> emitter) {
        try {
            ArrayList images = selectedImages;
            int count = images.size();
            // Clearing first means leftover files from an earlier session are gone and numbering
            // restarts at 0.
            FileUtils.clearDirectory(MyApplication.getInstance().getBImagesDir());
            // The loop runs from 1 to count while files are named by position = index - 1, so
            // three images become .0.jpg, .1.jpg and .2.jpg.
            for (int index = 1; index <= count; index++) {
                int position = index - 1;
                String path = MyApplication.getInstance().getBImagesDir()
                        + "/." + position + ".jpg";
                try {
                    Bitmap bitmap = BitmapCache.decodeBitmapFile((String) images.get(position));
                    // An image that decodes to null or throws is skipped, so imagePaths can end up
                    // shorter than selectedImages and the file numbers can have gaps.
                    if (bitmap != null) {
                        BitmapCache.saveBitmap(path, bitmap);
                        imagePaths.add(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block emits one value and completes even when clearing or copying fails,
            // so the loading dialog is still dismissed and a grid, possibly empty, is still built.
            emitter.onNext("name");
            emitter.onComplete();
        }
    }

    private void setupGrid() {
        // Tile width is the screen width minus four one-dp gaps, split over three columns; if
        // dpToPx(1f) returns 3, a 1080 px screen gives (1080 - 12) / 3 = 356.
        int size = (DisplayInfo.screenWidth - (dpToPx(1f) * 4)) / 3;
        imageCount = imagePaths.size();
        adapter = new SortAndEditAdapter(SortAndEditActivity.this, imagePaths, 3, size);
        gridView = findViewById(ViewIds.viewId2131362147);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        // When a drag ends, edit mode is stopped and the adapter is given imagePaths, which the
        // drag callback has been reordering while the item moved.
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                if (imagePaths.size() > 1) {
                    gridView.stopEditMode();
                    adapter.setItems(imagePaths);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int originalPosition, int newPosition) {
                // Swapping at each position change keeps imagePaths in the same order as the grid;
                // nothing is swapped for a single image or when both positions hold the same path.
                if (imagePaths.size() > 1
                        && !imagePaths.get(originalPosition).equals(imagePaths.get(newPosition))) {
                    Collections.swap(imagePaths, originalPosition, newPosition);
                }
            }

            @Override
            public void onDragStarted(int originalPosition) {
                Logger.log(TAG, "onDragStarted: position = " + originalPosition);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Dragging starts only with two or more images; returning true consumes the long
                // press so the item click does not also open the editor.
                if (imagePaths.size() > 1) {
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    gridView.startEditMode(position);
                }
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImageEditor(imagePaths.get(position));
            }
        });
        AppUtils.showCustomToast(this, getResources().getString(StringIds.gridHintMessage));
    }

    private Observable<String> prepareImagesAsync() {
        // cacheImages runs when the observable is subscribed, on the io scheduler chosen in
        // onCreate.
        return Observable.create(emitter -> cacheImages(emitter));
    }

    private void showTimeDialog() {
        // A one-element array lets the anonymous listener write the choice, since captured locals
        // must be effectively final.
        final int[] pendingIndex = {selectedTimeIndex};
        new AlertDialog.Builder(this).setTitle(StringIds.timeDialogTitle)
                .setSingleChoiceItems(LayoutRes.layoutFirst, selectedTimeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the pending index is stored here. The index and label change on
                        // confirm, and cancel keeps the previous index and label.
                        pendingIndex[0] = which;
                    }
                })
                .setPositiveButton(StringIds.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectedTimeIndex = pendingIndex[0];
                        // For example, confirming row 6 sets the index to 6, shows timeOptions[6]
                        // as the label and later selects durations[6], which is 3.0f.
                        timeText.setText("Time(" + timeOptions[selectedTimeIndex] + ")");
                    }
                })
                .setNegativeButton(StringIds.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startVideoCreation() {
        // With no images, nothing happens and no ad is shown.
        if (imagePaths.size() > 0) {
            imageCount = imagePaths.size();
            showAdThenCreate(durations[selectedTimeIndex]);
        }
    }

    private void showAdThenCreate(final float duration) {
        MyApplication.getInstance().isProjectChanged = false;
        // Only onAdClosed continues to VideoMakerActivity; the other callbacks just show or
        // dismiss the loading dialog.
        InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(SortAndEditActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                if (imageCount > 0 && imagePaths.size() > 0) {
                    // The shared list is cleared before one ImageData is added per path, so the
                    // video uses the grid's current order and nothing from a previous run.
                    MyApplication.getInstance().getImageDataList().clear();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        ImageData imageData = new ImageData();
                        imageData.setImagePath(imagePaths.get(i));
                        MyApplication.getInstance().addImageData(imageData);
                    }
                    Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
                    // The duration is the value read from durations when startVideoCreation ran,
                    // not whatever the dialog shows when the ad closes.
                    MyApplication.getInstance().setSecondsPerImage(duration);
                    intent.putExtra("size", imageCount);
                    startActivity(intent);
                } else {
                    AppUtils.showCustomToast(
                            SortAndEditActivity.this,
                            getString(StringIds.noImagesMessage));
                }
            }
        }, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the ad manager; any other result just goes to the
        // superclass.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This view clears the adapter's edit mode and toggles the grid's drag mode; both must
        // exist, so taps before the copy finishes do nothing.
        if (id == ViewIds.viewId2131362003) {
            if (adapter != null && gridView != null) {
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                } else {
                    gridView.startEditMode();
                }
            } else if (adapter != null && gridView != null) {
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                }
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                } else {
                    adapter.setEditMode(true);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (id == ViewIds.viewId2131362001) {
            if (adapter != null && gridView != null) {
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                }
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                } else {
                    adapter.setEditMode(true);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (id == ViewIds.viewId2131362004) {
            // The time dialog is offered only once the grid has been built.
            if (adapter != null && gridView != null) {
                showTimeDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySortAndEdit);
        ((TextView) findViewById(ViewIds.viewId2131363192)).setText(StringIds.sortAndEditTitle);
        findViewById(ViewIds.viewId2131362345).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
        findViewById(ViewIds.viewId2131362517).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoCreation();
            }
        });
        timeOptions = getResources().getStringArray(LayoutRes.layoutFirst);
        // Height is a sixth of the screen width, for example 1080 / 6 = 180 px.
        findViewById(ViewIds.viewId2131361981).getLayoutParams().height = DisplayInfo.screenWidth / 6;
        LinearLayout trashLayout = findViewById(ViewIds.viewId2131362001);
        LinearLayout timeLayout = findViewById(ViewIds.viewId2131362004);
        findViewById(ViewIds.viewId2131362003).setOnClickListener(this);
        trashLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        timeText = findViewById(ViewIds.viewId2131363122);
        Intent intent = getIntent();
        if (intent != null) {
            // Glide's memory cache is cleared before a new set of images is loaded.
            Glide.get(this).clearMemory();
            selectedImages = intent.getStringArrayListExtra("ARRAY_IMAGE");
            if (selectedImages != null) {
                // One image selects index 9 (5.0 s) and two to five select index 6 (3.0 s); with
                // six or more, the default index 2 (1.0 s) stays and the label is not updated
                // here.
                if (selectedImages.size() == 1) {
                    selectedTimeIndex = 9;
                    timeText.setText("Time(" + timeOptions[selectedTimeIndex] + ")");
                } else if (selectedImages.size() >= 2 && selectedImages.size() <= 5) {
                    selectedTimeIndex = 6;
                    timeText.setText("Time(" + timeOptions[selectedTimeIndex] + ")");
                }
                // The dialog is skipped if the activity is already finishing, but the copy below
                // is still subscribed.
                if (!isFinishing()) {
                    AppUtils.showLoadingDialog(SortAndEditActivity.this, 1);
                    AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingMessage));
                }
                // Copying runs on the io scheduler and the result is observed on the main thread
                // because setupGrid touches views; the disposable is kept so onDestroy can cancel
                // it.
                imageDisposable = prepareImagesAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(imagePath -> onImagePrepared(imagePath));
            }
        }
        // Registered in onCreate because AndroidX result launchers must be registered before the
        // activity starts; openImageEditor uses it later.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onEditResult(result));
        // Back, whether from the system or from the toolbar button wired above, stops any drag
        // mode and then finishes in both branches.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (gridView != null) {
                    if (gridView.isEditMode()) {
                        gridView.stopEditMode();
                    }
                    finish();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("PhotoVideo_photo_adjust_view", "PhotoVideo");
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a copy that is still running from delivering its result to a destroyed
        // activity.
        if (imageDisposable != null) {
            imageDisposable.dispose();
        }
        super.onDestroy();
    }

    public void removeImage(int index) {
        // A position of -1 or one past the end is ignored.
        if (index == -1 || index >= imagePaths.size()) {
            return;
        }
        // Removing by value takes out the first equal path; the paths are distinct, because
        // cacheImages gives each position its own file name, so this is the entry at index.
        imagePaths.remove(imagePaths.get(index));
        adapter.setItems(imagePaths);
        adapter.replaceItems(imagePaths);
    }

    /**
     * The editor gets the path and the isFromVideo flag; its result comes back through
     * resultLauncher to onEditResult.
     */
    public void openImageEditor(String imagePath) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(AppUtils.pathNewKey, imagePath);
        intent.putExtra("isFromVideo", true);
        resultLauncher.launch(intent);
    }

}
