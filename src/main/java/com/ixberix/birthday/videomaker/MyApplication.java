/*
 * Sets up process-wide services when the app starts and keeps the state its screens share.
 * onCreate stores the instance, opens the preference helpers, configures Fresco, starts a Remote
 * Config fetch, gets Analytics, the database root and its Frames child, builds the download
 * manager, and then refreshes the subscription status. The static fields are read and written
 * directly from anywhere. Project folders, output size and the photo video project sit behind
 * getters and setters on the single instance that getInstance returns. Nothing in this class
 * writes that instance state to storage, so it lasts only as long as the process.
 */
package com.ixberix.birthday.videomaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixberix.birthday.videomaker.inapppurchase.BillingClientLifeCycle;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.ImageData;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.callback.SessionCallback;
import cache.VideoCacheServer;
import themes.ThemeStyle;

/**
 * The application: opens the shared preferences and the Firebase services at start, and holds the
 * state the screens share (flags, project folders, the photo video project).
 */
public class MyApplication extends Application {
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;

    public static FirebaseRemoteConfig remoteConfig;
    public static FirebaseAnalytics firebaseAnalytics;
    /** The database root. */
    public static DatabaseReference databaseReference;
    /** The "Frames" node: one child per frame category. */
    public static DatabaseReference framesReference;
    /** Downloads of templates, frames, filters, songs and the like. */
    public static Fetch downloadManager;

    /** True while the user has an active subscription (set by AppUtils.refreshSubscriptionStatus). */
    public static boolean adsDisabled;
    /** False while an outside page opened for an ad is in front, so no app-open ad shows on return. */
    public static boolean appOpenAdEnabled = true;
    public static boolean isAdShowing;
    /** Set once the storage/media permission is granted. */
    public static boolean isPermissionGranted;
    public static boolean showSplash;
    public static boolean stopFrameRendering;
    // Native libraries found at run time, one flag each: static-webp, p7zip, CGE, yuv-decoder.
    public static boolean webpLibLoaded;
    public static boolean p7zipLibLoaded;
    public static boolean cgeLibLoaded;
    public static boolean yuvDecoderLibLoaded;
    /**
     * Both stay 0 until assigned from outside this class.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Each folder path is null until its setter runs; the setters only store the string and
     * neither create nor check the folder.
     */
    private String tempDir;
    private String tempAudioDir;
    private String tempVideoDir;
    private String filePath;
    private String croppedDir;
    private String cutterDir;
    private String videoDir;
    private String bImagesDir;
    private String templateSongsDir;
    private String downloadedVideosDir;
    private String extractedSongsDir;
    private String filtersDir;
    private String framesDir;
    private String lightFxDir;
    private String overlaysDir;
    private String fontsDir;
    private String profileImagesDir;
    private String workPath;

    /**
     * Both are 0 until setOutputSize assigns them together.
     */
    private int outputWidth;
    private int outputHeight;

    // The photo video project: chosen images, seconds per image, rendered frames, music.
    private final ArrayList<ImageData> imageDataList = new ArrayList<>();
    /**
     * The reference is final but the list is public and mutable, so any caller may add or remove
     * entries; resetSelectedItems and clearMemory both empty it.
     */
    public final List<String> selectedItems = new ArrayList<>();
    public ThemeStyle theme = ThemeStyle.PARTY;
    public boolean isProjectChanged;
    public boolean isLoading;
    /**
     * Integer.MAX_VALUE leaves the selection effectively unbounded until a smaller limit is
     * assigned.
     */
    public int maxSelection = Integer.MAX_VALUE;
    /**
     * One second per image until setSecondsPerImage changes it.
     */
    private float secondsPerImage = 1.0f;
    private String exportPath = "";
    private String projectPath;
    private int selectedCount;
    private String savedTheme = "";
    private SessionCallback projectInfo;
    private VideoCacheServer videoCacheServer;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code reached from the calls below can already use getInstance.
        instance = this;
        // The preference helpers only open their files on a first call, which then reads nothing.
        AppPrefs.init(this);
        TemplatePrefs.initPreferences(this);
        // Java-heap buffers and no native transcoder: the image pipeline then needs none of its native libraries.
        Fresco.initialize(this, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // fetchAndActivate runs asynchronously and its result is not awaited, so reads made right
        // after start still see defaults or values activated earlier.
        remoteConfig.fetchAndActivate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        framesReference = databaseReference.child("Frames");
        // At most three downloads run at the same time; further requests wait their turn.
        downloadManager = Fetch.Impl.getInstance(new FetchConfiguration.Builder(this).setDownloadConcurrentLimit(3).build());
        // Runs last, after the preference helpers above have been opened.
        AppUtils.refreshSubscriptionStatus(this);
    }

    /**
     * Passes the activity straight to BillingClientLifeCycle.getInstance; whether one client is
     * shared between calls is decided there.
     */
    public BillingClientLifeCycle getBillingClient(Activity activity) {
        return BillingClientLifeCycle.getInstance(activity);
    }

