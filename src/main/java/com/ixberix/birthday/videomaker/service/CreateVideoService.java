/*
 * Encodes the rendered frame images into one MP4 with ffmpeg, then publishes the result. Each
 * intent sets `app`, then `createVideo` writes the frame paths from `app.selectedItems` into a
 * concat list file and builds the command. `runFfmpeg` starts the encode asynchronously and stores
 * its id in `executionId`. Statistics callbacks turn elapsed encode time into a percentage of
 * `videoDuration`. `onFfmpegFinished` then registers the file with MediaStore, or posts a reset;
 * every `SessionCallback` notification is posted to the main looper.
 */
package com.ixberix.birthday.videomaker.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import app.callback.SessionCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateVideoService extends IntentService {
    private long executionId = -1;
    private float videoDuration;
    private MyApplication app;

    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    private void createVideo() {
        // Expected length in seconds, e.g. 5 images at 3 s each gives 15 − 1 = 14; it feeds `-t`,
        // the progress denominator and the MediaStore duration in ms.
        this.videoDuration = (((float) this.app.getImageDataList().size()) * this.app.getSecondsPerImage()) - 1.0f;
        Log.e("createVideo", "video create start");

        File listFile = new File(MyApplication.getInstance().getTempDir(), "video.txt");
        // The list is built by appending, so a leftover file would add a previous run's frames to
        // this video.
        listFile.delete();

        // Build the concat list of rendered frames
        for (int i = 0; i < this.app.selectedItems.size(); i++) {
            // Concat demuxer syntax, one `file '<path>'` line per frame; `-safe 0` in the command
            // lets these absolute paths through.
            String entry = String.format("file '%s'", new Object[]{this.app.selectedItems.get(i)});
            appendToLog(entry);
        }

        String fileName = "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
        String outputPath = new File(MyApplication.getInstance().getTempVideoDir(), fileName).getAbsolutePath();
        // Input read rate for the frame list, e.g. 3 s per image gives 10 fps; output is then
        // forced to 30 fps by the second `-r`.
        float framesPerSecond = 30.0f / this.app.getSecondsPerImage();

        String[] ffmpegCommand;
        // With a nonzero selected count, the project path is added as an extra input and
        // composited over the frames at 0:0. Otherwise there is no overlay, and `-shortest` also
        // ends output at the shortest stream.
        if (MyApplication.getInstance().getSelectedCount() != 0) {
            ffmpegCommand = new String[]{"-r", String.valueOf(framesPerSecond), "-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(), "-i", this.app.getProjectPath(), "-stream_loop", "-1", "-i", this.app.getExportPath(), "-filter_complex", "overlay= 0:0", "-strict", "experimental", "-r", "30", "-t", String.valueOf(this.videoDuration), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", outputPath};
        } else {
            ffmpegCommand = new String[]{"-r", String.valueOf(framesPerSecond), "-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(), "-stream_loop", "-1", "-i", this.app.getExportPath(), "-strict", "experimental", "-r", "30", "-t", String.valueOf(this.videoDuration), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", "-shortest", outputPath};
        }
        System.gc();
        runFfmpeg(ffmpegCommand, outputPath);
    }

    /**
     * Creates the list file if needed and opens, appends one line and closes on every call; an I/O
     * error is only printed, so that line is simply missing.
     */
    public static void appendToLog(String text) {
        File logFile = new File(MyApplication.getInstance().getTempDir(), "video.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    private void runFfmpeg(String[] command, String outputPath) {
        // Statistics time is in ms, hence the duration × 1000 below; the callback is registered
        // globally before the encode starts.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(final Statistics statistics) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new ProgressUpdater((int) computeProgress(statistics.getTime(), videoDuration * 1000.0f), executionId));
                    }
                });
            }
        });
        // `executeAsync` returns at once; the id is kept for progress reports and the completion
        // callback runs when ffmpeg exits.
        this.executionId = FFmpeg.executeAsync(command, (id, returnCode) -> onFfmpegFinished(outputPath, id, returnCode));
    }

    /**
     * E.g. 7000 ms of 14000 ms gives 50; later timestamps are capped at 100.
     */
    private float computeProgress(double time, float totalDuration) {
        Log.i("startTime - Total", time + "-" + totalDuration);
        return Math.min((float) time / totalDuration * 100.0f, 100.0f);
    }

    /**
     * Return code 0 means success, 255 is logged as a user cancel, and any other code is treated
     * as failure; the last two both post a reset.
     */
    private void onFfmpegFinished(String outputPath, long executionId, int returnCode) {
        if (returnCode == 0) {
            try {
                File videoFile = new File(outputPath);
                long length = videoFile.length();
                String artist = getResources().getString(StringIds.artistName);
                ContentValues values = new ContentValues();
                // Row fields use MediaStore column names; size comes from the finished file and
                // duration is in ms.
                values.put("_data", outputPath);
                values.put("_size", length);
                values.put("mime_type", "video/mp4");
                values.put("artist", artist);
                values.put("duration", videoDuration * 1000.0f);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Separate try so a failed MediaStore insert still lets the scan broadcast go out.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(outputPath))));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // After exporting more than 20 images with ads enabled, the stored select-images
            // preference is set to false.
            if (app.getImageDataList() != null && app.getImageDataList().size() > 20 && !MyApplication.adsDisabled) {
                AppPrefs.putBoolean(getApplicationContext(), AppUtils.isSelectImagesKey, false);
            }
            app.clearMemory();
            // Completion is posted before the cache files are deleted and the service is stopped.
            new Handler(Looper.getMainLooper()).post(new CompletionNotifier(outputPath));
            FileUtils.deleteAllCacheFiles();
            stopSelf();
        } else if (returnCode == 255) {
            Log.e("newFfmpeg", "Async command execution cancelled by user.");
            new Handler(Looper.getMainLooper()).post(new CancelNotifier());
            stopSelf();
        } else {
            Log.e("onFailure", "Failure : ");
            Log.e("newFfmpeg", String.format("Async command execution failed with returnCode=%d.", new Object[]{Integer.valueOf(returnCode)}));
            new Handler(Looper.getMainLooper()).post(new CancelNotifier());
            stopSelf();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every step reads `app`, so it must be set before `createVideo`.
        this.app = MyApplication.getInstance();
        createVideo();
    }

    public CreateVideoService(String name) {
        super(name);
    }

    /**
     * The second constructor argument receives `executionId`, not a time; a value of exactly 100
     * is skipped so only `CompletionNotifier` reports completion.
     */
    class ProgressUpdater implements Runnable {
        private long elapsedTime;
        private final int progress;

        ProgressUpdater(int progress, long elapsedTime) {
            this.progress = progress;
            this.elapsedTime = elapsedTime;
        }

        public void run() {
            SessionCallback callback = app.getProjectInfo();
            if (callback != null && progress != 100) {
                callback.onProgress(progress, elapsedTime);
            }
        }
    }

    /**
     * Sends the final 100 % and then the output path to the current session callback, if one is
     * registered.
     */
    class CompletionNotifier implements Runnable {
        private final String outputPath;

        CompletionNotifier(String outputPath) {
            this.outputPath = outputPath;
        }

        public void run() {
            SessionCallback callback = app.getProjectInfo();
            if (callback != null) {
                callback.onProgress(100, executionId);
                callback.onMessage(outputPath);
            }
        }
    }

    /**
     * Asks the session callback to reset after a cancel or failure.
     */
    class CancelNotifier implements Runnable {
        CancelNotifier() {
        }

        public void run() {
            SessionCallback callback = app.getProjectInfo();
            if (callback != null) {
                callback.onReset();
            }
        }
    }
}
