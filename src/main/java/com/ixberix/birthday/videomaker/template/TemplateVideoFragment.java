/*
 * Plays one template video in a looping ExoPlayer fed through a local caching proxy, and lets the
 * user save or share it. onResume builds the player through initPlayer, and onPause and onDestroy
 * release it; PlayerEventListener drives the spinner and, on the first ready state after each
 * resume, reports a view to the hosting TemplateVideoPlayViewPagerActivity. The save and share
 * buttons record their choice in pendingAction. The code then shares an existing file, copies a
 * cached copy into storage, or asks the host activity to download while an ad overlay shows
 * progress. updateProgress, onVideoReady, saveVideo and onDownloadFailed take that download's
 * progress and outcome. recordVideoFile finds the saved file and, if an action is pending, shares
 * it.
 */
package com.ixberix.birthday.videomaker.template;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.binding.ProgressToolbarBinding;

import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.NativeAdManager;

import cache.CacheListener;
import cache.VideoCacheServer;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.util.ErrorMessageProvider;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class TemplateVideoFragment extends Fragment implements CacheListener, View.OnClickListener {

    /**
     * Bound only in showAdOverlay, so updateProgress needs an overlay to have been shown first;
     * each new overlay rebinds it to its own label.
     */
    private TextView progressText;

    /**
     * Empty means no action; the code sets "com.whatsapp", "share" or "download". shareVideo only
     * acts on the first two, so "download" ends with a toast and no share.
     */
    private String pendingAction = "";
    private ProgressToolbarBinding binding;
    /**
     * Set true when an overlay is shown and cleared once an ad is populated or the fallback ad is
     * shown, so the fallback runs at most once per overlay.
     */
    boolean adPending;
    /**
     * Null whenever released; initPlayer uses null as its cue to build a new instance.
     */
    private SimpleExoPlayer player;
    private MyApplication app;
    /**
     * Tracks the user's tap-to-pause state for togglePlayback.
     */
    private boolean playing = true;
    private VideoCacheServer videoCache;
    /**
     * Copied from model.getUrl() in onViewCreated; buildMediaItems and downloadVideo build the
     * proxy URL from it.
     */
    private String baseUrl;

    /**
     * Reset on every onResume, so recordVideoView fires once per resume, on the first ready state.
     */
    private boolean autoShowPending = true;
    /**
     * Replaced with an empty list on release and rebuilt by initPlayer.
     */
    private List mediaItems;
    private TemplateVideoModel model;
    private DataSource.Factory dataSourceFactory;
    /**
     * On API 29 and up, the MediaStore row holding the saved copy. copyToMediaStore sets it to
     * null after a failed copy, and downloadVideo treats any non-null value as already saved.
     */
    private Uri videoUri;
    private File videoFile;
    /**
     * Set by recordVideoFile when a saved file is found; performAction uses it to choose between
     * sharing and downloading.
     */
    private boolean hasVideoFile = false;

    /**
     * The model goes into a field and into the arguments Bundle, from which onCreate restores it
     * when the system recreates the fragment.
     */
    static synchronized TemplateVideoFragment newInstance(TemplateVideoModel model) {
        TemplateVideoFragment fragment = new TemplateVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        fragment.setModel(model);
        return fragment;
    }//end newInstance

    private DataSource.Factory createDataSourceFactory() {
        return app.createUpstreamFactory();
    }//end createDataSourceFactory

    private boolean isCached(String url) {
        return videoCache.isCached(url);
    }//end isCached

    /**
     * Creates a MediaStore video row and copies srcFile into it in 8192-byte chunks, stopping when
     * read returns -1. Any failure inside the inner try is logged, the partial row is removed and
     * videoUri is set to null.
     */
    private void copyToMediaStore(String fileName, File srcFile) {
        Uri contentUri = null;
        try {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, fileName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                contentUri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // try-with-resources closes the input stream, output stream and descriptor in
                // reverse order, even when a read or write throws. The inner catch can then delete
                // the half-written row.
                try (ParcelFileDescriptor pfd = getActivity().getContentResolver().openFileDescriptor(contentUri, "w");
                     FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                     FileInputStream in = new FileInputStream(srcFile)) {

                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies whatever each read returns. For example, a 20000-byte file takes
                    // writes of 8192, 8192 and 3616 bytes.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (contentUri != null) {
                    getActivity().getContentResolver().delete(contentUri, null, null);
                }
                contentUri = null;
            }
            // Runs after success and after failure alike, so a failed copy also clears any earlier
            // videoUri.
            videoUri = contentUri;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(getActivity(), getString(StringIds.downloadFailed));
        } catch (SecurityException ex) {
            ex.printStackTrace();
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(getActivity(), getString(StringIds.downloadFailed));
        }

    }//end copyToMediaStore

    /**
     * Returns a one-item list holding the proxy URL of this template's video.
     */
    private List buildMediaItems() {
        // Spaces in the base URL become %20, and the template id goes into the query. For example,
        // base "a b.mp4" with id 7 gives "a%20b.mp4?videoId=t7", the same key downloadVideo
        // checks.
        String videoUrl = (baseUrl.replaceAll(" ", "%20")) + "?videoId=t" + model.get_id();
        String url;
        // Both branches play through the proxy URL; they differ only in registering this fragment
        // for cache events while the uncached video streams.
        if (isCached(videoUrl)) {
            url = videoCache.getProxyUrl(videoUrl);
        } else {
            // Listen for cache progress while the video is streamed through the proxy
            videoCache.registerCacheListener(this, videoUrl);
            url = videoCache.getProxyUrl(videoUrl);
        }
        List items = new ArrayList<MediaItem>();
        items.add(buildMediaItem(url));
        return items;
    }//end buildMediaItems

    private static MediaItem buildMediaItem(String path) {
        return new MediaItem.Builder()
                .setUri(path)
                .build();
    }//end buildMediaItem

    /**
     * When a player already exists, only the last two steps run, which re-prepares it with the
     * current list. onPlayerError relies on this to retry.
     */
    private void initPlayer() {
        if (player == null) {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.labelFirst.setVisibility(View.INVISIBLE);
            mediaItems = buildMediaItems();
            if (mediaItems.isEmpty()) return;
            // The player view doubles as the ad view provider for the media source factory.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                    .setAdViewProvider(binding.videoPlayer);

            RenderersFactory renderersFactory = app.createRenderersFactory(false);
            player = new SimpleExoPlayer.Builder(requireActivity(), renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build();
            player.addListener(new PlayerEventListener());
            // Starts playback as soon as the player is prepared.
            player.setPlayWhenReady(true);
            // Repeat the current item
            player.setRepeatMode(1);
            binding.videoPlayer.setPlayer(player);


            // The surface view can be null, so the tap-to-pause listener is only attached when one
            // exists.
            if (binding.videoPlayer.getVideoSurfaceView() != null) {
                binding.videoPlayer.getVideoSurfaceView().setOnClickListener(vs -> {
                    togglePlayback(vs);
                });
            }
        }

        // Passing false keeps the current playback position instead of resetting to the start of
        // the list.
        player.setMediaItems(mediaItems, false);
        player.prepare();
    }//end initPlayer

    // Only source errors (type 0) caused by a recoverable exception are retried
    private static boolean isNetworkError(ExoPlaybackException error) {
        // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth counts.
        // Any other error, including every non-source type, returns false and is not retried.
        if (error.type == 0) {
            Throwable cause = error.getSourceException();
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }//end isNetworkError

    /**
     * imageSecond is the paused indicator: shown while paused and hidden again on resume.
     */
    private void togglePlayback(View view) {
        if (player == null) {
            return;
        }
        if (playing == true) {
            binding.imageSecond.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            playing = false;
        } else {
            playing = true;
            player.setPlayWhenReady(true);
            binding.imageSecond.setVisibility(View.INVISIBLE);
        }
    }//end togglePlayback

    private void setModel(TemplateVideoModel model) {
        this.model = model;
    }//end setModel

    /**
     * Looks for the public Movies directory file first, then AppUtils' movies folder, and takes
     * the first that exists. Every branch hides the overlay.
     */
    private void recordVideoFile() {
        File newVideoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), model.get_id() + ".mp4");
        File oldVideoFile = new File(com.ixberix.birthday.videomaker.ultil.AppUtils.getMoviesFolder(), model.get_id() + ".mp4");

        if (newVideoFile.exists()) {
            binding.contentLayout.setVisibility(View.GONE);
            videoFile = newVideoFile;
            hasVideoFile = true;
            // A media-scanner broadcast makes the found file visible to other apps before it is
            // shared.
            scanMediaFile(videoFile);
            if (!pendingAction.equals("")) {
                shareVideo();
            }
        } else if (oldVideoFile.exists()) {
            binding.contentLayout.setVisibility(View.GONE);
            videoFile = oldVideoFile;
            hasVideoFile = true;
            scanMediaFile(videoFile);

            if (!pendingAction.equals("")) {
                shareVideo();
            }

        } else {
            binding.contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * pendingAction is stored before either path, so a download that finishes later still knows
     * which share target to open.
     */
    private void performAction(String pendingAction) {
        if (hasVideoFile) {
            this.pendingAction = pendingAction;
            shareVideo();
        } else {
            this.pendingAction = pendingAction;
            downloadVideo();
        }
    }

    /**
     * Requests a native ad from NativeAdManager and puts it into adLayout once ready.
     */
    private void loadNativeAd(LinearLayout adLayout) {
        NativeAdManager.NativeAdListener listener = new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                // The fallback dynamic ad runs only when the remote config flag is on and no ad
                // has filled this overlay yet.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (adPending) {
                        adPending = false;
                        NativeAdManager.getInstance().showDynamicAd(adLayout, getActivity());
                    }
                }
            }//end onAdFailed

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                adPending = false;
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adLayout, getActivity());
            }//end onAdLoaded
        };
        NativeAdManager.getInstance().show(listener, true);
    }

    private void scanMediaFile(File file) {
        try {
            // requireActivity throws rather than returning null when detached; the catch below
            // absorbs that case along with any failure building the Uri.
            if (requireActivity() != null) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri mediaContentUri = com.ixberix.birthday.videomaker.ultil.AppUtils.getFileUri(getActivity(), file);
                mediaScanIntent.setData(mediaContentUri);
                requireActivity().sendBroadcast(mediaScanIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share intent for pendingAction, with any other value doing nothing. The Uri comes
     * from the MediaStore row on API 29 and up, and otherwise from videoFile.
     */
    private void shareVideo() {
        String message;
        Intent intent;
        Uri videoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoUri = this.videoUri;
        } else {
            videoUri = com.ixberix.birthday.videomaker.ultil.AppUtils.getFileUri(getActivity(), videoFile);
        }

        switch (pendingAction) {
            // The case label's package is tried first, then a second package. If both launches
            // throw, a share-failed toast is shown.
            case "com.whatsapp":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/3gp");
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    message = getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/3gp");
                        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        message = getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink");
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        intent.setPackage("com.whatsapp.w4b");
                        startActivity(intent);
                    } catch (Exception ex) {
                        com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(requireActivity(), getString(StringIds.shareFailed));
                    }
                }
                break;

            case "share":

                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/3gp");
                    // Grants the receiving app access to the content Uri for the duration of the
                    // share.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(intent, "Share Video"));

                } catch (Exception e) {

                    com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(requireActivity(), getString(StringIds.shareFailed));
                }

                break;


            default:
                break;
        }

    }

    /**
     * Cache progress events are ignored; download progress arrives through updateProgress instead.
     */
    @Override
    public void onCacheAvailable(File file, String path, int buffer) {

    }

    /**
     * On API 29 and up, copies the finished download from the downloaded-videos directory into
     * MediaStore, so videoUri exists before recordVideoFile may share. Older versions only look up
     * the file.
     */
    public void saveVideo() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Path is the directory, a slash, the id and the URL's extension, for example
            // ".../videos/7.mp4" for id 7.
            String videoPath = MyApplication.getInstance().getDownloadedVideosDir() + "/" + model.get_id() + com.ixberix.birthday.videomaker.ultil.AppUtils.getExtension(model.getUrl().replaceAll(" ", "%20"));
            String fileName = model.get_id() + com.ixberix.birthday.videomaker.ultil.AppUtils.getExtension(model.getUrl().replaceAll(" ", "%20"));
            File videoFile = new File(videoPath.replace("file:///", "/"));
            copyToMediaStore(fileName, videoFile);
            recordVideoFile();
        } else {
            recordVideoFile();
        }
        // The completion toast appears only for a plain download, since share actions open a
        // chooser or app instead.
        if (pendingAction.equals("download")) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(requireActivity(), getString(StringIds.downloadComplete));
        }
    }

    void onVideoReady() {
        recordVideoFile();
        if (pendingAction.equals("download")) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(requireActivity(), getString(StringIds.downloadComplete));
        }
    }

    /**
     * Hides the overlay only when the pending action is a plain download.
     */
    void hideDownloadButton() {
        if (pendingAction.equals("download")) {
            binding.contentLayout.setVisibility(View.GONE);
        }
    }

    void onDownloadFailed() {
        // The isAdded check keeps requireActivity and getString from throwing after the fragment
        // has detached.
        if (isAdded()) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(requireActivity(), getString(StringIds.downloadFailed));
            recordVideoFile();
        }
    }

    void updateProgress(int progress) {
        binding.contentLayout.setVisibility(View.VISIBLE);
        // Formats as a whole percentage, for example 42 shows "42%".
        progressText.setText(String.format("%d%s", progress, "%"));
    }

    // Copies the cached video to storage; when it isn't cached, shows the ad overlay and starts a download
    private void downloadVideo() {

        // Checks in order: an existing file in the download directory or an earlier MediaStore
        // copy, then a cached copy, then a full download. If copying the cached copy throws, it
        // falls back to the full download.
        File myDir;
        // requireActivity throws when detached instead of returning null.
        if (requireActivity() != null) {
            myDir = com.ixberix.birthday.videomaker.ultil.AppUtils.getMoviesFolder();

            if (!myDir.exists()) {
                // mkdir creates only the last directory level.
                myDir.mkdir();
            }

            String videoLink = model.getUrl().replaceAll(" ", "%20");
            String fileName = model.get_id() + com.ixberix.birthday.videomaker.ultil.AppUtils.getExtension(videoLink);
            File file = new File(myDir, fileName);
            // A file already in the movies folder or a MediaStore row from an earlier copy both
            // count as saved.
            if (file.exists() || videoUri != null) {
                onVideoReady();
            } else {

                String videoUrl = (baseUrl.replaceAll(" ", "%20")) + "?videoId=t" + model.get_id();

                if (isCached(videoUrl)) {
                    String videoPath = videoCache.getProxyUrl(videoUrl);
                    // Turns the proxy's file URL into a local path so the cached bytes can be
                    // copied directly.
                    File videoFile = new File(videoPath.replace("file:///", "/"));

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            copyToMediaStore(fileName, videoFile);
                            if (videoUri == null) {
                                // Throwing sends a failed MediaStore copy to the same fallback
                                // download as any other copy error.
                                throw new IllegalStateException("MediaStore copy failed");
                            }
                        } else {
                            // Before API 29, the cached file is copied straight into the movies
                            // folder instead of MediaStore.
                            String newPath = com.ixberix.birthday.videomaker.ultil.AppUtils.buildFilePath(myDir.getAbsolutePath(), fileName);
                            com.ixberix.birthday.videomaker.ultil.AppUtils.copyFile(videoFile, new File(newPath));
                        }

                        onVideoReady();
                    } catch (Exception e) {
                        showAdAndNotify();
                        e.printStackTrace();
                    }

                } else {
                    showAdAndNotify();
                }
            }
        }

    }

    /**
     * Assumes the host is TemplateVideoPlayViewPagerActivity; the cast throws for any other host.
     */
    private void showAdAndNotify() {
        // show the native ad overlay and start the download
        showAdOverlay();
        ((TemplateVideoPlayViewPagerActivity) requireActivity()).startVideoDownload();
    }

    /**
     * Each call inflates a new overlay and adds it to contentLayout without removing earlier ones.
     */
    public void showAdOverlay() {

        adPending = true;
        binding.contentLayout.setVisibility(View.VISIBLE);
        View inflate = ((LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(LayoutIds.downloadAdOverlay, null, true);
        LinearLayout mainlayout = inflate.findViewById(ViewIds.adContainer);
        LinearLayout close = inflate.findViewById(ViewIds.closeButton);
        // With ads disabled, the overlay still shows download progress and the close button.
        if (!MyApplication.adsDisabled) {
            loadNativeAd(mainlayout);
        }
        progressText = inflate.findViewById(ViewIds.progressText);

        // Close cancels downloads in the host activity and hides the overlay, leaving its views in
        // place.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TemplateVideoPlayViewPagerActivity) getActivity()).cancelDownloads();
                binding.contentLayout.setVisibility(View.GONE);
            }
        });

        binding.contentLayout.addView(inflate);
    }

    /**
     * The two share buttons go through performAction. The bottom layout sets "download" and asks
     * the host for the template zip instead of calling downloadVideo.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.whatsappButton) {
            performAction("com.whatsapp");
        } else if (v.getId() == ViewIds.shareButton) {
            performAction("share");
        } else if (v.getId() == binding.bottomLayout.getId()) {
            if (requireActivity() != null) {
                pendingAction = "download";
                ((TemplateVideoPlayViewPagerActivity) requireActivity()).startTemplateZipDownload();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model field is null when the system recreated the fragment through its no-argument
        // constructor, so it is read back from the arguments.
        if (model == null && getArguments() != null) {
            setModel((TemplateVideoModel) getArguments().getSerializable("model"));
        }
    }//end onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProgressToolbarBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }//end onCreateView

    @Override
    public void onDestroy() {
        // Assumes onCreateView ran, since binding is set only there.
        if (binding.videoPlayer != null) {
            binding.videoPlayer.onPause();
        }
        releasePlayer();
        // Drops the listener that buildMediaItems registers for uncached videos.
        videoCache.unregisterCacheListener(this);
        super.onDestroy();
    }//end onDestroy

    @Override
    public void onPause() {
        super.onPause();
        if (binding.videoPlayer != null) {
            binding.videoPlayer.onPause();
        }
        // The player is released on every pause and rebuilt by initPlayer in onResume, so no
        // decoder is held while the fragment is hidden.
        releasePlayer();
    }//end onPause

    @Override
    public void onResume() {
        super.onResume();
        autoShowPending = true;
        initPlayer();
        if (binding.videoPlayer != null) {
            binding.videoPlayer.onResume();
        }
    }//end onResume

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing the saved state does not touch the arguments Bundle, so onCreate can still
        // restore the model.
        super.onSaveInstanceState(outState);
        // Nothing is kept in the saved state
        outState.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // app, videoCache and dataSourceFactory must be set here, because onResume's initPlayer
        // uses all three and runs after this in the lifecycle.
        app = (MyApplication) requireActivity().getApplication();
        videoCache = MyApplication.getVideoCache(requireActivity());
        dataSourceFactory = createDataSourceFactory();
        binding.imageFifth.setOnClickListener(this);
        binding.imageThird.setOnClickListener(this);
        binding.bottomLayout.setOnClickListener(this);

        if (model != null) {
            baseUrl = model.getUrl();
            binding.labelSecond.setText(String.format("%s",
                    com.ixberix.birthday.videomaker.ultil.AppUtils.formatCount(model.getViews())));
        }

        // This button starts downloadVideo directly, which reuses a cached copy when one exists.
        binding.imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = "download";
                downloadVideo();
            }
        });

        binding.videoPlayer.setUseController(false);
        binding.videoPlayer.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        binding.videoPlayer.requestFocus();

        // Drops the bottom layout from 100 pixels above into place with a bounce.
        ObjectAnimator b2t = ObjectAnimator.ofFloat(binding.bottomLayout,
                "translationY", -100, 0);

        b2t.setDuration(1000);
        b2t.setInterpolator(new BounceInterpolator());
        // A repeat count of 1 plays the animation twice, 2000 ms in total.
        b2t.setRepeatCount(1);   // you can set here -1 if you wanna play it forever.
        b2t.start();

    }//end onViewCreated

    /**
     * Safe to call repeatedly; the null check makes the second call a no-op.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaItems = Collections.emptyList();
        }
    }//end releasePlayer

    /**
     * Turns renderer decoder-init failures into specific messages and shows the generic playback
     * error for everything else.
     */
    private class PlaybackErrorMessageProvider implements ErrorMessageProvider {

        @Override
        public Pair getErrorMessage(Throwable throwable) {
            // The cast assumes the player view only passes ExoPlaybackException here.
            return buildErrorMessage((ExoPlaybackException) throwable);
        }

        public Pair buildErrorMessage(ExoPlaybackException e) {
            String errorString = getString(StringIds.playbackError);
            // Type 1: renderer error
            if (e.type == 1) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was chosen. That is split into a failed
                    // decoder query, a missing secure decoder and no decoder for the MIME type. A
                    // non-null codecInfo names the decoder that failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(StringIds.decoderQueryError);
                        } else {
                            if (decoderInitializationException.secureDecoderRequired) {
                                errorString =
                                        getString(StringIds.noSecureDecoder,
                                                decoderInitializationException.mimeType);
                            } else {
                                errorString =
                                        getString(
                                                StringIds.noDecoder,
                                                decoderInitializationException.mimeType);
                            }
                        }
                    } else {
                        errorString =
                                getString(
                                        StringIds.decoderInitFailed,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // The first element of the pair is always 0; the second is the message text.
            return Pair.create(0, errorString);
        }
    }

    /**
     * Most overrides only forward to the interface defaults. Only track changes, playback state
     * and errors have effects here.
     */
    private class PlayerEventListener implements Player.EventListener {
        /**
         * Counts track changes and ready states for this player instance.
         */
        int playCount = 0;

        public PlayerEventListener() {

        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            Player.EventListener.super.onEvents(player, events);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffle) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffle);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Player.EventListener.super.onPlayerStateChanged(playWhenReady, state);
        }

        @Override
        public void onTracksChanged(TrackGroupArray group, TrackSelectionArray trackSelection) {
            playCount++;
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int state) {
            Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, state);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onStaticMetadataChanged(List list) {
            Player.EventListener.super.onStaticMetadataChanged(list);
        }

        // State 3: ready, state 2: buffering
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Ready hides the pause indicator and the spinner, and the first ready state since
            // resume reports a view to the host.
            if (playbackState == 3) {
                playCount++;
                binding.imageSecond.setVisibility(View.INVISIBLE);
                binding.progressBar.setVisibility(View.INVISIBLE);
                if (playbackState == 3 && autoShowPending) {
                    autoShowPending = false;
                    ((TemplateVideoPlayViewPagerActivity) requireActivity()).recordVideoView();
                }
            }
            if (playbackState == 2) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // labelFirst shows the error label and the spinner stops. A BehindLiveWindowException
            // in the cause chain triggers initPlayer, which re-prepares the same player instance.
            binding.labelFirst.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.INVISIBLE);
            if (isNetworkError(error)) {
                initPlayer();
            }
        }//end onPlayerError
    }//end PlayerEventListener
}
