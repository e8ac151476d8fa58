/*
 * Renders the transition frames between consecutive images as JPEG files and collects their paths
 * in `app.selectedItems`, the list that the video encoder reads. For each adjacent pair, each
 * frame cuts an overlay mask out of the current image with DST_OUT and draws the remainder over
 * the next image. Work stops when the saved theme no longer matches the one captured at
 * construction, or when `MyApplication.stopFrameRendering` is set. While `app.isLoading` is true
 * the worker spins, and it can rewind to `app.maxSelection`, trimming the collected paths. The
 * static `finished` flag is cleared in the constructor and set when rendering ends.
 */
package com.ixberix.birthday.videomaker.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ultil.FrameEffects;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapUtils;
import com.ixberix.birthday.videomaker.ultil.ImageData;

import app.callback.SessionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyWorkerImages extends Worker {

    MyApplication app = MyApplication.getInstance();
    /**
     * Theme captured at construction; `isCurrent` compares against it to detect a theme change.
     */
    private String startToken = app.getSavedTheme();
    ArrayList images = app.getImageDataList();
    public static boolean finished = false;
    int imageCount;

    public MyWorkerImages(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Starts every run with an empty frame-path list.
        app.resetSelectedItems();
        finished = false;
    }

    private void reportProgress() {
        // Counts collected paths against 30 per transition, e.g. 5 images give 4 × 30 = 120, so 60
        // paths report 50.
        final int progress = ((int) (((((float) app.selectedItems.size()) * 100.0f) / ((float) ((imageCount - 1) * 30))) * 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                SessionCallback callback = app.getProjectInfo();
                if (callback != null) {
                    callback.onIndexChanged(progress);
                }
            }
        });
    }

    private void encodeFrames() {
        this.imageCount = images.size();
        Bitmap tempBitmap = null;
        // One pass per adjacent pair, so n images give n − 1 transitions and fewer than two images
        // render nothing.
        for (int curImg = 0; curImg < images.size() - 1; curImg++) {
            if (!isCurrent() || MyApplication.stopFrameRendering) {
                break;
            }
            File imgDir = FileUtils.getNumberedImageFile(app.theme.toString(), curImg);

            if (curImg == 0) {
                tempBitmap = BitmapUtils.loadRotatedBitmap(((ImageData) images.get(curImg)).imagePath);
                System.gc();
            } else {
                // Normally reuses the previous pass's next image, carried over at the end of the
                // loop; it reloads only if that is missing or recycled.
                if (tempBitmap == null || tempBitmap.isRecycled()) {
                    tempBitmap = BitmapUtils.loadRotatedBitmap(((ImageData) images.get(curImg)).imagePath);
                }
            }

            Bitmap newBitmap = BitmapUtils.loadRotatedBitmap(((ImageData) images.get(curImg + 1)).imagePath);
            System.gc();

            if (tempBitmap != null && newBitmap != null) {
                FrameEffects.prepare();
                int j = 0;
                // Overlays are used cyclically, e.g. with 3 overlays transition 4 uses overlay 1.
                final FrameEffects.FrameOverlay nextOverlay = this.app.theme.getOverlays().get(curImg % this.app.theme.getOverlays().size());

                while (((float) j) < FrameEffects.frameCount && isCurrent() && !MyApplication.stopFrameRendering) {

                    // Frames are `screenHeight` wide and `screenWidth` tall, matching the
                    // arguments passed to `getMask`.
                    final int frameWidth = MyApplication.screenHeight;
                    final int frameHeight = MyApplication.screenWidth;
                    Bitmap fullyCutBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                    Paint cutfullyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_OUT clears the current image wherever the mask for frame `j` is opaque,
                    // revealing the next image drawn beneath it below.
                    cutfullyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    Canvas fullyAddEffectCanvas = new Canvas(fullyCutBitmap);
                    fullyAddEffectCanvas.drawBitmap(tempBitmap, 0.0f, 0.0f, null);
                    fullyAddEffectCanvas.drawBitmap(nextOverlay.getMask(MyApplication.screenHeight, MyApplication.screenWidth, j), 0.0f, 0.0f, cutfullyPaint);

                    Bitmap imgCombineBitmap = Bitmap.createBitmap(MyApplication.screenHeight, MyApplication.screenWidth, Bitmap.Config.ARGB_8888);
                    Canvas imgCombineCanvas = new Canvas(imgCombineBitmap);
                    imgCombineCanvas.drawBitmap(newBitmap, 0.0f, 0.0f, null);
                    imgCombineCanvas.drawBitmap(fullyCutBitmap, 0.0f, 0.0f, new Paint());

                    if (isCurrent()) {
                        OutputStream fileOutputStream;
                        // Files are named img00.jpg and onward inside the per-transition
                        // directory; an existing file is replaced.
                        File file = new File(imgDir, String.format("img%02d.jpg", new Object[]{j}));
                        // Only a frame whose JPEG was written gets its path added.
                        boolean written = false;
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                            fileOutputStream = new FileOutputStream(file);
                            imgCombineBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                            written = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        // Wait while loading; a new start index may be handed over meanwhile
                        boolean updated = false;
                        // Busy-waits; `Integer.MAX_VALUE` in `maxSelection` means no restart index
                        // was handed over. Changing `curImg` here makes the outer loop's next pass
                        // start after that index.
                        while (app.isLoading) {
                            if (app.maxSelection != Integer.MAX_VALUE) {
                                curImg = app.maxSelection;
                                updated = true;
                            }
                            // A stop request during the wait ends the worker at once and still
                            // marks it finished.
                            if (MyApplication.stopFrameRendering) {
                                finished = true;
                                WorkManager.getInstance(getApplicationContext()).cancelAllWork();
                                return;
                            }
                        }
                        if (updated) {
                            ArrayList<String> temp = new ArrayList<>();
                            temp.addAll(app.selectedItems);
                            app.selectedItems.clear();
                            // each finished transition holds frameCount frames plus the 8 held copies of its last one
                            int max = Math.min(temp.size(), Math.max(0, curImg) * ((int) FrameEffects.frameCount + 8));
                            for (int i2 = 0; i2 < max; i2++) {
                                app.selectedItems.add(temp.get(i2));
                            }
                            // Resets the sentinel so the handed-over index is used only once.
                            app.maxSelection = Integer.MAX_VALUE;
                        }

                        // Re-checks after the wait, since the theme or stop flag may have changed
                        // meanwhile.
                        if (!isCurrent() || MyApplication.stopFrameRendering) {
                            break;
                        }

                        if (written) {
                            app.selectedItems.add(file.getAbsolutePath());
                        }

                        // Hold the last frame of a transition a little longer
                        if (written && ((float) j) == FrameEffects.frameCount - 1.0f) {
                            for (int c = 0; c < 8; c++) {
                                if (!isCurrent() || MyApplication.stopFrameRendering) {
                                    break;
                                }
                                app.selectedItems.add(file.getAbsolutePath());
                            }
                        }

                        // Reported after every frame, including held copies.
                        reportProgress();
                    }
                    j++;
                }

            }
            // The next image becomes the current one; if it failed to load, the next pass reloads
            // from disk.
            tempBitmap = newBitmap;
        }
        // Glide requires disk-cache clearing off the main thread, which holds in a worker.
        com.bumptech.glide.Glide.get(getApplicationContext()).clearDiskCache();
        // Set both when all images are done and when a theme change or a stop request broke the
        // loop.
        finished = true;
        // Cancels all WorkManager work for the app, not just this worker.
        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
        isCurrent();
    }

    /**
     * True while the saved theme equals the one captured when the worker was created.
     */
    private boolean isCurrent() {
        return this.startToken.equals(this.app.getSavedTheme());
    }

    /**
     * Reports success even when rendering stopped early; callers read `finished` and the collected
     * paths instead.
     */
    @Override
    public Result doWork() {
        encodeFrames();
        return Result.success();
    }
}
