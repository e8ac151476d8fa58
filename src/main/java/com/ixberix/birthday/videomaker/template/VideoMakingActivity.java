/*
 * Turns a template folder into a finished video. On creation the template's python.json is parsed
 * on an io thread into image slots, text fields and FFmpeg argument sections, while ExoPlayer
 * loops the template's output.mp4 as a preview. The user fills image slots (gallery then crop
 * dialog), text and date fields, and optional music, which plays through a separate MediaPlayer
 * while the preview is muted. Saving builds one FFmpeg argument list from the JSON sections and
 * the user's choices and runs it asynchronously. The completion callback either runs a second pass
 * that adds the chosen audio, or publishes the file to MediaStore and opens CreatedVideoPlay.
 */
package com.ixberix.birthday.videomaker.template;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.IdRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.template.models.ImageJsonData;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.template.models.TextJsonData;
import com.ixberix.birthday.videomaker.template.models.VideoJsonData;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.white.progressview.HorizontalProgressView;

import ads.BannerAdManager;
import ads.NativeAdManager;
import ads.RewardedAdManager;

import app.frames.EdgeToEdgeActivity;
import app.ui.binding.PlayerScreenBinding;
import app.dialogs.ImageCropDialog;
import app.media.MusicCategoryFragment;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own crop, click, date and time listener, so ImageCropDialog, the header,
 * music and text rows, and both pickers all report back into this instance's shared fields.
 */