    /** The one cache of template videos, made on first use. */
    public static VideoCacheServer getVideoCache(Context context) {
        // The cast requires the application context to be this class; any other Application
        // subclass would throw ClassCastException.
        MyApplication app = (MyApplication) context.getApplicationContext();
        // Created on the first call and returned unchanged on every later one.
        if (app.videoCacheServer == null) {
            app.videoCacheServer = new VideoCacheServer(app);
        }
        return app.videoCacheServer;
    }

    /** Renderers for the players; extension decoders are used when present, first if preferred. */
    public RenderersFactory createRenderersFactory(boolean preferExtensionRenderer) {
        // With PREFER, extension decoders are tried before the built-in ones; with ON they are
        // available but tried after the built-in ones.
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /** Where the players read videos from: the network, or the video cache's files. */
    public DataSource.Factory createUpstreamFactory() {
        // DefaultDataSourceFactory opens file, asset and content URIs itself and hands http and
        // https URIs to the HTTP factory, whose user agent carries the app name.
        return new DefaultDataSourceFactory(this,
                new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this, getString(R.string.app_name))));
    }

    /** Fifteen hues around the colour wheel, for text colour pickers and confetti. */
    public ArrayList<Integer> createColorPalette() {
        // White and black come first, then thirteen hues spaced 360/13 degrees apart at saturation
        // 0.85 and value 0.95: i = 1 gives about 27.7 degrees and i = 12 about 332.3, so hue 0 is
        // never repeated at 360.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.WHITE);
        colors.add(Color.BLACK);
        for (int i = 0; i < 13; i++) {
            colors.add(Color.HSVToColor(new float[]{i * 360f / 13, 0.85f, 0.95f}));
        }
        return colors;
    }

    /**
     * Returns a fresh list on every call, so no two callers share one.
     */
    public ArrayList<String> createEmptyList() {
        return new ArrayList<>();
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String path) {
        tempDir = path;
    }

    public String getTempAudioDir() {
        return tempAudioDir;
    }

    public void setTempAudioDir(String path) {
        tempAudioDir = path;
    }

    public String getTempVideoDir() {
        return tempVideoDir;
    }

    public void setTempVideoDir(String path) {
        tempVideoDir = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public String getCroppedDir() {
        return croppedDir;
    }

    public void setCroppedDir(String path) {
        croppedDir = path;
    }

    public String getCutterDir() {
        return cutterDir;
    }

    public void setCutterDir(String path) {
        cutterDir = path;
    }

    public String getVideoDir() {
        return videoDir;
    }

    public void setVideoDir(String path) {
        videoDir = path;
    }

    public String getBImagesDir() {
        return bImagesDir;
    }

    public void setBImagesDir(String path) {
        bImagesDir = path;
    }

    public String getTemplateSongsDir() {
        return templateSongsDir;
    }

    public void setTemplateSongsDir(String path) {
        templateSongsDir = path;
    }

    public String getDownloadedVideosDir() {
        return downloadedVideosDir;
    }

    public void setDownloadedVideosDir(String path) {
        downloadedVideosDir = path;
    }

    public String getExtractedSongsDir() {
        return extractedSongsDir;
    }

    public void setExtractedSongsDir(String path) {
        extractedSongsDir = path;
    }

    public String getFiltersDir() {
        return filtersDir;
    }

    public void setFiltersDir(String path) {
        filtersDir = path;
    }

    public String getFramesDir() {
        return framesDir;
    }

    public void setFramesDir(String path) {
        framesDir = path;
    }

    public String getLightFxDir() {
        return lightFxDir;
    }

    public void setLightFxDir(String path) {
        lightFxDir = path;
    }

    public String getOverlaysDir() {
        return overlaysDir;
    }

    public void setOverlaysDir(String path) {
        overlaysDir = path;
    }

    public String getFontsDir() {
        return fontsDir;
    }

    public void setFontsDir(String path) {
        fontsDir = path;
    }

    public String getProfileImagesDir() {
        return profileImagesDir;
    }

    public void setProfileImagesDir(String path) {
        profileImagesDir = path;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String path) {
        workPath = path;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Width and height are always set in one call, so a reader never sees them come from two
     * different calls.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the shared project.
     */
    public ArrayList<ImageData> getImageDataList() {
        return imageDataList;
    }

    public void addImageData(ImageData imageData) {
        imageDataList.add(imageData);
    }

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    public void setSecondsPerImage(float seconds) {
        secondsPerImage = seconds;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String path) {
        exportPath = path;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String path) {
        projectPath = path;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public SessionCallback getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(SessionCallback callback) {
        projectInfo = callback;
    }

    public String getSavedTheme() {
        return savedTheme;
    }

    /**
     * Keeps the name only in memory; nothing is written to storage.
     */
    public void saveTheme(String name) {
        savedTheme = name;
    }

    /**
     * Empties selectedItems only; imageDataList is left as it is.
     */
    public void resetSelectedItems() {
        selectedItems.clear();
    }

    /** Drops the rendered frames of a finished video. */
    public void clearMemory() {
        // Clears only selectedItems, the same effect as resetSelectedItems; imageDataList and the
        // other project fields keep their values.
        selectedItems.clear();
    }
}
