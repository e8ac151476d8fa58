/*
 * Shows a bottom sheet that plays one audio track, lets the user pick a start and end second on a
 * range seek bar, and cuts that span into a new MP3 with FFmpeg. newInstance supplies the track,
 * the fixed length and the listener through init before the view is built. It also stores the
 * instance in a static field that stopAndDismiss dismisses. onViewCreated starts playback and a 10
 * ms progress loop, and setupControls links the range bar to the start and end labels, which the
 * progress listener parses back into cutStartMs and cutEndMs. Tapping select runs prepareCut and
 * then runCut, and onCutFinished reports the result to the listener and closes the sheet.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixberix.birthday.videomaker.ColorIds;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AudioCutDialog extends BottomSheetDialogFragment {
    private TrackInfo audio;
    /**
     * Length in seconds that the range bar keeps between its thumbs; -1 means the thumbs move
     * freely.
     */
    private long fixedLengthSec;
   private TextView totalLabel;
   private CrystalRangeSeekbar rangeSeekbar;
    private MediaPlayer player;
    private ImageView playButton;
    private TextView startLabel;
    private TextView endLabel;
    private SeekBar progressBar;
    /**
     * Built with the no-argument Handler constructor, so its runnables run on the looper of the
     * thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler();
   private TextView positionLabel;
    /**
     * Selected span in whole seconds, set by prepareCut and used both as the FFmpeg -t value and
     * as the total for the progress percentage.
     */
    private int cutDuration;
    private ImageView waveImage;

    /**
     * Set by newInstance to the most recently created dialog; stopAndDismiss dismisses this static
     * instance rather than this.
     */
    private static AudioCutDialog currentInstance;
    private SongSelectListener callback;
    public AudioCutDialog() {
    }

    /**
     * Applies DrawableRes.audioWave as the wave image background only after getIdentifier finds a
     * drawable named audio_wave in the host package; getIdentifier returns 0 when no such resource
     * exists.
     */
    private void applyWaveBackground() {
        Activity activity = getActivity();
        int drawableId = getResources().getIdentifier("audio_wave", "drawable", activity.getPackageName());
        if (drawableId != 0) {
            waveImage.setBackgroundResource(DrawableRes.audioWave);
        }
    }

    @Override
    public int getTheme() {
        return ColorIds.bottomSheetTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ColorIds.bottomSheetStyle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.layoutAudioCut, container, false);
    }

    /**
     * Turns an HH:mm:ss label from formatTime back into milliseconds; parsing in UTC keeps the
     * time zone offset out of Date.getTime, so 00:01:30 gives 90000. Any parse failure, such as
     * text not in that pattern, is logged and yields -1.
     */
    public static long parseTimeToMillis(String timeString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(timeString);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Selection bounds in milliseconds, refreshed only in the progress listener from the start and
     * end labels; prepareCut and the reset button read whatever values were parsed last.
     */
    private long cutStartMs,cutEndMs;
    private String outputPath;

    /**
     * Removes the progress loop, releases and clears the player, hides the loading dialog and
     * dismisses the instance held in currentInstance; dismissAllowingStateLoss avoids the
     * exception a plain dismiss throws after the state has been saved.
     */
    private void stopAndDismiss() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(progressUpdater);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        AppUtils.dismissLoadingDialog();
        if (currentInstance != null) {
            currentInstance.dismissAllowingStateLoss();
        }
    }

    /**
     * Share of current over total as a percentage, capped at 100 so FFmpeg reporting past the
     * expected length never shows more than 100%; for example 15000 of 30000 gives 50.
     */
    private float toPercent(double current, long total) {
        return Math.min((float) current / total * 100f, 100f);
    }

    /**
     * Works out the cut length from the parsed bounds before starting FFmpeg; both ends are
     * truncated to whole seconds first, so 10500 to 40900 ms gives 40 - 10 = 30.
     */
    private void prepareCut(View view) {
        Log.e("durationnn", "  " + rangeStart + "  " + rangeEnd);

        cutDuration = (int) (TimeUnit.MILLISECONDS.toSeconds(cutEndMs) - TimeUnit.MILLISECONDS.toSeconds(cutStartMs));

        Log.e("finalend_duration", "" + cutDuration);
        runCut();
    }

    private void runCut() {
        // The timestamp in the name keeps each run's output distinct, so repeated cuts do not
        // overwrite earlier files in the cutter directory.
        outputPath = MyApplication.getInstance().getCutterDir() + File.separator + "cut_mp3_" + System.currentTimeMillis() + ".mp3";

        AppUtils.showLoadingDialog(getActivity(), 1);
        AppUtils.updateLoadingMessage("Processing...");

        // Each statistics update is posted to the main looper before it touches the loading
        // dialog; progress is the reported time against cutDuration converted to milliseconds.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                new Handler(Looper.getMainLooper()).post(() ->
                        AppUtils.updateLoadingSubtitle((int) toPercent(statistics.getTime(), cutDuration * 1000) + "%")
                );
            }
        });

        // Reads the input track, seeks to the selection start in whole seconds and writes
        // cutDuration seconds to outputPath, whose .mp3 extension sets the output format;
        // onCutFinished receives the return code when the asynchronous run ends.
        FFmpeg.executeAsync(new String[]{"-i", audio.getPath(), "-ss",
                        String.valueOf(TimeUnit.MILLISECONDS.toSeconds(cutStartMs)), "-t", String.valueOf(cutDuration), outputPath},
                this::onCutFinished);
    }

    /**
     * Success hands the new file, the track title and the length in seconds to the listener;
     * cancellation and every other code send the same failure message through onPathSelected. Each
     * branch then closes the sheet.
     */
    private void onCutFinished(long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            callback.onSongAdded(outputPath, audio.getTitle(), cutDuration);
            stopAndDismiss();
        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
            callback.onPathSelected("Failed to audio cut");
            stopAndDismiss();
        } else {
            callback.onPathSelected("Failed to audio cut");
            stopAndDismiss();
        }
    }

    /**
     * Fields are set directly rather than through fragment arguments, so a dialog rebuilt by the
     * system through the empty constructor has a null audio and onViewCreated skips its setup.
     */
    private void init(TrackInfo audio, long fixedLengthSec, SongSelectListener callback) {
        this.fixedLengthSec = fixedLengthSec;
        this.audio = audio;
        this.callback = callback;

    }
    public static AudioCutDialog newInstance(SongSelectListener callback, TrackInfo audio, long fixedLengthSec) {
        AudioCutDialog f = new AudioCutDialog();
        currentInstance  = f;
        f.init(audio, fixedLengthSec, callback);
        return f;
    }

    /**
     * Reads the system bar insets and returns CONSUMED, so no further insets reach the content
     * view's children and the layout is not padded for the hidden bars.
     */
    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        insets.inset(barInsets);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(progressUpdater);
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Edge-to-edge handling runs only above API 34, that is on API 35 and later.
        if (Build.VERSION.SDK_INT> 34) {
            applyEdgeToEdge();
        }
    }
    /**
     * Hides the status and navigation bars for the dialog window; with
     * BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE a swipe from an edge shows them briefly. The insets
     * listener on the content view sends each inset pass through applyInsets.
     */
    private void applyEdgeToEdge() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                View contentView = decorView.findViewById(android.R.id.content);
                if (contentView != null) {
                    ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> applyInsets(v, insets));
                }
            }
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalLabel = (TextView) view.findViewById(ViewIds.viewId2131363127);
        positionLabel = (TextView) view.findViewById(ViewIds.viewId2131363190);
        ImageView ivStop = (ImageView) view.findViewById(ViewIds.viewId2131362447);
        endLabel = (TextView) view.findViewById(ViewIds.viewId2131363129);
        RelativeLayout resetLay = (RelativeLayout) view.findViewById(ViewIds.viewId2131362006);
        rangeSeekbar = (CrystalRangeSeekbar) view.findViewById(ViewIds.viewId2131362802);
        waveImage = (ImageView) view.findViewById(ViewIds.viewId2131362388);
        startLabel = (TextView) view.findViewById(ViewIds.viewId2131363130);
        playButton = (ImageView) view.findViewById(ViewIds.viewId2131362372);
        progressBar = (SeekBar) view.findViewById(ViewIds.viewId2131362939);
        // MediaPlayer calls can throw IllegalStateException; any such failure during setup closes
        // the sheet.
        try {
            // Without a track path nothing is wired, so the sheet shows its layout with no
            // playback and no button handlers.
            if (audio!=null && audio.getPath() != null) {
                applyWaveBackground();
                // MediaPlayer.create returns null when the source cannot be prepared; the else
                // branch below then closes the sheet.
                player = MediaPlayer.create(getActivity(), Uri.parse(audio.getPath()));
                if (player != null) {
                    // The bar's range is the track length in milliseconds, the same unit as
                    // getCurrentPosition and as the bounds compared in the progress listener.
                    progressBar.setMax(player.getDuration());
                    progressBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // the progress bar only shows playback, it cannot be dragged
                            return true; 
                        }
                    });
                    // Playback begins as soon as the sheet opens, and updateProgress starts the
                    // repeating loop that moves the bar.
                    player.start();
                    updateProgress();
                    TextView tvSelect = (TextView) view.findViewById(ViewIds.viewId2131361997);
                    tvSelect.setOnClickListener(v -> prepareCut(v));
                    // Returns playback to the selection start, then switches between playing and
                    // paused by the button's tag; a tag of play means paused, so that tap resumes
                    // playing.
                    resetLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (player != null) {
                                player.seekTo((int) cutStartMs);
                                progressBar.setProgress((int) cutStartMs);

                                if (playButton.getTag().toString().equals("play")) {
                                    playButton.setImageResource(DrawableRes.pauseIcon);
                                    playButton.setTag("pause");
                                    player.start();
                                } else {
                                    playButton.setImageResource(DrawableRes.playIcon);
                                    playButton.setTag("play");
                                    player.pause();

                                }

                            }
                        }
                    });
                    // The stop button closes the sheet without cutting.
                    ivStop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (player != null) {
                                player.stop();
                            }
                            stopAndDismiss();
                        }
                    });
                    // Configures the range bar and fills the start and end labels that the
                    // progress listener below parses.
                    setupControls();
                    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Rebuilds the selection bounds from the labels on every progress
                            // change, so new range bar values take effect here; an unparsable
                            // label gives -1.
                            String startText = startLabel.getText().toString();
                            cutStartMs = parseTimeToMillis(startText);
                            String endText = endLabel.getText().toString();
                            cutEndMs = parseTimeToMillis(endText);
                            // loop back to the start of the selection once its end is reached
                            if ((long) progress >= cutEndMs) {
                                player.seekTo((int) cutStartMs);
                                progressBar.setProgress((int) cutStartMs);
                                // Playback stays paused at the start, and the button shows play so
                                // a tap on reset starts it again.
                                player.pause();
                                playButton.setImageResource(DrawableRes.playIcon);
                                playButton.setTag("play");
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    stopAndDismiss();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopAndDismiss();
        }
    }

  /**
   * Takes seconds, as the range bar reports them, and converts them to milliseconds for
   * MediaPlayer; 12 seeks to 12000.
   */
  public  void seekPlayer(int timeInSec) {
        if (player != null) {
            player.seekTo(timeInSec * 1000);
        }
    }
    /**
     * Re-enters updateProgress, which posts this runnable again; the loop ends only when
     * removeCallbacks runs in stopAndDismiss or onDestroy.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Formats a count of seconds as HH:mm:ss with two-digit fields; 3725 gives 01:02:05, and hours
     * do not wrap, so 90000 gives 25:00:00.
     */
    public String formatTime(long seconds) {
        NumberFormat f = new DecimalFormat("00");
        long hour = seconds / 3600;
        long min = (seconds % 3600) / 60;
        long sec = seconds % 60;
        return f.format(hour) + ":" + f.format(min) + ":" + f.format(sec);
    }

    /**
     * Same layout as formatTime but from milliseconds; minutes and seconds wrap at 60 while hours
     * keep growing, so 3725000 gives 01:02:05.
     */
    public String formatMillis(long millis) {
        NumberFormat f = new DecimalFormat("00");
        long hour = TimeUnit.MILLISECONDS.toHours(millis);
        long min = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long sec = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return f.format(hour) + ":" + f.format(min) + ":" + f.format(sec);
    }

    /**
     * Copies the player position to the bar and the position label, then schedules itself again
     * after 10 ms; the repost happens even when the player is null, so the loop continues until
     * its callbacks are removed.
     */
    public void updateProgress() {
        if (player != null) {
            progressBar.setProgress(player.getCurrentPosition());
            positionLabel.setText("" + formatMillis(player.getCurrentPosition()));
        }
        uiHandler.postDelayed(progressUpdater, 10);
    }

    private Number rangeStart,rangeEnd;
    public void setupControls() {
        // Track duration is in milliseconds and is truncated to the whole seconds the range bar
        // works in; 185900 gives 185.
        int lengthInSec = audio.getDuration() / 1000;
        // A fixed length locks the thumbs that many seconds apart; otherwise the gap is half the
        // track, for example 90 for a 180 s track. A track under one second gets no gap setting.
        if (fixedLengthSec != -1) {
            rangeSeekbar.setFixGap(fixedLengthSec);
        } else if (lengthInSec != 0) {
            rangeSeekbar.setGap((float) lengthInSec / 2);
        }
        Log.i("fixedGap",""+fixedLengthSec);
        rangeSeekbar.setMaxValue(lengthInSec);
        rangeSeekbar.setMinValue((float) 0);
        // apply commits the gap, minimum and maximum set above to the bar.
        rangeSeekbar.apply();
        totalLabel.setText(formatTime(lengthInSec));
        if (fixedLengthSec != -1) {
            endLabel.setText(formatTime(fixedLengthSec));
        } else {
            endLabel.setText(formatTime(lengthInSec));

        }
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.d("CHANGE: ", "valueChanged" + minValue + " " + maxValue);
            }
        });
        // Only released thumb values act: the labels update in HH:mm:ss, which the progress
        // listener parses into cutStartMs and cutEndMs, and playback jumps to the new start
        // second.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                Log.d("CHANGE: ", "finalValue" + minValue + " " + maxValue);
                startLabel.setText(formatTime(minValue.intValue()));
                endLabel.setText(formatTime(maxValue.intValue()));
                Log.e("cut_duration", "  " + minValue + "  " + maxValue);
                rangeStart = minValue;
                rangeEnd = maxValue;
                seekPlayer(minValue.intValue());
            }
        });
    }
}
