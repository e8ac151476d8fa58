/*
 * Plays a finished video in a loop on a full-screen ExoPlayer view, offers share buttons that send
 * the video to a chosen package or a system chooser, and a home button that shows an interstitial
 * ad before returning to the home screen. onCreate reads the video Uri from the intent, wires the
 * buttons and builds the player through preparePlayer; the lifecycle callbacks pause, resume and
 * release that one player. A listener on the player hides the overlay image once playback is ready
 * and retries preparation for one kind of source error. A rating dialog may appear 500 ms after
 * creation, gated by a remote-config flag and a shown-count stored in preferences that the
 * dialog's buttons update.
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

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.IntegerIds;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import app.frames.EdgeToEdgeActivity;
import app.ui.binding.VideoItemBinding;

import ads.InterstitialAdManager;

public class CreatedVideoPlay extends EdgeToEdgeActivity implements View.OnClickListener {

    private SimpleExoPlayer player;
    private MyApplication app;
    /**
     * Holds the single MediaItem built from videoUri; preparePlayer passes it to the player on
     * every call, including retries.
     */
    private List mediaItems;
    /**
     * Set once in onCreate from the intent extras and attached as EXTRA_STREAM to every share
     * intent.
     */
    public Uri videoUri;
    private VideoItemBinding binding;
    private OnBackPressedCallback backPressedCallback;
    /**
     * Written by shareTo just before shareToTarget reads it, so it always holds the target of the
     * latest button tap.
     */
    private String shareTarget = "";

    /**
     * True while the video is meant to play; togglePlayback flips it, but pausePlayback and
     * resumePlayback leave it unchanged.
     */
    private boolean controlsVisible = true;
    /**
     * Whole-star rating last chosen in the dialog (0 to 5); the dialog's submit button reads it to
     * decide what to store.
     */
    int rating = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the ad manager; any other result is left to the
        // superclass alone.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps each share icon to a target key for shareTo: three icons carry a package name and the
     * fourth carries "share", which opens the system chooser instead.
     */
    public void onClick(View v) {
        if (v.getId() == ViewIds.image_secondary) {
            shareTo("com.whatsapp");
            return;
        }
        if (v.getId() == ViewIds.image_quaternary) {
            shareTo("com.facebook.katana");
        } else if (v.getId() == ViewIds.image_senary) {
            shareTo("com.instagram.android");
        } else if (v.getId() == ViewIds.image_septenary) {
            shareTo("share");
        }
    }

    /**
     * Builds an ACTION_SEND intent with the video as EXTRA_STREAM for the stored target;
     * setPackage limits it to one app, so startActivity throws when that app is absent and the
     * catch shows the not-installed toast.
     */
    private void shareToTarget() {
        String str = this.shareTarget;
        switch (str) {
            case "com.whatsapp":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/3gp");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, this.videoUri);
                    // Only this target gets the extra text: the share message string followed by
                    // the remote-config value under "ShortLink".
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink"));
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception ex) {
                    // Falls back to WhatsApp Business
                    try {
                        Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
                        shareIntent2.setType("video/3gp");
                        shareIntent2.putExtra(Intent.EXTRA_STREAM, this.videoUri);
                        shareIntent2.putExtra(Intent.EXTRA_TEXT, getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink"));
                        shareIntent2.setPackage("com.whatsapp.w4b");
                        startActivity(shareIntent2);
                        return;
                    } catch (Exception e2) {
                        // Reached only after both the first package and the fallback package
                        // failed to start.
                        AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
                        return;
                    }
                }
            case "com.facebook.katana":
                try {
                    Intent shareIntent3 = new Intent(Intent.ACTION_SEND);
                    shareIntent3.setType("video/3gp");
                    shareIntent3.putExtra(Intent.EXTRA_STREAM, this.videoUri);
                    shareIntent3.setPackage("com.facebook.katana");
                    startActivity(shareIntent3);
                    return;
                } catch (Exception e3) {
                    AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
                    return;
                }
            case "com.instagram.android":
                try {
                    Intent shareIntent4 = new Intent(Intent.ACTION_SEND);
                    shareIntent4.setType("video/3gp");
                    shareIntent4.putExtra(Intent.EXTRA_STREAM, this.videoUri);
                    shareIntent4.setPackage("com.instagram.android");
                    startActivity(shareIntent4);
                    return;
                } catch (Exception e4) {
                    AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
                    return;
                }
            case "share":
                try {
                    Intent shareIntent5 = new Intent(Intent.ACTION_SEND);
                    shareIntent5.setType("video/3gp");
                    shareIntent5.putExtra(Intent.EXTRA_STREAM, this.videoUri);
                    // Without a package the chooser lists every app that accepts the intent, so
                    // the not-installed toast here only appears if even the chooser cannot start.
                    startActivity(Intent.createChooser(shareIntent5, "Share Video"));
                    return;
                } catch (Exception e5) {
                    AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
                    return;
                }
            // An empty or unknown target does nothing.
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = VideoItemBinding.inflate(getLayoutInflater());
        // Fullscreen is set before setContentView so the first layout pass already uses the full
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.binding.getRoot());
        this.app = (MyApplication) getApplication();
        // Assumes the launching intent carries extras with a Uri under pathNewKey; without extras
        // getExtras returns null and this line throws.
        this.videoUri = (Uri) getIntent().getExtras().getParcelable(AppUtils.pathNewKey);

        this.binding.imageSeptenary.setOnClickListener(this);
        this.binding.imageSecondary.setOnClickListener(this);
        this.binding.imageQuaternary.setOnClickListener(this);
        this.binding.imageSenary.setOnClickListener(this);

        // The built-in controller is off; play and pause are handled by togglePlayback on the
        // video surface instead.
        this.binding.videoPlayer.setUseController(false);
        this.binding.videoPlayer.setErrorMessageProvider(new PlayerErrorMessageProvider());
        this.binding.videoPlayer.requestFocus();
        // Called before the click listeners below are set, so the player exists by the time any of
        // them can run.
        preparePlayer();
        this.binding.imagePrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backPressedCallback is assigned further down in onCreate, but clicks are only
                // delivered after onCreate returns, so it is set by then.
                backPressedCallback.handleOnBackPressed();
            }
        });
        this.binding.imageTertiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown while the ad loads and dismissed on ready or
                // failure; navigation home happens only in onAdClosed.
                InterstitialAdManager.getInstance().show(CreatedVideoPlay.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(CreatedVideoPlay.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                        // finishAffinity clears this task's activities beneath the new home
                        // screen, so back from home does not return here.
                        finishAffinity();
                        finish();
                    }
                }, false, true);
            }
        });
        // Back simply finishes this screen; the home button above goes home through the ad flow
        // instead.
        this.backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // The dialog is offered only when the remote flag is on and the remote limit is at least
        // the stored shown-count; for example, a limit of 3 and a stored count of 0 shows it, and
        // after four dismissals the count of 4 no longer passes.
        if (MyApplication.remoteConfig.getBoolean("BVM_rate_on_save_photo_screen")) {
            if ((int) MyApplication.remoteConfig.getLong("BVM_rate_on_save_photo_screen_time") >= AppPrefs.getInt(
                    getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey)) {
                // The 500 ms delay lets the screen settle first; showRatingDialog re-checks that
                // the activity is still alive before showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRatingDialog();
                    }
                }, 500L);
            }
        }
    }

    /**
     * Replaces the field with a fresh one-item list each time, so preparePlayer gets exactly one
     * item for videoUri.
     */
    private List buildMediaItems() {
        this.mediaItems = new ArrayList();
        this.mediaItems.add(mediaItemFor(this.videoUri));
        return this.mediaItems;
    }

    private MediaItem mediaItemFor(Uri uri) {
        return new MediaItem.Builder().setUri(uri).build();
    }

    /**
     * The player is built only on the first call. A later call, such as the retry from
     * PlayerListener.onPlayerError, reuses it and only reloads the media list.
     */
    private void preparePlayer() {
        // Only the first call builds the player, attaches the listener and binds it to the view;
        // later calls fall through to reload the same list.
        if (this.player == null) {
            List buildMediaItems = buildMediaItems();
            this.mediaItems = buildMediaItems;
            if (buildMediaItems.isEmpty()) {
                return;
            }
            RenderersFactory renderersFactory = this.app.createRenderersFactory(false);
            this.player = new SimpleExoPlayer.Builder(getApplicationContext(), renderersFactory).build();
            this.player.addListener(new PlayerListener());
            // Passing true lets the player manage audio focus for the default media attributes.
            this.player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            this.player.setPlayWhenReady(true);
            // Repeat mode 1 is ExoPlayer's repeat-one mode, so the single video loops forever.
            this.player.setRepeatMode(1);
            this.binding.videoPlayer.setPlayer(this.player);
            // The surface view is only present once the player is bound; its click toggles
            // playback because the controller is off.
            if (this.binding.videoPlayer.getVideoSurfaceView() != null) {
                this.binding.videoPlayer.getVideoSurfaceView().setOnClickListener(view -> togglePlayback(view));
            }
        }
        // resetPosition is false, so a retry does not force playback back to the default start
        // position.
        this.player.setMediaItems(this.mediaItems, false);
        this.player.prepare();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(IntegerIds.videoOptions, menu);
        return true;
    }

    /**
     * The view is paused before the player is released so the view stops rendering into a player
     * that is going away.
     */
    public void onDestroy() {
        StyledPlayerView playerView = this.binding.videoPlayer;
        if (playerView != null) {
            // StyledPlayerView.onPause and onResume matter when the view uses a GL surface; they
            // are forwarded from the activity lifecycle.
            playerView.onPause();
        }
        releasePlayer();
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        StyledPlayerView playerView = this.binding.videoPlayer;
        if (playerView != null) {
            playerView.onPause();
        }
        // Pauses through playWhenReady so the current position is kept for onResume.
        if (this.binding.videoPlayer != null) {
            pausePlayback();
        }
    }

    public void onResume() {
        super.onResume();
        StyledPlayerView playerView = this.binding.videoPlayer;
        if (playerView != null) {
            playerView.onResume();
        }
        if (this.binding.videoPlayer != null) {
            // Resumes playback whatever the togglePlayback state, so a video paused by tap starts
            // again after the activity returns.
            resumePlayback();
        }
    }

    private void releasePlayer() {
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.release();
            // Clearing the field makes pausePlayback and resumePlayback no-ops and would let
            // preparePlayer build a new player.
            this.player = null;
        }
    }

    /**
     * Stops playback without releasing the player, keeping its position and buffer.
     */
    public void pausePlayback() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.player.getPlaybackState();
        }
    }

    /**
     * Counterpart of pausePlayback; does nothing once the player has been released.
     */
    public void resumePlayback() {
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
            this.player.getPlaybackState();
        }
    }

    // Only source errors whose cause chain contains a BehindLiveWindowException are retried
    private static boolean isNetworkError(ExoPlaybackException playbackException) {
        if (playbackException.type != 0) {
            return false;
        }
        Throwable cause = playbackException.getSourceException();
        // Walks the whole cause chain, so a BehindLiveWindowException wrapped several levels deep
        // still counts.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Supplies the text the player view shows for a playback error; the first element of the pair
     * is always 0 here.
     */
    private class PlayerErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException throwable) {
            return errorMessageFor(throwable);
        }

        /**
         * Starts from the generic message and replaces it only for renderer errors (type 1) caused
         * by a decoder that could not be initialised.
         */
        public Pair errorMessageFor(ExoPlaybackException playbackException) {
            String message = CreatedVideoPlay.this.getString(StringIds.errorGeneric);
            if (playbackException.type == 1) {
                Exception rendererException = playbackException.getRendererException();
                if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) rendererException;
                    MediaCodecInfo codecInfo = decoderException.codecInfo;
                    // Order of checks: with codec info, report failure to instantiate that codec.
                    // Without it, report a decoder query failure if the cause is a DecoderQueryException.
                    // Otherwise the message depends on secureDecoderRequired, and both variants include the MIME type.
                    message = codecInfo == null
                            ? decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException ? CreatedVideoPlay.this.getString(StringIds.errorQueryingDecoders)
                            : decoderException.secureDecoderRequired ? CreatedVideoPlay.this.getString(StringIds.errorNoSecureDecoder, decoderException.mimeType)
                            : CreatedVideoPlay.this.getString(StringIds.errorNoDecoder, decoderException.mimeType)
                            : CreatedVideoPlay.this.getString(StringIds.errorInstantiatingDecoder, codecInfo.name);
                }
            }
            // Any error that is not a decoder initialisation failure keeps the generic message.
            return Pair.create(0, message);
        }
    }

    /**
     * Reacts to player events to drive the overlay image, the error title and the retry.
     */
    private class PlayerListener implements Player.EventListener {

        private PlayerListener() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // State 3 is ExoPlayer's ready state; hiding the overlay here removes it once the
            // first frame can play.
            if (state == 3) {
                CreatedVideoPlay.this.binding.imageQuinary.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException playbackException) {
            // The title text becomes visible for every player error and nothing in this class
            // hides it again.
            CreatedVideoPlay.this.binding.titleText.setVisibility(View.VISIBLE);
            // For the retried case preparePlayer reuses the existing player and only reloads and
            // re-prepares the media list.
            if (CreatedVideoPlay.isNetworkError(playbackException)) {
                CreatedVideoPlay.this.preparePlayer();
            }
        }
    }

    /**
     * A tap while playing pauses and shows the overlay; a tap while paused hides it and resumes,
     * with controlsVisible tracking which state is current.
     */
    private void togglePlayback(View v) {
        if (this.player != null) {
            if (controlsVisible) {
                binding.imageQuinary.setVisibility(View.VISIBLE);
                this.player.setPlayWhenReady(false);
                controlsVisible = false;
            } else {
                controlsVisible = true;
                this.player.setPlayWhenReady(true);
                this.binding.imageQuinary.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a custom-view dialog whose content frame appears only after the intro animation ends;
     * the rating bar changes the texts and icon, and the submit and close buttons update the
     * stored preferences.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(LayoutIds.rateDialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final RatingBar ratingBar = (RatingBar) view.findViewById(ViewIds.rating_bar);
        final FrameLayout contentFrame = (FrameLayout) view.findViewById(ViewIds.rate_content);
        final LinearLayout rateButton = (LinearLayout) view.findViewById(ViewIds.rate_button);
        final TextView buttonText = (TextView) view.findViewById(ViewIds.rate_button_text);
        final TextView titleText = (TextView) view.findViewById(ViewIds.rate_title);
        final TextView messageText = (TextView) view.findViewById(ViewIds.rate_message);
        final ImageView iconView = (ImageView) view.findViewById(ViewIds.rate_icon);
        ImageView closeButton = (ImageView) view.findViewById(ViewIds.rate_close);
        final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(ViewIds.rate_animation);
        // Initial title, message and icon; choosing rating 0 later restores these same values.
        titleText.setText(StringIds.rateDialogTitle);
        messageText.setText(StringIds.rateDialogMessage);
        iconView.setImageResource(DrawableRes.rateIconDefault);
        // Only animation end matters: it swaps the animation view for the content frame.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.INVISIBLE);
                contentFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Loads the animation from the app's assets by file name and starts it before the dialog
        // is shown.
        animationView.setAnimation("ratedialog.json");
        animationView.playAnimation();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // The float parameter shadows the field; casting truncates, so 3.5 would store 3
                // while none of the float checks below match and only the button background
                // changes.
                CreatedVideoPlay.this.rating = (int) rating;
                rateButton.setBackground(ContextCompat.getDrawable(CreatedVideoPlay.this.getApplicationContext(), DrawableRes.rateButtonActive));
                // Ratings 4 and 5 get the store wording and high icon and return early; lower
                // ratings fall to the checks below.
                if (rating == 4f || rating == 5f) {
                    buttonText.setText(StringIds.buttonRateStore);
                    messageText.setText(StringIds.rateMessageHigh);
                    iconView.setImageResource(DrawableRes.rateIconHigh);
                    return;
                }
                if (rating == 3f) {
                    buttonText.setText(StringIds.buttonRateSubmit);
                    messageText.setText(StringIds.rateMessageAverage);
                    iconView.setImageResource(DrawableRes.rateIconLow);
                } else if (rating == 2f) {
                    buttonText.setText(StringIds.buttonRateSubmit);
                    messageText.setText(StringIds.rateMessageLow);
                    iconView.setImageResource(DrawableRes.rateIconLow);
                } else if (rating == 1f) {
                    buttonText.setText(StringIds.buttonRateSubmit);
                    messageText.setText(StringIds.rateMessageLow);
                    iconView.setImageResource(DrawableRes.rateIconLow);
                } else if (rating == 0f) {
                    buttonText.setText(StringIds.buttonRateSubmit);
                    titleText.setText(StringIds.rateDialogTitle);
                    messageText.setText(StringIds.rateDialogMessage);
                    rateButton.setBackground(ContextCompat.getDrawable(CreatedVideoPlay.this.getApplicationContext(), DrawableRes.rateButtonInactive));
                    iconView.setImageResource(DrawableRes.rateIconLow);
                }
            }
        });

        // Ratings 0 to 3 all store the rated flag as false and add one to the shown-count before
        // dismissing, so with a remote limit of 2 and a count of 2, submitting makes it 3 and the
        // dialog stops appearing.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings 4 and 5 set the rated flag to true and raise the shown count past any
                // remote limit, so the dialog is not shown again.
                if (rating == 4 || rating == 5) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, true);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, Integer.MAX_VALUE);
                    dialog.dismiss();
                    AppUtils.openPlayStoreListing(CreatedVideoPlay.this);
                } else if (rating == 3) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateTimeCount = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, ++rateTimeCount);
                    dialog.dismiss();
                } else if (rating == 2) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateTimeCount = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, ++rateTimeCount);
                    dialog.dismiss();
                } else if (rating == 1) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateTimeCount = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, ++rateTimeCount);
                    dialog.dismiss();
                } else if (rating == 0) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateTimeCount = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, ++rateTimeCount);
                    dialog.dismiss();
                }
            }
        });
        // Closing counts the same as a low rating: rated flag false and the shown-count raised by
        // one.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);

                int rateTimeCount = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, ++rateTimeCount);
                dialog.dismiss();
            }
        });

        // The delayed post can run after the activity has started finishing; showing a dialog on a
        // finished window would fail, so it is skipped then.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
            // The appear animation runs on the content view after show so it plays inside the
            // visible dialog.
            view.startAnimation(AnimationUtils.loadAnimation(this, AnimIds.dialogAppear));
        }
    }

    /**
     * Stores the target before dispatching because shareToTarget reads only the field, not a
     * parameter.
     */
    private void shareTo(String str) {
        this.shareTarget = str;
        shareToTarget();
    }
}