public class VideoMakingActivity extends EdgeToEdgeActivity implements
        ImageCropDialog.CropListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static VideoMakingActivity instance;
    /**
     * Registered with the back dispatcher in onCreate, and also called directly by the on-screen
     * back button and by onAudioSelected to pop the music fragment.
     */
    public OnBackPressedCallback backCallback;
    /**
     * One entry per element of the JSON "images" array, in file order; ImageAdapter holds this
     * same list, so selections written here show up after notifyDataSetChanged.
     */
    public ArrayList<ImageJsonData> images = new ArrayList<>();
    /**
     * Index-parallel with textInputs: entry i is edited by EditText i, and onInputSaveClick and
     * fillDateInput both rely on that pairing.
     */
    public ArrayList<TextJsonData> texts = new ArrayList<>();
    /**
     * Rebuilt from "static_inputs" on every save, so repeated saves do not pile up entries.
     */
    public ArrayList<VideoJsonData> staticInputs = new ArrayList<>();
    /**
     * Template length in milliseconds; the denominator for encoding progress and the length handed
     * to the music picker.
     */
    public long durationMs;
    /**
     * Root of python.json, kept after loading because buildAndRunFfmpeg reads its argument
     * sections again at save time.
     */
    public JSONObject config;
    private ActivityResultLauncher galleryLauncher;
    private ActivityResultLauncher purchaseLauncher;
    /**
     * Images preselected before this screen opened, passed in the intent and copied into images by
     * syncImageSelections.
     */
    public List<ImageListData> imageList;
    /**
     * Plays the chosen music beside the muted video preview; null once the music is removed.
     */
    public MediaPlayer audioPlayer;
    public String pendingImageUri = "";
    /**
     * Set to the path of the first static input each time the argument list is built.
     */
    public String firstVideoPath = "";
    public ArrayList<String> tips = new ArrayList<>();
    private PlayerScreenBinding binding;
    private MyApplication app;
    private LinearLayout purchaseLayout;
    private BottomSheetBehavior purchaseSheet;
    private LinearLayout inputLayout;
    private LinearLayout progressLayout;
    private ConstraintLayout exitLayout;
    private BottomSheetBehavior inputSheet;
    private BottomSheetBehavior progressSheet;
    private BottomSheetBehavior exitSheet;
    private ArrayList<EditText> textInputs;
    private ImageAdapter imageAdapter;
    private TemplateVideoModel templateModel;
    private String pythonJsonPath = "";
    /**
     * FFmpeg session id of the running pass; -1 means no pass has started, and every cancel path
     * checks this.
     */
    private long executionId = -1;
    private HorizontalProgressView progressView;
    private TextView progressText;
    private SimpleExoPlayer player;
    /**
     * Mirrors ExoPlayer's playing state through PlayerEventListener, so a tap on the video surface
     * knows whether to pause or resume.
     */
    boolean isPlaying = true;
    /**
     * Set when the rewarded ad grants its reward and cleared when the ad closes, so one reward
     * unlocks at most one action.
     */
    private boolean rewardEarned = false;

    /**
     * Becomes true after the first save of the text sheet; from then on buildTextInputs fills each
     * field with its stored value.
     */
    private boolean hasUserEdited = false;
    /**
     * Chosen music path, or empty for none. Non-empty mutes the preview, adds a looped audio input
     * to FFmpeg, and can trigger the separate merge pass.
     */
    private String audioPath = "";
    /**
     * Holds the is_time flag of the last date field built by buildTextInputs; onDateSet reads it
     * to decide whether a time picker follows the date picker.
     */
    private boolean isTimePicker = false;
    /**
     * Chooses what a dismissed rewarded ad unlocks: false starts the save flow, true sets
     * useDefaultMusic and hides the ad container.
     */
    private boolean pendingReward = false;
    /**
     * Chooses the overlay input: true adds the still overlay image, false adds the animated
     * overlay with -ignore_loop 0.
     */
    private boolean useDefaultMusic = true;
    /**
     * replace_key of the date field whose picker is open; fillDateInput finds the field by this
     * key.
     */
    private String pendingDateKey = "";
    /**
     * Whether playback should come back when the activity resumes. It is set true by a user resume
     * or a fragment pop, and false by any explicit pause.
     */
    private boolean wasPlaying = false;
    /**
     * Image slot that the gallery, the crop dialog and onCropped are all working on; set by
     * openGallery and loadImageForIndex.
     */
    private int pendingIndex;
    /**
     * Content Uri of the saved video; set from MediaStore on Q and later, or built from the file
     * path in openCreatedVideo below Q.
     */
    private Uri outputUri;
    /**
     * Remote config switch. True mixes the music into the main FFmpeg pass; false leaves the music
     * for the separate merge pass.
     */
    private boolean combineWithNewAudio = true;
    private TextView tipText;
    /**
     * Rotates tips in the progress sheet when ads are off; null means no timer is running.
     */
    private Timer tipTimer;
    /**
     * Posted 500 ms after a successful final pass to finish the save on the UI thread.
     */
    private Runnable hideProgressRunnable = new HideProgressRunnable();
    private Handler uiHandler = new Handler();
    /**
     * pendingOpen and isResumed together defer opening the result screen until the activity is in
     * the foreground.
     */
    boolean pendingOpen = false;
    boolean isResumed = true;
    /**
     * The delayed banner retry currently posted on mainHandler; it is replaced on each throttled
     * call and removed in onDestroy.
     */
    private Runnable adRunnable;
    /**
     * Progress gate: while progressEnabled is true, readings above progressThreshold percent are
     * ignored. Both values are reset before every FFmpeg pass.
     */
    private int progressThreshold = 50;
    private boolean progressEnabled = true;
    /**
     * Guards the merge pass so it runs once; the completion of the merge pass then goes to
     * publishing instead of merging again.
     */
    boolean audioMerged = false;
    /**
     * Shared by both pickers and formatDate, so a date picked for one field is the starting point
     * for the next one.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * lastAdTime and adIntervalMs together throttle banner loads to one per 4000 ms.
     */
    private long lastAdTime = 0;
    private boolean adPending = false;
    private final int adIntervalMs = 4000;
    /**
     * True while a banner request is in flight, so overlapping calls to loadBannerAd return early.
     */
    private boolean bannerLoading = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lets the dynamic fallback ad be used at most once after a native ad failure.
     */
    boolean nativeAdPending = true;
    /**
     * The template's own output.mp4, shown as the looping preview.
     */
    private String outputPath = "";
    /**
     * Path FFmpeg writes to. runMergeAudioCommand redirects it to the merged file, so publishing
     * and opening always use the latest pass's output.
     */
    private String outputVideoPath = "";
    private String outputFileName = "";
    int progressStep = 0;

    public VideoMakingActivity() {
    }

    /**
     * Purchase screen result. On RESULT_OK it hides the banner and backButton; because the header
     * click tests backButton's visibility, the next header tap saves directly instead of showing
     * the purchase sheet.
     */
    private void hidePremiumViews(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK) {
            if (binding.infoPanel != null) {
                binding.shimmerView.setVisibility(View.GONE);
                binding.infoPanel.setVisibility(View.GONE);
            }
            binding.backButton.setVisibility(View.GONE);
        }
    }


    /**
     * Gallery result carries the picked image under the "imageUri" extra. It goes through
     * loadImageForIndex into the crop dialog for the slot that openGallery stored in pendingIndex.
     */
    private void onGalleryResult(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK) {
            String uri = result.getData().getStringExtra("imageUri");

            loadImageForIndex(uri, pendingIndex);
        }
    }


    /**
     * Runs on an io scheduler thread. Each image path is base folder + template id + separator +
     * name, and the text section is optional. Any parse error is caught and printed, and the
     * finally block still emits and completes, so onTemplateReady runs with whatever was parsed
     * before the failure.
     */
    private void loadTemplateJson(ObservableEmitter<String> emitter) {
        try {
            // readFileAsString returns an empty string on any read error, and the JSONObject
            // constructor then throws into the catch below.
            String json = readFileAsString(pythonJsonPath);

            // ===== Parse JSON =====
            config = new JSONObject(json);

            // ===== Parse images =====
            JSONArray imagesArray = config.getJSONArray("images");
            // The w, h, prefix and postfix values are kept per slot: w and h set the crop aspect
            // ratio, and prefix and postfix wrap the slot's path in the FFmpeg arguments.
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imgObj = imagesArray.getJSONObject(i);
                String fullPath = getBaseFolder(VideoMakingActivity.this)
                        + templateModel.get_id()
                        + File.separator
                        + imgObj.getString("name");

                images.add(new ImageJsonData(
                        imgObj.getInt("w"),
                        imgObj.getInt("h"),
                        fullPath,
                        imgObj.getJSONArray("prefix"),
                        imgObj.getJSONArray("postfix"),
                        false));
            }

            // ===== Parse texts =====
            JSONArray textsArray = config.optJSONArray("texts");
            if (textsArray != null) {

                // View changes must run on the UI thread because this method runs on the io
                // thread.
                runOnUiThread(() -> binding.toolRow.setVisibility(View.VISIBLE));

                for (int i = 0; i < textsArray.length(); i++) {

                    JSONObject txtObj = textsArray.getJSONObject(i);

                    TextJsonData source = new TextJsonData();

                    source.setValue(txtObj.getString("value"));
                    source.setLabel(txtObj.getString("label"));
                    source.setReplace_key(txtObj.getString("replace_key"));
                    source.setType(txtObj.getString("type"));
                    source.setText_transform(txtObj.getString("text_transform"));
                    source.setFormat(txtObj.getString("format"));
                    source.setSeparator(txtObj.getString("separator"));
                    source.setIs_time(txtObj.getBoolean("is_time"));

                    texts.add(source);
                }
            } else {
                runOnUiThread(() -> binding.toolRow.setVisibility(View.GONE));
            }
            JSONObject video = config.getJSONObject("video");

            // The duration is stored as a string of whole seconds, so "12" becomes 12000 ms; a
            // non-integer string throws and durationMs stays 0.
            durationMs = TimeUnit.SECONDS.toMillis(Long.parseLong(video.getString("duration")));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The value "name" is ignored by onTemplateReady; the emission only signals that
            // loading has ended.
            emitter.onNext("name");
            emitter.onComplete();
        }
    }

    /**
     * Manual cancel from the progress sheet. FFmpeg.cancel makes the running pass finish with code
     * 255, which onFfmpegFinished only logs, so nothing is published.
     */
    private void cancelProcessing(View v) {
        progressSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        binding.sheetContainer.setForeground(null);

        // Stop all timer tasks
        if (tipTimer != null) {
            // The timer is set to null so a later setupAdLayout can start a new one, since that
            // method only starts one when tipTimer is null.
            tipTimer.cancel();
            tipTimer = null;
        }

        if (executionId != -1) {
            FFmpeg.cancel(executionId);
        }
    }

    /**
     * Clears pendingReward so that a rewarded dismissal with a reward goes on to startSaveFlow.
     */
    private void onWatchAdClick(View v) {
        purchaseSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        pendingReward = false;
        showRewardedAd();
    }

    /**
     * The purchase screen's result returns to hidePremiumViews through purchaseLauncher.
     */
    private void onPurchaseClick(View v) {
        purchaseSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        purchaseLauncher.launch(new Intent(this, AppPurchaseActivity.class));
    }

    private void onPurchaseBackdropClick(View v) {
        purchaseSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onPurchaseCancelClick(View v) {
        purchaseSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onExitCancelClick(View v) {
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Confirming exit finishes the activity; onDestroy then releases the players and cancels any
     * FFmpeg pass.
     */
    private void onExitConfirmClick(View v) {
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        finish();
    }

    private void onExitBackdropClick(View v) {
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onExitDismissClick(View v) {
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onInputCloseClick(View v) {
        hideKeyboard();
        inputSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Writes each non-empty field into texts at the same index and builds the title from those
     * values. Empty fields keep their previous value in texts. For example, fields "Happy", "" and
     * "30" give the title "Happy, 30", and all-empty fields restore the placeholder string.
     */
    private void onInputSaveClick(View v) {

        // ✅ mark user edited
        hasUserEdited = true;

        StringBuilder dynamicText = new StringBuilder();

        // ✅ loop inputs safely
        for (int i = 0; i < textInputs.size(); i++) {
            // Only non-empty input overwrites texts, so clearing a field does not blank a value
            // that was saved before.
            if (!textInputs.get(i).getText().toString().equals("")) {
                if (dynamicText.length() > 0) {
                    dynamicText.append(", ");
                }
                dynamicText.append(textInputs.get(i).getText().toString());
                // ✅ store user input into model
                texts.get(i).setValue(textInputs.get(i).getText().toString());
            }
        }

        // ✅ Update UI safely
        if (dynamicText.toString().equals("")) {
            binding.titleText.setText(getResources().getString(StringIds.textPlaceholder));
        } else {
            binding.titleText.setText(dynamicText.toString());
        }
        hideKeyboard();

        // ✅ close input sheet safely
        inputSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Throttles banner loads to one per adIntervalMs. If the last banner loaded at time t and this
     * call comes at t+1500, a retry is posted for 2500 ms later, replacing any earlier retry; when
     * 4000 ms or more have passed, the banner loads now.
     */
    private void loadBannerAd() {
        // 1️⃣ Prevent duplicate calls
        if (bannerLoading) {
            Log.d("BannerStatus", "Banner is already loading. Ignored.");
            return;
        }

        // lastAdTime starts at 0, so the first call always passes the interval check.
        long currentTime = System.currentTimeMillis();
        long timeSinceLastAd = currentTime - lastAdTime;
        Log.d("TimeRemain", "timeSinceLastAd ="+ timeSinceLastAd);
        // 2️⃣ Check if enough time has passed
        if (timeSinceLastAd >= adIntervalMs) {

            // 3️⃣ Lock banner loading
            bannerLoading = true;
            binding.shimmerView.startShimmer();
            BannerAdManager.getInstance().showBanner(this, binding.infoPanel,MyApplication.
                    remoteConfig.getString("banner"),
                    new BannerAdManager.BannerAdListener() {
                        @Override
                        public void onBannerLoaded() {

                            // 4️⃣ Unlock after success
                            bannerLoading = false;
                            binding.shimmerView.stopShimmer();
                            binding.shimmerView.setVisibility(View.GONE);
                            // The throttle is measured from the last successful load, not from the
                            // request.
                            lastAdTime = System.currentTimeMillis();
                            Log.d("TimeRemain", "lastAdShownTime ="+ lastAdTime);
                        }

                        @Override
                        public void onAdClicked() {

                            // Do nothing
                        }

                    });

        } else {
            if (adRunnable != null) {
                mainHandler.removeCallbacks(adRunnable);
            }

            adPending = true;
            // The retry runs only while adPending is still true when it fires.
            adRunnable = () -> retryBannerAd();
            mainHandler.postDelayed(adRunnable, adIntervalMs - timeSinceLastAd);
        }
    }

    /**
     * If the cached quotes are under a day old and present, they are loaded into tips first. Every
     * branch ends in fetchTipsFromFirebase.
     */
    private void loadPremiumStatus() {
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.
                getPreference(this, AppUtils.birthdayQuotesDateKey))) {
            fetchTipsFromFirebase();
        } else {
            if (TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey) == null) {
                fetchTipsFromFirebase();
            } else {
                tips = new ArrayList<>();
                tips = (ArrayList) TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey);
                fetchTipsFromFirebase();
            }
        }
    }

    /**
     * One-time read of the quotes node, ordered by key. Each child value is appended to tips, and
     * when at least one exists, the list and today's date string are stored in TemplatePrefs for
     * loadPremiumStatus to check next time. A cancelled read shows a toast.
     */
    private void fetchTipsFromFirebase() {
        MyApplication.databaseReference.child(AppUtils.birthdayQuotesKey).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                    tips.add(String.valueOf(dataSnapshot2.getValue()));
                }
                if (tips.size() >= 1) {
                    if (VideoMakingActivity.this != null) {
                        TemplatePrefs.putObject(VideoMakingActivity.this, AppUtils.birthdayQuotesKey, tips);
                        TemplatePrefs.putPreference(VideoMakingActivity.this, AppUtils.birthdayQuotesDateKey, AppUtils.currentDateString());
                    }
                }

            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

                AppUtils.showCustomToast(VideoMakingActivity.this,
                        getString(StringIds.loadFailed));


            }
        });

    }

    /**
     * Banners load only when ads are enabled and remote config allows them; otherwise both the
     * shimmer placeholder and the panel are hidden.
     */
    private void updateBannerVisibility() {

        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("is_display_banner_ads")) {
                loadBannerAd();
            } else {
                binding.shimmerView.setVisibility(View.GONE);
                binding.infoPanel.setVisibility(View.GONE);
            }
        } else {
            binding.shimmerView.setVisibility(View.GONE);
            binding.infoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the FFmpeg argument list in a fixed order: "e" head, each image's
     * prefix/path/postfix, each static input the same way, the overlay input, the optional looped
     * music, then sections "m", "r", "n", "g", "c", the music maps, "d", "s", the audio codec,
     * flags and the output path. Input indices follow this order, so images come first, then
     * static inputs, then the overlay, then the music.
     */
    private void buildAndRunFfmpeg() {
        combineWithNewAudio = MyApplication.remoteConfig.getBoolean("BVM_combine_with_new_audio");

        // The file name is template id, an underscore and the current epoch millis, e.g. id "t1"
        // gives "t1_<millis>.mp4".
        outputFileName =  templateModel.get_id() + "_" + System.currentTimeMillis() + ".mp4";

        String defaultAudio = getBaseFolder(this)
                + templateModel.get_id()
                + File.separator
                + "background_audio.mp3";

        // A template's own background_audio.mp3 is used as the music only when the user picked
        // none.
        if (new File(defaultAudio).exists() && audioPath.isEmpty()) {

            audioPath = defaultAudio;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // With no music, or when music is mixed in this pass, this output is final and goes to the
        // output directory. Otherwise it is an intermediate file in the app's video directory, and
        // runMergeAudioCommand writes the final file.
        if (audioPath.isEmpty() || combineWithNewAudio) {
            stringBuilder.append(getOutputDirectory());
        } else {
            stringBuilder.append(MyApplication.getInstance().getVideoDir());
        }
        stringBuilder.append(File.separator).append(outputFileName);

        outputVideoPath = stringBuilder.toString();

        ArrayList<String> commands = new ArrayList<>();
        try {
            // head
            JSONArray globalArray = config.getJSONArray("e");
            // Every config.getJSONArray call throws when its key is missing, so python.json must
            // define e, static_inputs, m, r, n, g, c, d and s; on a throw, appending stops and the
            // list built so far is still run.
            if (globalArray.length() != 0) {
                for (int i = 0; i < globalArray.length(); i++) {
                    String value = globalArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            // images
            for (int i = 0; i < images.size(); i++) {
                // prefix
                if (images.get(i).getPrefix().length() != 0) {
                    // Prefix and postfix entries pass through replacePythonTokens only; text
                    // placeholders are filled in the "r" section alone.
                    for (int j = 0; j < images.get(i).getPrefix().length(); j++) {
                        String value = images.get(i).getPrefix().getString(j);
                        String var = replacePythonTokens(value);
                        commands.add(var);
                    }
                }

                // main
                if (images.get(i).getSelectedPath() == null) {
                    // An unselected slot uses the template's bundled image, and a selected or
                    // cropped slot uses the user's path or Uri string.
                    commands.add(images.get(i).getImagePath());
                } else {
                    commands.add(images.get(i).getSelectedPath());
                }
                // postfix
                if (images.get(i).getPostfix().length() != 0) {
                    for (int j = 0; j < images.get(i).getPostfix().length(); j++) {
                        String value = images.get(i).getPostfix().getString(j);
                        String var = replacePythonTokens(value);
                        commands.add(var);
                    }
                }
            }

            // static inputs
            JSONArray staticArray = config.getJSONArray("static_inputs");
            // Index counting, assuming one input per image and per static entry: with 3 images and
            // 1 static input, inputs 0–2 are images, 3 is the static input and 4 the overlay, so
            // streamIndex starts at 4 and becomes 5 once the music input is added.
            int streamIndex = images.size() + staticArray.length();
            staticInputs.clear();

            for (int i = 0; i < staticArray.length(); i++) {
                JSONObject video = staticArray.getJSONObject(i);
                String fullPath = getBaseFolder(VideoMakingActivity.this)
                        + templateModel.get_id()
                        + File.separator
                        + video.getString("name");

                staticInputs.add(new VideoJsonData(
                        video.getString("name"),
                        fullPath,
                        video.getJSONArray("prefix"),
                        video.getJSONArray("postfix")));

                // Always reads element 0, so every iteration stores the first static input's path.
                firstVideoPath = staticInputs.get(0).getVideoPath();

                // prefix
                if (staticInputs.get(i).getPreFix().length() != 0) {
                    for (int j = 0; j < staticInputs.get(i).getPreFix().length(); j++) {
                        String value = staticInputs.get(i).getPreFix().getString(j);
                        String var = replacePythonTokens(value);
                        commands.add(var);
                    }
                }

                // main
                commands.add(staticInputs.get(i).getVideoPath());

                // postfix
                if (staticInputs.get(i).getPostFix().length() != 0) {
                    for (int j = 0; j < staticInputs.get(i).getPostFix().length(); j++) {
                        String value = staticInputs.get(i).getPostFix().getString(j);
                        String var = replacePythonTokens(value);
                        commands.add(var);
                    }
                }
            }

            // overlay input
            if (useDefaultMusic) {
                // The overlay file is read from the base folder, where onCreate copies the still
                // overlay image from assets if it is missing.
                commands.add("-i");
                String audio = getBaseFolder(VideoMakingActivity.this)
                        + getString(StringIds.overlayImageName);
                commands.add(audio);
            } else {
                commands.add("-ignore_loop");
                commands.add("0");
                commands.add("-i");
                String audio = getBaseFolder(VideoMakingActivity.this)
                        + getString(StringIds.animatedOverlayName);
                commands.add(audio);
            }

            //adding background audio merge video flag
            boolean isAdded = false;
            // -stream_loop -1 repeats the music without end; the -shortest added with the maps
            // below stops the output at the video's length.
            if (!audioPath.isEmpty() && combineWithNewAudio) {
                isAdded = true;
                streamIndex += 1;
                commands.add("-stream_loop");
                commands.add("-1");
                commands.add("-i");
                commands.add(audioPath);
            }
            // middle
            JSONArray middleArray = config.getJSONArray("m");
            if (middleArray.length() != 0) {
                for (int i = 0; i < middleArray.length(); i++) {
                    String value = middleArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            // text placeholders are filled in for this part
            JSONArray footArray = config.getJSONArray("r");
            // Section "r" gets {folder_path} and each text replace_key substituted before token
            // replacement, so user text reaches only these arguments.
            if (footArray.length() != 0) {
                for (int i = 0; i < footArray.length(); i++) {
                    String value = footArray.getString(i);
                    value = replaceTextPlaceholders(value);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            JSONArray nArray = config.getJSONArray("n");
            if (nArray.length() != 0) {
                for (int i = 0; i < nArray.length(); i++) {
                    String value = nArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            JSONArray gArray = config.getJSONArray("g");
            if (gArray.length() != 0) {
                for (int i = 0; i < gArray.length(); i++) {
                    String value = gArray.getString(i);
                    commands.add(replacePythonTokens(value));
                }
            }

            JSONArray cArray = config.getJSONArray("c");
            if (cArray.length() != 0) {
                for (int i = 0; i < cArray.length(); i++) {
                    String value = cArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            //adding audio_path after complex filter
            if (isAdded) {
                // The maps take video from input images.size() (the first input after the images)
                // and audio from the music input at streamIndex.
                commands.add("-map");
                commands.add(images.size() + ":v:0");
                commands.add("-map");
                commands.add(streamIndex + ":a:0"); //music input
                commands.add("-shortest");
            }

            JSONArray dArray = config.getJSONArray("d");
            if (dArray.length() != 0) {
                for (int i = 0; i < dArray.length(); i++) {
                    String value = dArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }

            JSONArray sArray = config.getJSONArray("s");
            if (sArray.length() != 0) {
                for (int i = 0; i < sArray.length(); i++) {
                    String value = sArray.getString(i);
                    String var = replacePythonTokens(value);
                    commands.add(var);
                }
            }


            // audio codec: re-encode when a new audio track is mixed in
            if (isAdded) {
                // Without new music, the existing audio streams are copied unchanged.
                commands.add("-c:a");
                commands.add("aac");
            } else {
                commands.add("-c:a");
                commands.add("copy");
            }

            // +global_header is placed before the output path, which must be the last argument.
            commands.add("-flags");
            commands.add("+global_header");
            commands.add(outputVideoPath);

        } catch (Exception e) {
        }

        // Any exception above still leads here, so a partly built list is logged and run.
        String[] fullStr = commands.toArray(new String[0]);

        Log.i("JsonParser : command", Arrays.toString(fullStr));

        try {
            runFfmpegSafely(fullStr);
        } catch (Exception e) {

        }
    }

    /**
     * Exit sheet native ad. When loading fails and remote config "failed_native_ads_start" is
     * true, a dynamic ad fills the container once, guarded by nativeAdPending.
     */
    private void loadNativeAd(LinearLayout adContainer) {

        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.
                        getBoolean("failed_native_ads_start")) {
                    if (nativeAdPending) {
                        nativeAdPending = false;

                        NativeAdManager.getInstance().showDynamicAd(adContainer, VideoMakingActivity.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                nativeAdPending = false;

                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, VideoMakingActivity.this);
            }
        }, true);
    }

    /**
     * Same flow as loadNativeAd, but a shimmer placeholder runs until the ad is filled in or the
     * fallback takes over.
     */
    private void loadNativeAdWithShimmer(LinearLayout adContainer, ShimmerFrameLayout shimmerLayout) {

        shimmerLayout.startShimmer();

        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.
                        getBoolean("failed_native_ads_start")) {
                    if (nativeAdPending) {
                        nativeAdPending = false;

                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);

                        NativeAdManager.getInstance().showDynamicAd(adContainer, VideoMakingActivity.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                nativeAdPending = false;

                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, VideoMakingActivity.this);
            }
        }, true);
    }

    /**
     * Starts only when no timer exists and at least one tip is loaded, because showNextTip needs a
     * non-empty list. It shows a tip at once, then every 8000 ms.
     */
    private void startTipTimer() {
        if (tipTimer == null && tips.size() >= 1) {
            tipTimer = new Timer();
            tipTimer.scheduleAtFixedRate(new TipTimerTask(), 0, 8000);
        }
    }

    /**
     * wasPlaying is cleared so onResume does not restart music that was paused here.
     */
    private void pauseAudio() {
        if (audioPlayer != null) {
            wasPlaying = false;
            audioPlayer.pause();
        }
    }

    /**
     * Rewarded ad flow. Loading shows a dialog and failure shows a toast when reported. The action
     * runs when the ad closes after a reward (rewardEarned) or when the manager reports success,
     * and pendingReward chooses between unlocking default music and starting the save flow.
     */
    private void showRewardedAd() {
        RewardedAdManager.getInstance().show(this, new RewardedAdManager.RewardedAdListener() {

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(VideoMakingActivity.this, 1);
                AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
            }

            @Override
            public void onAdLoadFailed(boolean adShown) {
                AppUtils.dismissLoadingDialog();
                if (adShown) {
                    AppUtils.showCustomToast(VideoMakingActivity.this,
                            getString(StringIds.adNotAvailable));
                }
            }

            @Override
            public void onAdDismissed(boolean success) {
                // rewardEarned is reset first so a later dismissal without a reward does not reuse
                // this one.
                if (rewardEarned || success) {
                    rewardEarned = false;

                    if (pendingReward) {
                        useDefaultMusic = true;
                        binding.adContainer.setVisibility(View.INVISIBLE);
                    } else {
                        binding.backButton.setVisibility(View.GONE);
                        startSaveFlow();
                    }
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                AppUtils.dismissLoadingDialog();
                ad.show(VideoMakingActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@androidx.annotation.NonNull RewardItem rewardItem) {
                        rewardEarned = true;

                    }
                });
            }

        });
    }

    /**
     * Wraps loadTemplateJson; onCreate subscribes on the io scheduler and observes on the main
     * thread.
     */
    private Observable<String> createLoadObservable() {
        return Observable.create(this::loadTemplateJson);
    }

    //  Merge the audio with video If audio path is available and combine with new audio is false
    private void runMergeAudioCommand() {

        //output name
        String outputFile = templateModel.getTitle() + "_" + System.currentTimeMillis() + ".mp4";
        // Final file name uses the template title plus epoch millis, written to the output
        // directory.
        String output = getOutputDirectory() + File.separator + outputFile;

        ArrayList<String> commands = new ArrayList<>();
        try {
            commands.add("-i");
            commands.add(outputVideoPath);

            commands.add("-i");
            commands.add(audioPath);

            // codec flag
            commands.add("-c");
            commands.add("copy");

            commands.add("-map");
            commands.add("0:v:0");

            commands.add("-map");
            commands.add("1:a:0");

            //output file
            commands.add(output);

            // Redirected before the pass starts, so onFfmpegFinished publishes and opens the
            // merged file, not the intermediate one.
            outputVideoPath = output;

        } catch (Exception e) {
        }

        String[] fullStr = commands.toArray(new String[0]);

        Log.i("JsonParser : command", Arrays.toString(fullStr));

        try {
            runFfmpegSafely(fullStr);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces any earlier player with one for audioPath, prepared synchronously, then rewinds the
     * video and resumes it so music and preview start together. Errors are printed and playback is
     * left as it was.
     */
    private void startBackgroundAudio() {
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new MediaPlayer();
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepare();
            audioPlayer.start();

            player.seekTo(0);
            resumePlayer();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies preselected images into images by index and stops at the first entry with no
     * selection or when images runs out. For example, selected, selected, none, selected applies
     * only the first two.
     */
    private void syncImageSelections() {
        if (imageList != null && imageList.size() > 0) {
            if (images != null && images.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getSelectedPath() != null) {
                        if (images.size() > i) {
                            images.get(i).setSelectedPath(imageList.get(i).getSelectedPath());
                            images.get(i).setCrop(imageList.get(i).isCrop());
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }

                }
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * A paused player is resumed where it stopped; a playing one is rebuilt from audioPath so the
     * music starts again from the beginning. Called when tracks change and on resume.
     */
    private void restartAudio() {
        if (audioPlayer != null) {
            if (!audioPlayer.isPlaying()) {
                audioPlayer.start();
            } else {
                try {
                    audioPlayer.release();

                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(audioPath);
                    audioPlayer.prepare();
                    audioPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On Q and later, a row under Movies plus AppUtils.appFolderSuffix is inserted with
     * IS_PENDING=1, the bytes are copied, and IS_PENDING is set to 0 so the video becomes visible.
     * Below Q, a row pointing at a path in the movies folder is inserted and the bytes are copied
     * through the same descriptor. Returns the inserted content Uri.
     */
    private Uri saveVideoToMediaStore(String fileName, File videoFile) {

        ContentResolver resolver = getContentResolver();

        // Create ContentValues
        ContentValues values = new ContentValues();
        Uri collection = null;
        String absPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativeLocation = Environment.DIRECTORY_MOVIES + AppUtils.appFolderSuffix;
            if (new File(relativeLocation).exists()) {
                new File(relativeLocation).mkdir();
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
            collection = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } else {
            File saveDirectory = AppUtils.getMoviesFolder();
            absPath = saveDirectory.getAbsolutePath();
            File file = new File(absPath, fileName);

            values.put(MediaStore.Video.VideoColumns.TITLE, fileName);
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());

            collection = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Copy errors are printed only; the row is still updated and returned.
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(collection, "w");
             FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
             FileInputStream fis = new FileInputStream(videoFile)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.close();
            fis.close();
            pfd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing IS_PENDING only after the copy keeps a half-written file out of other apps'
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(collection, values, null, null);
        }
        return collection;
    }

    /**
     * A single item, the template's output.mp4, which the player loops as the preview.
     */
    private List createMediaItems() {

        List mediaItems = new ArrayList<>();

        mediaItems.add(buildMediaItem(Uri.parse(outputPath)));


        return mediaItems;
    }

    /**
     * Resetting the field to null lets setupPlayer build a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static MediaItem buildMediaItem(Uri uri) {
        return new MediaItem.Builder()
                .setUri(uri)
                .build();
    }

    /**
     * Substitutes {folder_path} with the template folder, then each replace_key with its value, in
     * texts order. For example, key "NAME1" with value "Happy" turns "text=NAME1" into
     * "text=Happy". With no text fields the string comes back unchanged, {folder_path} included.
     */
    private String replaceTextPlaceholders(String str) {
        if (texts != null && texts.size() > 0&& str != null) {
            str = str.replace("{folder_path}", getBaseFolder(VideoMakingActivity.this) + templateModel.get_id() + File.separator);

            for (int i = 0; i < texts.size(); i++) {
                str = str.replace(texts.get(i).getReplace_key(), texts.get(i).getValue());
            }
        }
        return str;
    }

    /**
     * Progress comes from FFmpeg's global statistics callback, posted to the main thread. getTime
     * is the encoded output time in ms; readings of 5 or less are skipped. The async run stores
     * its session id for cancelling and routes the return code to onFfmpegFinished.
     */
    private void executeFfmpeg(String[] fullStr) {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(final Statistics newStatistics) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (newStatistics.getTime() > 5) {
                            // With durationMs 10000, a first reading of 6000 gives 60 and is
                            // dropped by the gate; 3000 gives 30, is shown and opens the gate; a
                            // later 8000 gives 80 and is shown.
                            float progress = calculateProgress(newStatistics.getTime(), durationMs);
                            // early readings above the threshold are skipped until a lower one arrives
                            if (!(progress > progressThreshold) || !progressEnabled) {
                                progressEnabled = false;
                                updateProgress(progress);
                            }
                        }
                    }
                });
            }
        });
        Log.d("newFfmpeg", "Started command : ffmpeg " + Arrays.toString(fullStr));
        // executeAsync returns at once; executionId is kept for the cancel paths.
        executionId = FFmpeg.executeAsync(fullStr, (id, returnCode) -> {
            onFfmpegFinished(fullStr, id, returnCode);
        });
        Log.e("newFfmpeg", "execFFmpegMergeVideo executionId" + "-" + executionId);


    }

    /**
     * Throws on a null bitmap. IO errors are printed and the same File is returned either way, so
     * callers cannot tell that a write failed.
     */
    public static File saveBitmapAsPng(File file, Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void scanMediaFile(Uri collection) {

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(collection);
        VideoMakingActivity.this.sendBroadcast(scanIntent);

    }

    /**
     * BigInteger does the gcd, e.g. 1080 and 1920 give 120, so the crop ratio becomes 9:16.
     */
    private static int gcd(int a, int b) {
        return BigInteger.valueOf(a).gcd(BigInteger.valueOf(b)).intValue();
    }

    /**
     * Needs at least one tip; startTipTimer only schedules this when tips is non-empty.
     */
    private void showNextTip() {
        tipText.setText(tips.get(AppUtils.randomInRange(0, tips.size() - 1)));
    }

    /**
     * Keeps the UI in step with the preview: the share button shows whenever video is not playing,
     * and music restarts when tracks change.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(@androidx.annotation.NonNull TrackGroupArray trackGroups, @androidx.annotation.NonNull TrackSelectionArray trackSelections) {
            restartAudio();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Handle playing state only
            if (isPlaying) {
                // Video resumed or started
                VideoMakingActivity.this.isPlaying = true;
                // The outer field is set by qualified name because the parameter isPlaying shadows
                // it.
                binding.shareButton.setVisibility(View.INVISIBLE);
            }
            else {
                // Video paused or completed
                VideoMakingActivity.this.isPlaying = false;
                binding.shareButton.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Loading, buffering, ideally display a buffering progress wheel
            if (playbackState == 3) {
                // States 3, 2 and 4 are ExoPlayer's READY, BUFFERING and ENDED.
                binding.loadingBar.setVisibility(View.INVISIBLE);
                binding.shareButton.setVisibility(View.INVISIBLE);
            }
            if (playbackState == 2) {
                binding.loadingBar.setVisibility(View.VISIBLE);
            }
            // On ENDED, the preview rewinds to the start, ready for the next play.
            if (playbackState == 4) {

                binding.loadingBar.setVisibility(View.INVISIBLE);
                isPlaying = false;
                binding.shareButton.setVisibility(View.VISIBLE);
                player.seekTo(0);
            }

        }

        @Override
        public void onPlayerError(@androidx.annotation.NonNull ExoPlaybackException error) {
            // Only errors that isNetworkError accepts lead to setupPlayer; all others are left to
            // the ErrorMessageProvider set on the view.
            if (isNetworkError(error)) {
                setupPlayer();
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so the tip change goes to the UI thread, and is skipped once
     * the activity is finishing.
     */
    class TipTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isFinishing()) {
                runOnUiThread(() -> refreshTips());
            }
        }

        private void refreshTips() {
            showNextTip();

        }
    }

    /**
     * Horizontal list of image slots over the activity's images list. Each item shows one of three
     * states, and its click leads to either the gallery or the crop dialog.
     */
    public class ImageAdapter extends RecyclerView.Adapter {
        private final ArrayList<ImageJsonData> images;
        private final Context context;

        public ImageAdapter(Context context, ArrayList<ImageJsonData> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.itemTemplateImage, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }


        /**
         * Cropped slots show a thumbnail sized by DimenRes.thumbnailSize and a crop badge; empty
         * slots show the placeholder with no badge; selected but uncropped slots show the image
         * and a selected badge.
         */
        public void bindItem(ImageViewHolder holder, int position) {
            if (images.get(position).isCrop()) {
                Glide.with(context)
                        .load(images.get(position).getSelectedPath())
                        .override((int) getResources().getDimension(DimenRes.thumbnailSize))
                        .into(holder.imageView);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setImageResource(DrawableRes.cropBadge);
            } else {
                if (images.get(position).getSelectedPath() == null) {
                    holder.imageView.setImageResource(DrawableRes.imagePlaceholder);
                    holder.badgeView.setVisibility(View.INVISIBLE);
                } else {
                    Glide.with(context)
                            .load(images.get(position).getSelectedPath())
                            .into(holder.imageView);
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setImageResource(DrawableRes.selectedBadge);
                }
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time because the bound position may be stale;
                    // NO_POSITION means the item is no longer in the list.
                    int adapterPosition = holder.getBindingAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Cropped or empty slots open the gallery for a new pick; a selected but
                    // uncropped slot goes straight to the crop dialog with its current path.
                    if (images.get(adapterPosition).isCrop()) {
                        openGallery(adapterPosition);
                    } else {
                        if (images.get(adapterPosition).getSelectedPath() == null) {
                            openGallery(adapterPosition);
                        } else {
                            loadImageForIndex(images.get(adapterPosition).getSelectedPath(), adapterPosition);
                        }
                    }
                }
            });

        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView imageView;
            ImageView badgeView;

            public ImageViewHolder(View itemView) {
                super(itemView);

                cardView = itemView.findViewById(ViewIds.photoCard);
                badgeView = itemView.findViewById(ViewIds.advanceIcon);
                imageView = itemView.findViewById(ViewIds.photo);
            }
        }
    }

    /**
     * Toggles preview and music together and records the user's choice in wasPlaying for onResume.
     */
    private void onVideoSurfaceClick(View v) {
        if (player != null) {
            if (isPlaying) {
                wasPlaying = false;
                pausePlayer();
                pauseAudio();
            } else {
                wasPlaying = true;
                restartAudio();
                resumePlayer();
            }
        }
    }

    /**
     * Clears adPending after the load call so the same retry does not fire twice.
     */
    private void retryBannerAd() {
        if (adPending) {
            loadBannerAd();
            adPending = false;
        }
    }

    /**
     * Runs on the main thread after the template is parsed, first showing the parsed slots, then
     * applying any preselected images.
     */
    private void onTemplateReady(String json) {

        imageAdapter.notifyDataSetChanged();
        syncImageSelections();
    }

    /**
     * Broadcasts a media scan for the result and passes its Uri to CreatedVideoPlay under
     * AppUtils.pathNewKey, then finishes. On Q and later the Uri comes from MediaStore; below Q it
     * is built from outputVideoPath through AppUtils.getFileUri.
     */
    public void openCreatedVideo() {

        Intent intent = new Intent(this, CreatedVideoPlay.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanMediaFile(outputUri);
            intent.putExtra(AppUtils.pathNewKey, outputUri);

        } else {
            File newFile = new File(outputVideoPath);
            Uri uri = AppUtils.getFileUri(getApplicationContext(), newFile);
            scanMediaFile(uri);
            outputUri = uri;
            intent.putExtra(AppUtils.pathNewKey, uri);
        }

        // Start activity
        startActivity(intent);

        finish();

    }

    /**
     * Pauses the preview and clears wasPlaying, then adds the fragment to the back stack in
     * fragmentContainer, where backCallback finds it and pops it.
     */
    public void showFragment(Fragment fragment) {
        if (player != null) {
            wasPlaying = false;
            player.pause();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        AnimIds.fragmentEnter,
                        AnimIds.fragmentEnter,
                        AnimIds.fragmentExit,
                        AnimIds.fragmentExit)
                .add(ViewIds.fragmentContainer, fragment)
                .addToBackStack("Transaction")
                .commit();
    }

    public void pausePlayer() {
        if (player != null) {
            isPlaying = false;
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * The pattern comes from the template's "format" field; the English locale keeps month and day
     * names the same on every device.
     */
    public String formatDate(String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);

        return sdf.format(calendar.getTime());
    }

    /**
     * Rewinds first when playback has ENDED (4), then applies updateVolume so the preview stays
     * muted while music is chosen.
     */
    public void resumePlayer() {
        if (player != null) {
            if (player.getPlaybackState() == 4) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
            player.getPlaybackState();
            updateVolume();
        }
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Loads the picked image at the slot's template width and height through Glide's submit(), so
     * no view is involved. On success, the crop dialog opens on the UI thread with the aspect
     * ratio reduced by gcd, e.g. 1080x1920 gives 9:16. If Glide fails to load, no dialog opens.
     */
    public void loadImageForIndex(String uri, int index) {
        pendingIndex = index;

        int width = Math.round(images.get(index).getWidth());
        int height = Math.round(images.get(index).getHeight());
        int gcd = gcd(width, height);
        RequestOptions options = new RequestOptions()
                .override(width, height);

        Glide.with(getApplicationContext())
                .load(uri)
                .apply(options)
                .listener(new RequestListener<Drawable>() {

                    // A drawable that is not a BitmapDrawable, or width and height both 0 (gcd 0
                    // makes the division throw), lands in the catch and shows the failure toast.
                    private void applyCrop(Drawable resource, int width, int gcd, int height) {
                        try {
                            ImageCropDialog.show(
                                    VideoMakingActivity.this,
                                    VideoMakingActivity.this,
                                    ((BitmapDrawable) resource).getBitmap(),
                                    width / gcd,
                                    height / gcd
                            );
                        } catch (Exception e) {
                            AppUtils.showCustomToast(VideoMakingActivity.this,
                                    getString(StringIds.imageLoadFailed));
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                     Target<Drawable> target,
                                     boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        runOnUiThread(() -> applyCrop(resource, width, gcd, height));
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth counts.
     */
    private static boolean isNetworkError(ExoPlaybackException error) {
        // Type 0 is ExoPlayer's source error type; renderer and other error types return false
        // before the cause chain is checked.
        if (error.type != 0) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Code 0 is success and 255 is a cancel. Trace with combineWithNewAudio false and music
     * chosen: the first pass writes to the video directory, audioMerged is set and the merge pass
     * runs, and its own code-0 completion then publishes. On Q and later, publishing copies the
     * file into MediaStore; below Q it is already in the movies folder. In both cases the progress
     * UI closes after 500 ms.
     */
    private void onFfmpegFinished(String[] fullStr, long id, int returnCode) {
        if (returnCode == 0) {
            Log.d("newFfmpeg", "Finished command : ffmpeg " + Arrays.toString(fullStr));
            // audio still to be merged: run the merge first, else add the result to the media store
            if (combineWithNewAudio) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    outputUri = saveVideoToMediaStore(templateModel.get_id()
                            + "_" + System.currentTimeMillis()
                            + ".mp4", new File(outputVideoPath));
                    uiHandler.postDelayed(hideProgressRunnable, 500);
                } else {
                    uiHandler.postDelayed(hideProgressRunnable, 500);
                }
            } else {
                // audioMerged is set before the merge starts, so the merge pass's completion takes
                // the publishing branch.
                if (!audioPath.isEmpty() && !audioMerged) {
                    audioMerged = true;
                    runMergeAudioCommand();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        outputUri = saveVideoToMediaStore(templateModel.get_id()
                                + "_" + System.currentTimeMillis()
                                + ".mp4", new File(outputVideoPath));
                        uiHandler.postDelayed(hideProgressRunnable, 500);
                    } else {
                        uiHandler.postDelayed(hideProgressRunnable, 500);
                    }
                }
            }
        } else if (returnCode == 255) {
            // A cancel has already hidden the sheet in cancelProcessing or the back handler, so
            // only a log line is needed.
            Log.e("newFfmpeg", "Async command execution cancelled by user.");
        } else {
            AppUtils.showCustomToast(VideoMakingActivity.this,
                    getString(StringIds.videoCreateFailed));
            Log.e("onFailure", "Failure : ");
            Log.e("newFfmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
        }
    }

    /**
     * Clears the overlay, shows the saved toast, then opens the result right away if resumed;
     * otherwise pendingOpen is left set and onResume opens it.
     */
    class HideProgressRunnable implements Runnable {

        @Override
        public void run() {
            binding.sheetContainer
                    .setForeground(null);
            progressStep = 0;
            AppUtils.showCustomToast(VideoMakingActivity.this,
                    getString(StringIds.videoSaved));

            uiHandler.removeCallbacks(hideProgressRunnable);

            pendingOpen = true;
            if (isResumed) {
                pendingOpen = false;
                openCreatedVideo();
            }

        }
    }

    /**
     * Turns renderer errors (type 1) that come from decoder setup into specific messages: decoder
     * query failure, missing secure or plain decoder for the MIME type, or an init failure naming
     * the codec. Every other error gets the generic player string.
     */
    private class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException throwable) {
            return createErrorMessage(throwable);
        }

        public Pair createErrorMessage(ExoPlaybackException e) {
            String errorString = getString(StringIds.playerError);
            if (e.type == 1) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException rendererError = (MediaCodecRenderer.DecoderInitializationException) cause;
                    MediaCodecInfo info = rendererError.codecInfo;
                    if (info == null) {
                        Throwable rootCause = rendererError.getCause();
                        if (rootCause instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(StringIds.decoderQueryError);
                        } else {
                            errorString = rendererError.secureDecoderRequired
                                    ? getString(StringIds.secureDecoderMissing, rendererError.mimeType)
                                    : getString(StringIds.decoderMissing, rendererError.mimeType);
                        }
                    } else {
                        errorString = getString(StringIds.decoderInitError, info.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * For example, 4500 of 9000 ms gives 50. Results above 100 are capped, and a durationMs of 0
     * gives infinity, which the cap turns into 100.
     */
    private float calculateProgress(double currentTimeMs, long totalDurationMs) {
        float percentage = (float) currentTimeMs / totalDurationMs * 100;
        return Math.min(percentage, 100);
    }

    /**
     * The template length is passed so the music picker can work against the video's duration.
     */
    private void showDurationFragment() {

        MusicCategoryFragment fragment =
                MusicCategoryFragment.newInstance(durationMs, false);

        showFragment(fragment);
    }

    /**
     * Rebuilds the text sheet from texts every time it opens: one EditText per entry, with id
     * equal to its index. Date fields cannot take focus and open a DatePicker on click; "text" and
     * "counter" fields get text and number keyboards. Values are prefilled only after a first
     * save.
     */
    private void buildTextInputs() {
        ImageView closeBtn = inputLayout.findViewById(ViewIds.itemDismissBtn);
        LinearLayout linearLayout = inputLayout.findViewById(ViewIds.linearLayout);
        TextView saveBtn = inputLayout.findViewById(ViewIds.saveBtn);

        textInputs = new ArrayList<>();
        linearLayout.removeAllViews();

        for (int i = 0; i < texts.size(); i++) {
            EditText editText = new EditText(this);
            editText.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.inputBackground));
            editText.setPadding((int) getResources().getDimension(DimenRes.inputPaddingHorizontal), (int) getResources().getDimension(DimenRes.inputPaddingVertical), (int) getResources().getDimension(DimenRes.inputPaddingHorizontal), (int) getResources().getDimension(DimenRes.inputPaddingVertical));
            editText.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.inputTextColor));
            editText.setTypeface(ResourcesCompat.getFont(getApplicationContext(), IdRes.appFont));
            editText.setHint(texts.get(i).getLabel());
            editText.setId(i);
            if (texts.get(i).getText_transform().equals("capitalize")) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (texts.get(i).getText_transform().equals("uppercase")) {
                editText.setAllCaps(true);
            }

            if (texts.get(i).getType().equals("date")) {
                isTimePicker = texts.get(i).getIs_time();
                // The tag carries the replace_key, so the click listener can tell fillDateInput
                // which field to fill.
                editText.setTag(texts.get(i).getReplace_key());
                editText.setInputType(InputType.TYPE_NULL);
                editText.setFocusable(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingDateKey = editText.getTag().toString();
                        new DatePickerDialog(VideoMakingActivity.this, VideoMakingActivity.this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            } else if (texts.get(i).getType().equals("text")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (texts.get(i).getType().equals("counter")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (hasUserEdited) {
                editText.setText(texts.get(i).getValue());
            }


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, (int) getResources().getDimension(DimenRes.inputMarginTop), 0, 0);

            // Apply to view
            editText.setLayoutParams(params);

            linearLayout.addView(editText);
            textInputs.add(editText);
        }

        closeBtn.setOnClickListener(v -> onInputCloseClick(v));
        saveBtn.setOnClickListener(v -> onInputSaveClick(v));

        inputSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Builds the player once; later calls do nothing while a player exists. Repeat mode 1 loops
     * the single item, and a tap on the surface toggles playback.
     */
    private void setupPlayer() {
        if (player == null) {
            List mediaItems = createMediaItems();
            if (mediaItems.isEmpty()) {
                return;
            }

            RenderersFactory renderersFactory = app.createRenderersFactory(false);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).build();
            player.addListener(new PlayerEventListener());

            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            player.setRepeatMode(1);
            binding.playerView.setPlayer(player);
            if (binding.playerView.getVideoSurfaceView() != null) {
                binding.playerView.getVideoSurfaceView().setOnClickListener(v -> onVideoSurfaceClick(v));
            }

            player.setMediaItems(mediaItems, false);
            player.prepare();
        }
    }

    /**
     * Needs a non-null player. Music comes from audioPlayer, so the preview's own sound is muted
     * while a path is set and restored when it is cleared.
     */
    private void updateVolume() {

        if (audioPath.equals("")) {
            player.setVolume(1.0f);
        } else {
            player.setVolume(0.0f);
        }
    }

    /**
     * Order matters here: the sheets are set up before any click can show them; templateModel must
     * arrive in the intent because the lines after it read get_id without checking; the adapter
     * exists before loading starts because onTemplateReady notifies it; and outputPath is set
     * before setupPlayer parses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PlayerScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(ViewIds.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
        // View Initialize
        instance = this;
        // Application instance provides the renderers factory for the player.
        app = (MyApplication) getApplication();
        purchaseLayout = findViewById(ViewIds.purchaseLayout);
        progressLayout = findViewById(ViewIds.progressLayout);
        exitLayout = findViewById(ViewIds.exitLayout);
        inputLayout = findViewById(ViewIds.inputLayout);

        binding.subtitleText.setOnClickListener(this);
        binding.muteIcon.setOnClickListener(this);
        binding.toolRow.setOnClickListener(this);

        purchaseSheet = BottomSheetBehavior.from(purchaseLayout);
        purchaseSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        inputSheet = BottomSheetBehavior.from(inputLayout);
        inputSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        progressSheet = BottomSheetBehavior.from(progressLayout);
        progressSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        exitSheet = BottomSheetBehavior.from(exitLayout);
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // "video_object" and "imageList" are the intent extras read here.
        if (getIntent().getExtras() != null) {
            templateModel = (TemplateVideoModel) getIntent().getSerializableExtra("video_object");

            imageList = (ArrayList) getIntent().getSerializableExtra("imageList");

        }

        binding.playerView.setUseController(false);
        binding.playerView.setErrorMessageProvider(new ErrorMessageProvider());
        binding.playerView.requestFocus();
        binding.header.setOnClickListener(this);


        // With ads on, a premium template shows backButton as its locked marker and preloads a
        // rewarded ad. With ads off, the marker is hidden and quotes are loaded for the progress
        // sheet instead of ads.
        if (!MyApplication.adsDisabled) {
            if (templateModel.isPremium()) {
                binding.backButton.setVisibility(View.VISIBLE);

                RewardedAdManager.getInstance().preload(this);
            }
        } else {
            binding.backButton.setVisibility(View.GONE);
            loadPremiumStatus();
        }


        binding.adContainer
                .setVisibility(View.INVISIBLE);
        updateBannerVisibility();

        imageAdapter = new ImageAdapter(this, images);
        binding.optionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.optionList.setAdapter(imageAdapter);

        // python.json sits inside the template's own folder under the base folder.
        pythonJsonPath=getBaseFolder(this) + templateModel.get_id() + File.separator + "python.json";

        // Parsing happens off the main thread, and the result is delivered on the main thread.
        createLoadObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> onTemplateReady(json));


        outputPath = getBaseFolder(VideoMakingActivity.this) + templateModel.get_id()
                + File.separator + "output.mp4";
        // The overlay image that buildAndRunFfmpeg passes to FFmpeg is copied from assets once, if
        // it is not already in the base folder.
        File file = new File(new File(getBaseFolder(this)), getString(StringIds.overlayImageName));
        if (!file.exists()) {
            Bitmap audio = AppUtils.loadBitmapFromAssets(this, getString(StringIds.overlayImageName));
            saveBitmapAsPng(file, audio);
        }


        setupPlayer();
        // Both launchers are registered in onCreate, as the Activity Result API requires
        // registration before the activity starts.
        purchaseLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    hidePremiumViews((ActivityResult) result);
                });

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    onGalleryResult(result);
                });

        // Back Callback Initialize
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes, in order: an open fragment, then a running save (hiding the sheet
                // and cancelling FFmpeg), and otherwise shows the exit confirmation.
                if (getSupportFragmentManager()
                        .findFragmentById(ViewIds.fragmentContainer) != null) {
                    wasPlaying = true;
                    popFragment();
                } else if (progressSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    hideProgressSheet();
                    binding.sheetContainer.setForeground(null);
                    if (executionId != -1) {
                        FFmpeg.cancel(executionId);
                    }
                } else {
                    showExitSheet();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);


        AppUtils.logEvent("VideoTemplates_video_adjust_view", "VideoTemplates");



    }

    /**
     * Stores the picked date in the shared calendar, then either chains a time picker, whose
     * onTimeSet fills the field, or fills the field right away.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (isTimePicker) {
            new TimePickerDialog(this,
                    this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(this)).show();
        } else {
            fillDateInput();
        }
    }

    @Override
    public void onCropped(Uri resultUri) {
        // pendingIndex is the slot the gallery or the crop dialog was last opened for.
        images.get(pendingIndex).setSelectedPath(resultUri.toString());
        // The crop flag makes the adapter show the crop badge, and buildAndRunFfmpeg uses this Uri
        // string as the slot's input path.
        images.get(pendingIndex).setCrop(true);

        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Completes the date-and-time chain that onDateSet starts when the flag is set.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        fillDateInput();
    }

    /**
     * Listeners are bound again on each open. A native ad is requested on every open when ads are
     * on and the remote flag allows it.
     */
    public void showExitSheet() {

        ImageView btnClose = exitLayout.findViewById(ViewIds.btn_close);
        LinearLayout btnNo = exitLayout.findViewById(ViewIds.btnNo);
        LinearLayout btnYes = exitLayout.findViewById(ViewIds.btnYes);


        // No button → same as backdrop
        btnNo.setOnClickListener(this::onExitCancelClick);

        // Yes button → exit app
        btnYes.setOnClickListener(this::onExitConfirmClick);

        exitLayout.setOnClickListener(this::onExitBackdropClick);

        btnClose.setOnClickListener(this::onExitDismissClick);


        // The container is filled by loadNativeAd, whose fallback runs only once per activity.
        LinearLayout nativeContainer = exitLayout.findViewById(ViewIds.native_ad_container);
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig
                    .getBoolean("isHomeExitDialogNative")) {
                loadNativeAd(nativeContainer);
            }
        }

        exitSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = this.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Records the music path and shows its duration label and the mute icon. backCallback then
     * pops the open fragment, the preview is muted, and the music starts together with a rewound
     * video.
     */
    public void onAudioSelected(String path, String duration) {
        audioPath = path;
        binding.subtitleText.setText(duration);
        binding.muteIcon.setVisibility(View.VISIBLE);
        backCallback.handleOnBackPressed();
        updateVolume();
        startBackgroundAudio();
    }

    public void hideProgressSheet() {
        if (progressSheet != null) {
            progressSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Truncates rather than rounds: 57.89 is formatted as "57.89" and cut at the dot to "57".
     * Locale.US keeps the dot as the separator. Does nothing before setupAdLayout has found the
     * views.
     */
    public void updateProgress(float prog) {
        if (progressView != null) {
            progressView.setProgress((int) prog);
            String text = String.format(Locale.US, "%.2f", prog);
            progressText.setText(text.substring(0, text.indexOf(".")));
        }
    }

    /**
     * Needs READ_MEDIA_AUDIO on API 33 and later and READ_EXTERNAL_STORAGE on 23–32. It returns
     * false while asking, and a grant for request 1001 opens the music picker from
     * onRequestPermissionsResult.
     */
    public boolean hasReadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_AUDIO,},
                            1001);
                    return false;
                } else {
                    return true;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,},
                            1001);
                    return false;
                } else {
                    return true;
                }
            }

        } else {
            return true;
        }
    }

    /**
     * API 33 and later need nothing. On 23–32 both storage permissions are asked for under request
     * code 1, and a grant restarts startSaveFlow.
     */
    public boolean hasWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,},
                            1);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Q and later write into the app's video directory before copying to MediaStore; older
     * versions write straight into the public movies folder.
     */
    public final String getOutputDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MyApplication.getInstance().getVideoDir();
        } else {
            File saveDirectory = AppUtils.getMoviesFolder();
            return saveDirectory.getAbsolutePath();
        }
    }

    /**
     * Returns the template root with a trailing separator, so callers append the template id and
     * file names directly.
     */
    public String getBaseFolder(
            Context context) {
        return MyApplication.getInstance().getFilePath() + File.separator;
    }

    /**
     * Stores the slot before launching, so onGalleryResult and onCropped write into it.
     */
    public void openGallery(int position) {
        wasPlaying = false;
        pendingIndex = position;

        Intent intent = new Intent(this, MyGalleryActivity.class);
        intent.putExtra("typeClick", -1);

        galleryLauncher.launch(intent);
    }

    /**
     * Fills the progress sheet: a native ad or large banner when ads are on, or rotating tips
     * (copied to the clipboard on tap) when ads are off. It then finds the progress views that
     * updateProgress needs, wires cancel, and makes the sheet non-draggable so it cannot be swiped
     * away during encoding.
     */
    public void setupAdLayout() {
        LinearLayout adContainer = progressLayout.findViewById(ViewIds.adContainer);

        FrameLayout tipContainer = progressLayout.findViewById(ViewIds.tipContainer);
        ShimmerFrameLayout shimmerLayout = progressLayout.findViewById(ViewIds.shimmerAdLayout);
        tipText = progressLayout.findViewById(ViewIds.tipText);


        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.
                    getBoolean("isShowNative")) {
                loadNativeAdWithShimmer(adContainer, shimmerLayout);
            } else {
                shimmerLayout.startShimmer();
                BannerAdManager.getInstance().showLargeBanner(VideoMakingActivity.this, adContainer,
                        MyApplication.remoteConfig.getString("Large_Banner"),
                        2, new BannerAdManager.BannerAdListener() {
                            @Override
                            public void onBannerLoaded() {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
            }
        } else {
            // The tip setup runs only while no timer exists, so opening the sheet again does not
            // stack timers.
            if (tipTimer == null) {
                tipText.setVisibility(View.VISIBLE);
                tipContainer.setVisibility(View.GONE);
                startTipTimer();
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text label", tipText.getText());
                        clipboard.setPrimaryClip(clip);
                    }
                });
            }
        }

        progressView = progressLayout.findViewById(ViewIds.progressView);
        progressText = progressLayout.findViewById(ViewIds.progressText);
        LinearLayout cancelButton = progressLayout.findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this::cancelProcessing);


        progressSheet.setDraggable(false);
        progressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Lines are joined without newline characters, which is fine for JSON. Any error returns an
     * empty string, which makes the JSON parse in loadTemplateJson fail.
     */
    public String readFileAsString(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            fis.close();
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shown for locked premium templates: watching an ad leads to showRewardedAd, and buying leads
     * to the purchase screen.
     */
    public void showPurchaseSheet() {
        ImageView btnClose = purchaseLayout.findViewById(ViewIds.itemDismissBtn);
        LinearLayout watchAdButton = purchaseLayout.findViewById(ViewIds.watchAdButton);
        LinearLayout getPremiumButton = purchaseLayout.findViewById(ViewIds.getPremiumButton);

        // Watch ad → rewarded ad
        watchAdButton.setOnClickListener(this::onWatchAdClick);

        // Get premium → purchase screen
        getPremiumButton.setOnClickListener(this::onPurchaseClick);

        purchaseLayout.setOnClickListener(this::onPurchaseBackdropClick);

        btnClose.setOnClickListener(this::onPurchaseCancelClick);

        purchaseSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Request code 2025 is forwarded to RewardedAdManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2025) {
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Subtitle opens the music picker once read permission is granted, after pausing playback. The
     * header shows the purchase sheet while the template is locked (backButton visible), otherwise
     * it saves. The tool row opens the text sheet. The mute icon removes the music and restores
     * the preview's sound.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.subtitleText) {
            updateBannerVisibility();
            if (player != null && binding.playerView != null) {
                pausePlayer();
                pauseAudio();
            }

            if (hasReadPermission()) {
                showDurationFragment();
            }
        } else if (view.getId() == binding.header.getId()) {

            if (binding.backButton.getVisibility() == View.VISIBLE) {
                showPurchaseSheet();
            } else {
                startSaveFlow();
            }

        } else if (view.getId() == ViewIds.toolRow) {
            buildTextInputs();
        } else if (view.getId() == ViewIds.muteIcon) {
            audioPath = "";
            if (audioPlayer != null) {
                wasPlaying = false;
                audioPlayer.pause();
                audioPlayer.release();
            }
            audioPlayer = null;

            binding.muteIcon.setVisibility(View.GONE);
            // The int overload of setText takes a string resource id.
            binding.subtitleText.setText(StringIds.addMusic);
            updateVolume();

        }

    }

    /**
     * Releases both players, stops delayed banner retries and the tip timer, and cancels a running
     * FFmpeg pass so it does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding.playerView != null) {
            binding.playerView.onPause();
        }

        if (adRunnable != null) {
            mainHandler.removeCallbacks(adRunnable);
        }
        releasePlayer();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // Stop the timer
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }
        if (executionId != -1) {
            FFmpeg.cancel(executionId);
        }
    }

    /**
     * Clearing isResumed makes HideProgressRunnable leave the result screen for onResume to open.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            pausePlayer();
            pauseAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isResumed = false;
    }

    /**
     * Only grantResults[0] is checked; for request 1 that is WRITE_EXTERNAL_STORAGE. Any other
     * result shows the denied toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @androidx.annotation.NonNull String[] permissions,
                                           @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && requestCode == 1001) {
                showDurationFragment();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && requestCode == 1) {
                startSaveFlow();
            } else {

                AppUtils.showCustomToast(
                        VideoMakingActivity.this,
                        getString(StringIds.permissionDenied)
                );

            }
        }
    }

    /**
     * Restores playback only if the user had it playing, and opens a result that finished while
     * the activity was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (binding.playerView != null && player != null) {
            if (wasPlaying) {
                resumePlayer();
            }
        }

        if (wasPlaying) {
            restartAudio();
        }
        if (pendingOpen) {
            pendingOpen = false;
            openCreatedVideo();
        }
    }

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything super wrote is cleared, so a recreated activity gets no saved view or
        // fragment state back.
        outState.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finds the first field whose replace_key matches pendingDateKey and writes the formatted
     * calendar into the EditText at the same index; the value reaches texts only when the sheet is
     * saved.
     */
    public void fillDateInput() {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).getReplace_key().equals(pendingDateKey)) {
                String dateString = formatDate(texts.get(i).getFormat());
                textInputs.get(i).setText(dateString);
                break;
            }
        }
    }

    /**
     * Expands the template's placeholder tokens into FFmpeg words; for example "-{pythoncomplex}"
     * becomes "-filter_complex" and "[0:v][1:v]{pythono}" becomes "[0:v][1:v]overlay".
     */
    public final String replacePythonTokens(String rawData) {
        return rawData.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade");
    }

    /**
     * Resets the progress gate before every pass, so the merge pass also hides its early high
     * readings.
     */
    public void runFfmpegSafely(String[] commands) {
        try {
            progressThreshold = 50;
            progressEnabled = true;
            executeFfmpeg(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs write permission first; when it is asked for, onRequestPermissionsResult calls this
     * again on grant. setupAdLayout must come before updateProgress(0) because it finds the
     * progress views, and the dim overlay stays until HideProgressRunnable or a cancel removes it.
     */
    public void startSaveFlow() {
        if (hasWritePermission()) {
            AppUtils.logEvent("VideoTemplates_click_save", "VideoTemplates");
            pausePlayer();
            progressStep = 0;
            setupAdLayout();
            updateProgress(0);
            binding.sheetContainer
                    .setForeground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), ColorRes.overlayColor)));
            buildAndRunFfmpeg();
        }
    }
}
