/*
 * Static helpers shared across the app: copying finished videos and images into the shared
 * gallery, choosing localized category names, comparing saved date strings, caching a device id,
 * scaling bitmaps, and building strings, paths and encrypted payloads. A single loading dialog
 * lives in static fields, so showLoadingDialog must run before the update methods do anything, and
 * dismissLoadingDialog ends that cycle. Several objects (Gson, the API service, the blend-mode
 * list, the code map) are built on first request and then reused. The crypto helpers read the
 * static key and IV fields each time they are called, so those fields must be assigned before the
 * first call.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import ads.InterstitialAdManager;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.inapppurchase.SubscriptionStatus;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.template.models.PayLoadData;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ldoublem.loadingviewlib.LVCircular;
import network.ApiService;
import network.RetrofitClient;
import com.ixberix.birthday.videomaker.AppPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Holds only the most recently built loading dialog: showLoadingDialog overwrites it,
     * dismissLoadingDialog nulls it, and the update methods act only while it is showing.
     */
    private static Dialog loadingDialog;
    /**
     * Looked up from the dialog layout each time a dialog is built, so they always belong to the
     * latest dialog.
     */
    private static TextView loadingSubtitleView, loadingMessageView;
    /**
     * One cipher object shared by encryptValue, decryptValue and toEncryptedPayloadJson.
     */
    private static AesCipher cryptoHelper = new AesCipher();

    /**
     * Spinner started in showLoadingDialog and stopped in dismissLoadingDialog.
     */
    private static LVCircular loadingView;

    /**
     * The string values below are what get written as preference or extra keys; renaming a value
     * makes data stored under the old key unreachable.
     */
    public static String rateToExitAppTime = "rate_to_exit_app_time";
    public static String createdPic = "CreatedPic";
    /**
     * Prefix that makes a path load from the app's bundled assets folder.
     */
    public static String assetPathPrefix = "file:///android_asset/";
    /**
     * Key and IV read by encryptValue and toEncryptedPayloadJson at call time.
     */
    public static String encryptKey = "";
    public static String encryptIv = "";
    public static String videoType = "video";
    public static String playingSongId = "0";
    public static String bImagesFolder = "BImages";

    public static String pathNewKey = "path_new";

    /**
     * Appended by plain string concatenation to the public Movies and Pictures folders, so the
     * leading slash is required; for example, DIRECTORY_MOVIES plus this gives the relative path
     * "Movies/BirthdayVideoMaker".
     */
    public static String appFolderSuffix = "/BirthdayVideoMaker";
    /**
     * Created on first use by getGson.
     */
    private static Gson gson;
    /**
     * Filled on first use by getCodeMap.
     */
    private static Map codeMap;



    public static int playingTabIndex = 0;
    public static String alarmActionKey = "";

    public static String launchSourceKey = "";

    public static String birthdayImagesKey = "BirthdayImages";
    public static String birthdayImagesDateKey = "BirthdayImagesDate";

    public static String birthdayGifKey = "BirthdayGif";
    public static String birthdayGifDateKey = "BirthdayGifDate";

    public static String birthdayQuotesKey = "BirthdayQuotes";
    public static String birthdayQuotesDateKey = "BirthdayQuotesDate";
    /**
     * Key and IV read by decryptValue at call time.
     */
    public static String decryptKey = "";
    public static String decryptIv = "";
    public static String nativeAdsKey = "native_ads";
    public static int counterA = 0;
    public static int counterD = 0;


    public static String filesFolder = "files";
    public static String croppedFolder = "croped";
    public static String cutterFolder = "cutter";
    public static String dvideoFolder = "dvideo";
    public static String mp3VideoFolder = "mp3Video";
    public static String workFolder = "work";

    public static String prefInappKey = "pref_inapp";

    public static String userIdKey = "UserID";
    /**
     * Public mirror of cachedUniqueId, written by getUniqueId; it stays empty until that method
     * has run.
     */
    public static String uniqueId = "";
    public static String isRateKey = "IsRate";

    public static String appOpenCountKey = "AppOpenCount";
    public static String isNotificationKey = "isNotification";
    public static String isSelectImagesKey = "isSelectImages";
    public static String photoVideoPathKey = "photoVideoPath";
    public static boolean languageChanged = false;

    public static String photoSelectionKey = "PhotoSelection";
    public static String isMonthOpenKey = "IsMonthOpen";
    public static String isShowIntroKey = "is_show_intro";
    public static int reminderNotificationId = 0;
    public static String fontKey = "Font";
    public static String birthdayIdKey, tempName;

    public static boolean isReady = false;
    public static boolean isLoading = false;
    /** Set while the photo editor shows a premium background or overlay that is not unlocked yet. */
    public static boolean lockedItemSelected = false;
    public static String rateOnResultPhotoTimeKey = "rate_on_result_photo_screen_time";

    /**
     * Null means the preferences have not been read yet in this process.
     */
    private static String cachedUniqueId = null;


    /**
     * Removes everything from the last dot on, but only when the first dot is past index 0. For
     * example, "clip.final.mp4" becomes "clip.final"; ".nomedia" is unchanged because indexOf
     * gives 0; "name" is unchanged because indexOf gives -1; null comes back as null.
     */
    public static String stripExtension(String str) {

        String result = str;
        if (str != null) {

            int end = str.indexOf(".");
            if (end > 0) {

                result = str.substring(0, str.lastIndexOf("."));
            }
        }
        return result;
    }

    /**
     * Built on the first call and then returned as the same instance every time, so a change one
     * caller makes is seen by all. Keys 0 to 5 map to themselves and 6 maps to 17; get on any
     * other key returns null.
     */
    public static Map getCodeMap() {

        if (codeMap == null) {

            codeMap = new HashMap();
            codeMap.put(0, 0);
            codeMap.put(1, 1);
            codeMap.put(2, 2);
            codeMap.put(3, 3);
            codeMap.put(4, 4);
            codeMap.put(5, 5);
            codeMap.put(6, 17);
        }
        return codeMap;
    }

    /**
     * On API 29 and up, inserts a pending video row under Movies/BirthdayVideoMaker, streams the
     * file into it, clears the pending flag and returns the content URI. On older versions, copies
     * into the public Movies folder, asks the media scanner to index the copy and returns a URI
     * from getFileUri. Returns null when that folder can't be created.
     */
    public static Uri saveVideoToGallery(Activity activity, File file) {
        // The name is "<app name>_<current millis>.mp4", so two saves get different names unless
        // they fall in the same millisecond.
        String displayName = activity.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".mp4";

        if (Build.VERSION.SDK_INT >= 29) {

            ContentResolver resolver = activity.getContentResolver();
            Uri uri = null;
            ContentValues values = new ContentValues();

            if (Build.VERSION.SDK_INT >= 29) {

                String path = Environment.DIRECTORY_MOVIES + appFolderSuffix;
                File folder = new File(path);
                if (folder.exists()) {
                    new File(path).mkdir();
                }

                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + appFolderSuffix);
                values.put(MediaStore.Video.Media.TITLE, displayName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // IS_PENDING 1 keeps the row hidden from other apps while bytes are written; it is
                // set back to 0 after the copy.
                values.put(MediaStore.Video.Media.IS_PENDING, 1);

                uri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

            } else {

                String imagesDir = AppUtils.getMoviesFolder().getAbsolutePath();

                File image = new File(imagesDir, displayName);
                values.put(MediaStore.Video.Media.TITLE, displayName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, image.getAbsolutePath());

                uri = activity.getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }

            // Set only after the whole stream has been written; it decides whether the source file
            // is deleted.
            boolean copied = false;
            try (ParcelFileDescriptor parcelFileDescriptorSave = activity.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptorSave.getFileDescriptor());
                 FileInputStream inputStream = new FileInputStream(file)) {
                int read = 0;
                byte[] bytes = new byte[8192];

                // With a non-empty buffer, read returns -1 at end of file, which ends the loop.
                while ((read = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }

                outputStream.close();
                inputStream.close();
                parcelFileDescriptorSave.close();
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same ContentValues is reused, so it is cleared first; the update then changes
            // only the pending flag.
            values.clear();

            values.put(MediaStore.Video.Media.IS_PENDING, 0);

            // Runs whether or not the copy succeeded; only the deletion of the source depends on
            // copied.
            activity.getContentResolver().update(uri, values, null, null);

            // the source file is no longer needed once copied into the media store
            if (copied) {
                // Deleting the source only after a full copy means a failed write leaves the
                // original on disk.
                deleteFile(file);
            }
            return uri;
        } else {
            File externalMoviesDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +
                            appFolderSuffix
            );
            if (!externalMoviesDir.exists()) {
                // The null return is the only failure signal on this path, so callers must check
                // for it.
                if (!externalMoviesDir.mkdirs()) {
                    // create folder failed
                    return null;
                }
            }
            File copyFile = new File(externalMoviesDir, displayName);
            AppUtils.copyFile(file, copyFile);
            // Scanning makes gallery apps list the file without waiting for a full media rescan.
            MediaScannerConnection.scanFile(
                    activity,
                    new String[]{copyFile.getAbsolutePath()},
                    new String[]{"mp4"},
                    null);
            return getFileUri(activity, copyFile);
        }
    }

    public static int getSpanCount() {
        return 4;
    }

    /**
     * Both ends are inclusive: with min 2 and max 5, nextInt(4) gives 0 to 3, and adding 2 gives 2
     * to 5. max must be at least min, or nextInt throws IllegalArgumentException. A new Random is
     * made on every call.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns Glide request options that show the placeholder drawable while an image loads.
     */
    public static RequestOptions createProgressDialogFragment() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
        return requestOptions;
    }

    /**
     * Picks the category getter that matches a language code. Unlisted codes leave the name empty,
     * and an empty result falls back to the English name. The codes "iw" and "in" are the older
     * forms that Locale.getLanguage reports for Hebrew and Indonesian.
     */
    public static String getLocalizedName(String language, BirthTemplateCategory birthTemplateCategory) {
        String name = "";
        // Switching on a null language throws NullPointerException.
        switch (language) {
            case "en":
                name = birthTemplateCategory.getEn();
                break;
            case "iw":
                name = birthTemplateCategory.getIw();
                break;
            case "es":
                name = birthTemplateCategory.getEs();
                break;
            case "ar":
                name = birthTemplateCategory.getAr();
                break;
            case "de":
                name = birthTemplateCategory.getDe();
                break;
            case "pt":
                name = birthTemplateCategory.getPt();
                break;
            case "hi":
                name = birthTemplateCategory.getHi();
                break;
            case "in":
                name = birthTemplateCategory.getIn();
                break;

            case "ru":
                name = birthTemplateCategory.getRu();
                break;
            case "da":
                name = birthTemplateCategory.getDa();
                break;
            case "el":
                name = birthTemplateCategory.getEl();
                break;
            case "tr":
                name = birthTemplateCategory.getTr();
                break;
            case "it":
                name = birthTemplateCategory.getIt();
                break;
            case "ko":
                name = birthTemplateCategory.getKo();
                break;
            case "nl":
                name = birthTemplateCategory.getNl();
                break;
            case "sv":
                name = birthTemplateCategory.getSv();
                break;
            case "pl":
                name = birthTemplateCategory.getPl();
                break;
            case "zh":
                name = birthTemplateCategory.getZh();
                break;
            case "fr":
                name = birthTemplateCategory.getFr();
                break;
            case "ms":
                name = birthTemplateCategory.getMs();
                break;
            case "ja":
                name = birthTemplateCategory.getJa();
                break;
            case "fa":
                name = birthTemplateCategory.getFa();
                break;
            case "th":
                name = birthTemplateCategory.getTh();
                break;
            case "ro":
                name = birthTemplateCategory.getRo();
                break;
            case "sk":
                name = birthTemplateCategory.getSk();
                break;
        }
        // A getter that returns null would throw here, so the category getters are expected to
        // return an empty string, not null, for a missing translation.
        if (name.equals("")) {
            name = birthTemplateCategory.getEn();
        }
        return name;
    }

    /**
     * Same code list and English fallback as getLocalizedName, applied to a BirthTemplateCategory.
     * Keep both switches in step when a language is added.
     */
    public static String getLocalizedBackgroundName(String language, BirthTemplateCategory categoryBackgrounds) {
        String name = "";
        switch (language) {
            case "en":
                name = categoryBackgrounds.getEn();
                break;
            case "iw":
                name = categoryBackgrounds.getIw();
                break;
            case "es":
                name = categoryBackgrounds.getEs();
                break;
            case "ar":
                name = categoryBackgrounds.getAr();
                break;
            case "de":
                name = categoryBackgrounds.getDe();
                break;
            case "pt":
                name = categoryBackgrounds.getPt();
                break;
            case "hi":
                name = categoryBackgrounds.getHi();
                break;
            case "in":
                name = categoryBackgrounds.getIn();
                break;

            case "ru":
                name = categoryBackgrounds.getRu();
                break;
            case "da":
                name = categoryBackgrounds.getDa();
                break;
            case "el":
                name = categoryBackgrounds.getEl();
                break;
            case "tr":
                name = categoryBackgrounds.getTr();
                break;
            case "it":
                name = categoryBackgrounds.getIt();
                break;
            case "ko":
                name = categoryBackgrounds.getKo();
                break;
            case "nl":
                name = categoryBackgrounds.getNl();
                break;
            case "sv":
                name = categoryBackgrounds.getSv();
                break;
            case "pl":
                name = categoryBackgrounds.getPl();
                break;
            case "zh":
                name = categoryBackgrounds.getZh();
                break;
            case "fr":
                name = categoryBackgrounds.getFr();
                break;
            case "ms":
                name = categoryBackgrounds.getMs();
                break;
            case "ja":
                name = categoryBackgrounds.getJa();
                break;
            case "fa":
                name = categoryBackgrounds.getFa();
                break;
            case "th":
                name = categoryBackgrounds.getTh();
                break;
            case "ro":
                name = categoryBackgrounds.getRo();
                break;
            case "sk":
                name = categoryBackgrounds.getSk();
                break;
        }
        // The English fallback also covers a language that is listed but has an empty translation.
        if (name.equals("")) {
            name = categoryBackgrounds.getEn();
        }
        return name;
    }

    /**
     * Parses the current date and last with the same "dd MM yyyy" pattern and returns true when at
     * least one whole day separates them. TimeUnit.convert truncates, so a last value in the
     * future gives a negative count and false. An empty string or a string that won't parse
     * returns false, and a null last throws.
     */
    public static boolean isOneDayPassed(Context context, String last) {

        String now = currentDateString();

        // The empty check runs before parsing, so a key that has never been saved reads as "not
        // yet a day".
        if (last.equals("")) return false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        long diff = 0;
        try {

            Date l = sdf.parse(now);
            Date n = sdf.parse(last);

            diff = l.getTime() - n.getTime();

            // Both dates are parsed to local midnight, so consecutive days normally differ by 24
            // hours and convert to 1.
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whole days between today and last, but the "dd MM" pattern reads only day and month,
     * and parse ignores the trailing year, so both dates land in the same default year. For
     * example, today on the 3rd of January against a last of the 30th of December gives day 3
     * minus day 364, which is -361. Empty or unparseable input returns 0.
     */
    public static int daysSince(Context context, String last) {

        String now = currentDateString();

        if (last.equals("")) return 0;

        SimpleDateFormat sdf = new SimpleDateFormat("dd MM");
        long diff = 0;
        try {

            Date l = sdf.parse(now);
            Date n = sdf.parse(last);

            diff = l.getTime() - n.getTime();

            return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Below API 24, returns a plain file URI. From 24 on, returns a content URI whose authority is
     * the package name plus ".provider"; that authority must match the provider declared in the
     * manifest, and the file must sit under one of its configured paths, or FileProvider throws
     * IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context,
                context.getPackageName() + ".provider", file);
    }

    /**
     * Resolves the id in order: in-memory cache, then the "PREF_UNIQUE_ID" preference, then the
     * system ANDROID_ID, then a random UUID. Whichever source supplies it is written back to
     * preferences, so later launches read the same value. It is synchronized so concurrent first
     * calls can't both generate an id.
     */
    public static synchronized String getUniqueId(Context context) {
        String currentId = cachedUniqueId;
        if (currentId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);

            currentId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            cachedUniqueId = currentId;
            uniqueId = cachedUniqueId;
            // An empty stored string counts as missing and is replaced.
            if (currentId == null || currentId.equals("")) {

                currentId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                cachedUniqueId = currentId;
                uniqueId = cachedUniqueId;
                // Falls back to a random UUID only when ANDROID_ID is null or empty; once saved,
                // that UUID stays in use.
                if (currentId == null || currentId.equals("")) {
                    currentId = UUID.randomUUID().toString();
                }
                cachedUniqueId = currentId;
                uniqueId = cachedUniqueId;

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", currentId);
                // apply writes asynchronously; the in-memory cache already holds the value, so
                // later calls don't depend on the write finishing.
                editor.apply();

            }
        }
        return cachedUniqueId;
    }

    public static boolean fileExists(String fName) {
        File file = new File(fName);
        return file.exists();
    }

    /**
     * True only when an active network exists and reports that it is connected; with no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Selection callback from openImagePicker; it only logs the returned path list.
     */
    private static void onPhotosSelected(List photos, List pathList) {

        Log.e("onSelected", "onSelected: pathList=" + pathList);
    }

    /**
     * Records an analytics event, then opens the URL in a Custom Tab. If no activity can handle
     * it, or anything else fails, the error toast is shown instead. A null activity does nothing.
     */
    public static void openMoreGames(Activity context, String url) {
        if (context != null) {
            try {
                logEvent("Game_launch_view", "Game");
                new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                showCustomToast(context, context.getString(R.string.error_open_link));
            } catch (Exception e) {
                showCustomToast(context, context.getString(R.string.error_open_link));
            }
        }
    }

    /**
     * Returns false instead of throwing when the native library can't be found or loaded.
     */
    public static boolean loadNativeLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError | Exception ignored) {
            return false;
        }
    }

    /**
     * Sends the event with the item under "item_name"; MyApplication.firebaseAnalytics must be set
     * before this is called.
     */
    public static void logEvent(String event, String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item);
        MyApplication.firebaseAnalytics.logEvent(event, bundle);

    }

    /**
     * Copies with a 1 KB buffer, creating or overwriting dst. Errors, including a missing parent
     * folder, are printed and not thrown, so the caller can't tell whether the copy worked.
     */
    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system display density and truncates the result; for example, 10 dp at density 2.75
     * gives 27.5, which becomes 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The boolean result of delete is not checked, so a failed delete goes unnoticed.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Configures the picker from the fragment to show video MIME types only, with counted
     * selection, up to maxCount items and pendingCode passed as the expected grid size. The result
     * comes back to the fragment under requestCode. The selection listener only logs.
     */
    public static void openImagePicker(Fragment activity, int maxCount, int pendingCode, int requestCode) {
        // configure and launch the image picker
        picker.ImagePickerBuilder.from(activity).choose(picker.MimeType.ofVideo(), false)
                .countable(true)
                .capture(false)
                .maxSelectable(maxCount)
                .gridExpectedSize(pendingCode)
                .restrictOrientation(1)
                .thumbnailScale(.85f)
                .imageEngine(new picker.GlideEngine())
                .setOnSelectedListener((photos, pathList) -> AppUtils.onPhotosSelected(photos, pathList)).showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new NoOpCallback())
                .forResult(requestCode);
    }

    /**
     * Opens the store page for this package with ACTION_VIEW and shows a toast when no app can
     * handle it. Pass an Activity, because starting an activity from a non-Activity context
     * without FLAG_ACTIVITY_NEW_TASK throws on newer Android versions.
     */
    public static void openPlayStoreListing(Context context) {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getResources().getString(R.string.play_store_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales uniformly so the bitmap fits inside maxWidth by maxHeight, keeping its aspect ratio.
     * It can scale up as well as down. For example, 400x200 into 100x100 uses min(0.25, 0.5) =
     * 0.25 and gives 100x50. A null bitmap returns null.
     */
    public static Bitmap scaleBitmap(Bitmap b, float maxWidth, float maxHeight) {
        if (b != null) {
            float w = b.getWidth();
            float h = b.getHeight();
            float scaleFactor = Math.min(maxWidth / w, maxHeight / h);
            Bitmap resized = Bitmap.createBitmap(Math.round(w * scaleFactor), Math.round(h * scaleFactor),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(resized);
            Matrix sm = new Matrix();
            sm.postScale(scaleFactor, scaleFactor);
            Paint paint = new Paint();
            // Filtering smooths the result when the scale is not 1.
            paint.setFilterBitmap(true);
            c.drawBitmap(b, sm, paint);
            return resized;
        } else {
            return null;
        }
    }

    /**
     * Same gallery flow as saveVideoToGallery, but for images: the MIME type is "image/" plus ext,
     * so "png" gives "image/png". The source file is kept, and the pre-29 path copies without a
     * media scan. Returns null only when the pre-29 folder can't be created.
     */
    public static Uri saveImageToGallery(Activity activity, File sourceFile, String fileName, String ext) {
        String displayName = fileName + "." + ext;
        if (Build.VERSION.SDK_INT >= 29) {

            ContentResolver resolver = activity.getContentResolver();
            Uri uri = null;
            ContentValues values = new ContentValues();

            if (Build.VERSION.SDK_INT >= 29) {

                String path = Environment.DIRECTORY_PICTURES + appFolderSuffix;
                File folder = new File(path);
                if (folder.exists()) {
                    new File(path).mkdir();
                }

                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + appFolderSuffix);
                values.put(MediaStore.Images.Media.TITLE, displayName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
                // Hidden from other apps until the pending flag is cleared after the copy.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

            } else {

                String imagesDir = AppUtils.getPicturesFolder(activity).getAbsolutePath();

                File image = new File(imagesDir, displayName);
                values.put(MediaStore.Images.Media.TITLE, displayName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
                values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());

                uri = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            try (ParcelFileDescriptor parcelFileDescriptorSave = activity.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptorSave.getFileDescriptor());
                 FileInputStream inputStream = new FileInputStream(sourceFile)) {
                int read = 0;
                byte[] bytes = new byte[8192];

                while ((read = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }

                outputStream.close();
                inputStream.close();
                parcelFileDescriptorSave.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the update changes only the pending flag.
            values.clear();

            values.put(MediaStore.Images.Media.IS_PENDING, 0);

            activity.getContentResolver().update(uri, values, null, null);

            return uri;
        } else {
            File externalMoviesDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                            appFolderSuffix
            );
            if (!externalMoviesDir.exists()) {
                if (!externalMoviesDir.mkdirs()) {
                    return null;
                }
            }
            File copyFile = new File(externalMoviesDir, displayName);
            AppUtils.copyFile(sourceFile, copyFile);
            return getFileUri(activity, copyFile);

        }
    }

    /**
     * Same steps as saveImageToGallery; the two bodies match line for line, so change both
     * together.
     */
    public static Uri saveImageFileToGallery(Activity activity, File sourceFile, String fileName, String ext) {
        String displayName = fileName + "." + ext;
        if (Build.VERSION.SDK_INT >= 29) {

            ContentResolver resolver = activity.getContentResolver();
            Uri uri = null;
            ContentValues values = new ContentValues();

            if (Build.VERSION.SDK_INT >= 29) {

                String path = Environment.DIRECTORY_PICTURES + appFolderSuffix;
                File folder = new File(path);
                if (folder.exists()) {
                    new File(path).mkdir();
                }

                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + appFolderSuffix);
                values.put(MediaStore.Images.Media.TITLE, displayName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

            } else {

                String imagesDir = AppUtils.getPicturesFolder(activity).getAbsolutePath();

                File image = new File(imagesDir, displayName);
                values.put(MediaStore.Images.Media.TITLE, displayName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ext);
                values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());

                uri = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            try (ParcelFileDescriptor parcelFileDescriptorSave = activity.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptorSave.getFileDescriptor());
                 FileInputStream inputStream = new FileInputStream(sourceFile)) {
                int read = 0;
                byte[] bytes = new byte[8192];

                while ((read = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }

                outputStream.close();
                inputStream.close();
                parcelFileDescriptorSave.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            values.clear();

            values.put(MediaStore.Images.Media.IS_PENDING, 0);

            activity.getContentResolver().update(uri, values, null, null);

            return uri;
        } else {
            File externalMoviesDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                            appFolderSuffix
            );
            if (!externalMoviesDir.exists()) {
                if (!externalMoviesDir.mkdirs()) {
                    return null;
                }
            }
            File copyFile = new File(externalMoviesDir, displayName);
            AppUtils.copyFile(sourceFile, copyFile);
            return getFileUri(activity, copyFile);

        }
    }

    /**
     * Sets both the JVM default locale and this context's resource configuration; only resources
     * read through this context afterward use the new language.
     */
    public static void setAppLocale(Context context, String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(myLocale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Inflates the custom toast layout, puts the message in its text view and shows it at the
     * bottom for the long duration. A null activity does nothing.
     */
    public static void showCustomToast(Activity activity, String message) {

        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    null);

            ImageView image = (ImageView) layout.findViewById(R.id.toast_image);

            TextView text = (TextView) layout.findViewById(R.id.tv_message);
            text.setText(message);
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Each call builds a
     * new dialog and replaces the static reference, so call dismissLoadingDialog before showing
     * another one; only the newest dialog is tracked. A value of 3 also shows the "please wait"
     * message, and other values show no message.
     */
    public static void showLoadingDialog(Context context, int i) {
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new Dialog(context);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.dialog_loading);
                // Cancelable, so the back button can close the dialog without going through
                // dismissLoadingDialog.
                loadingDialog.setCancelable(true);

                loadingView = loadingDialog.findViewById(R.id.loading_view);
                loadingSubtitleView = loadingDialog.findViewById(R.id.tv_subtitle);
                loadingMessageView = loadingDialog.findViewById(R.id.tv_message);
                loadingView.setViewColor(context.getResources().getColor(R.color.loading_color));
                loadingView.startAnim();
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                loadingDialog.show();


                // The message is set after show because updateLoadingMessage acts only while the
                // dialog is showing.
                if (i == 3) {
                    updateLoadingMessage(context.getResources().getString(R.string.please_wait));
                }

            }
        }
    }

    /**
     * Reads the saved subscription JSON, trying "yearly1" first and then "monthly". States 1 and 2
     * clear the loaded interstitial and turn ads off, and state 0 turns ads on. Any other state
     * leaves MyApplication.adsDisabled unchanged, and when neither key holds data, ads are turned
     * on.
     */
    public static void refreshSubscriptionStatus(Context context) {
        Type type = new TypeToken<SubscriptionStatus>() {
        }.getType();
        SubscriptionStatus subscriptionStatus = null;

        if (!AppPrefs.getString(context, "yearly1").equals("")) {
            subscriptionStatus = getGson().fromJson(AppPrefs.getString(context, "yearly1"), type);
        } else if (!AppPrefs.getString(context, "monthly").equals("")) {
            subscriptionStatus = getGson().fromJson(AppPrefs.getString(context, "monthly"), type);
        }
        if (subscriptionStatus != null) {
            if (subscriptionStatus.getPurchaseState() == 1) {
                InterstitialAdManager.getInstance().clearAd();
                MyApplication.adsDisabled = true;
            } else if (subscriptionStatus.getPurchaseState() == 2) {
                InterstitialAdManager.getInstance().clearAd();
                MyApplication.adsDisabled = true;
            } else if (subscriptionStatus.getPurchaseState() == 0) {
                MyApplication.adsDisabled = false;
            }
        } else {
            MyApplication.adsDisabled = false;
        }
    }

    /**
     * Scales uniformly so the width becomes widthInPixels; for example, 1080x1920 to 540 uses 0.5
     * and gives 540x960. A null bitmap throws at getHeight.
     */
    public static Bitmap resizeBitmapToWidth(Bitmap bitmap, int widthInPixels) {
        int currentWidth = 1;
        if (bitmap != null) {
            try {
                currentWidth = bitmap.getWidth();
            } catch (NullPointerException e) {
                throw new NoSuchElementException("Can't find bitmap on given view/drawable");
            }
        }
        int currentHeight = bitmap.getHeight();
        float scale = widthInPixels / (float) currentWidth;

        // create a matrix object
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // resize by scale
        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, currentWidth, currentHeight, matrix, true);
    }

    /**
     * Returns the "success" field; a missing or non-boolean field is logged and gives false. A
     * null response throws.
     */
    public static boolean isSuccess(JSONObject response) {
        try {
            return response.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing unless the dialog from showLoadingDialog is still showing.
     */
    public static void updateLoadingSubtitle(String str) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingSubtitleView.setVisibility(View.VISIBLE);
            loadingSubtitleView.setText(str);
        }
    }

    /**
     * Splits milliseconds into hours, then minutes and seconds left over after the larger units.
     * For example, 3723000 gives 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 = 3 seconds, which
     * prints as "01:02:03". Hours are not capped, so 100 hours or more prints three digits.
     */
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Does nothing unless the dialog is showing, so call it after showLoadingDialog.
     */
    public static void updateLoadingMessage(String str) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingMessageView.setVisibility(View.VISIBLE);
            loadingMessageView.setText(str);
        }
    }

    /**
     * Builds a folder beside the cache folder, inside the app's private data folder (the cache
     * folder's parent), creates it if missing and returns the path. For example, "work" gives
     * "<data dir>/work". The mkdirs result is not checked.
     */
    public static String getCacheSubDir(Context context, String str) {
        if (!fileExists(context.getCacheDir().getParent() + '/' + str)) {
            new File(context.getCacheDir().getParent() + '/' + str).mkdirs();
            return context.getCacheDir().getParent() + '/' + str;
        }
        return context.getCacheDir().getParent() + '/' + str;
    }


    /**
     * exp is the power of 1000 below count. 1500 gives exp 1 and "1.5k+"; 25000 gives exp 1 and
     * "25k+"; 2500000 gives exp 2 and "2M+". Counts under 1000, including negatives, print as
     * plain numbers. The one-decimal form uses the default locale, so some languages show "1,5k+".
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return "" + count;
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        if (count < 10000) {
            return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1)) + '+';
        }
        return String.format("%d%c", (int) (count / Math.pow(1000, exp)), "kMGTPE".charAt(exp - 1)) + '+';
    }


    /**
     * Returns public Movies plus the app suffix, trying to create it first. Creation failures are
     * printed, and the path is returned anyway.
     */
    public static File getMoviesFolder() {
        File movies = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +
                        appFolderSuffix
        );
        try {
            if (!movies.exists()) {
                movies.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movies;
    }

    /**
     * Same as getMoviesFolder, but under public Pictures.
     */
    public static File getPicturesFolder(Context context) {
        File pictures = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                        appFolderSuffix
        );
        try {
            if (!pictures.exists()) {
                pictures.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictures;
    }

    /**
     * Creates the folder when it is missing and returns the same string either way; the mkdirs
     * result is not checked.
     */
    public static String ensureDir(Context context, String str) {
        if (fileExists(str)) {
            return str;
        }
        new File(str).mkdirs();
        return str;
    }

    /**
     * Passes the string through cryptoHelper.decrypt with encryptKey and encryptIv. On any listed
     * crypto exception, it logs and returns an empty string, which callers can't tell apart from
     * an empty result.
     */
    public static String encryptValue(String str) {
        try {
            return cryptoHelper.decrypt(str, encryptKey, encryptIv);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decrypts with decryptKey and decryptIv; on any listed crypto exception, it logs and returns
     * an empty string.
     */
    public static String decryptValue(String str) {
        try {
            return cryptoHelper.decrypt(str, decryptKey, decryptIv);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void dismissLoadingDialog() {


        // A dialog the user closed with back is no longer showing, so this branch is skipped and
        // the field keeps its reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {

            loadingView.stopAnim();
            loadingDialog.dismiss();
            // Nulling the field turns the update methods into no-ops until the next
            // showLoadingDialog.
            loadingDialog = null;
        }
    }

    /**
     * Encrypts plainText with encryptKey and encryptIv, wraps it in a PayLoadData and serializes
     * that with the shared Gson. Returns an empty string if encryption throws any of the listed
     * exceptions.
     */
    public static String toEncryptedPayloadJson(String plainText) {
        try {
            PayLoadData payloadData = new PayLoadData();
            payloadData.setPayLoad(cryptoHelper.encrypt(plainText, encryptKey, encryptIv));
            return getGson().toJson(payloadData);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Formats with the English locale so digits and separators don't change with the device
     * language.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Joins folder and name with the platform separator, so "/data/x" and "a.mp4" give
     * "/data/x/a.mp4". A folder ending in a separator gives a doubled separator. A null argument
     * throws IllegalStateException.
     */
    public static String buildFilePath(String filePath, String fileName) {
        if (fileName == null) {
            throw new IllegalStateException("can't generate real path, the file name is null");
        }

        if (filePath == null) {
            throw new IllegalStateException("can't generate real path, the directory is null");
        }
        return AppUtils.formatString("%s%s%s", filePath, File.separator, fileName);
    }


    /**
     * Adding a random value from 0 to 255 to 255 modulo 256 gives any channel value from 0 to 255;
     * for example, 255 + 1 wraps to 0. Alpha is fixed at 50 out of 255.
     */
    public static int randomTranslucentColor() {
        int r = Color.red(Color.WHITE);
        int g = Color.green(Color.WHITE);
        int b = Color.blue(Color.WHITE);
        int opacity = 50;
        return Color.argb(opacity, (r + random.nextInt(256)) % 256, (g + random.nextInt(256)) % 256, (b + random.nextInt(256)) % 256);
    }

    /**
     * Filled on first use by getPorterDuffModes.
     */
    private static ArrayList xfermodes;
    /**
     * Seeded from the clock when the class loads and shared by randomTranslucentColor.
     */
    static final Random random = new Random(System.currentTimeMillis());


    private static ApiService apiService;

    /**
     * Creates the Retrofit service once and reuses it on later calls.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = RetrofitClient.getClient().create(ApiService.class);
        }
        return apiService;
    }


    /**
     * Returns null when the asset can't be opened; BitmapFactory also returns null for data it
     * can't decode. The stream is closed by try-with-resources.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String str) {
        try (InputStream in = context.getAssets().open(str)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException unused) {
            Log.e("", "");
            return null;
        }
    }

    /**
     * Produces the "dd MM yyyy" string that isOneDayPassed and daysSince parse, so saved dates
     * must come from this method.
     */
    public static String currentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the retriever's metadata value parsed as an int, or 10 when that value is missing. A
     * file that can't be opened throws out of setDataSource, and a non-numeric value throws
     * NumberFormatException. The retriever is released in every case.
     */
    public static int getVideoDurationSeconds(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
            int parseInt = extractMetadata != null ? Integer.parseInt(extractMetadata) : 10;

            return parseInt;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text from the last dot on, dot included, so "a.b.mp3" gives ".mp3". Null, empty
     * or dotless input gives ".mp4". A dot inside a folder name counts too, so "dir.v2/file" gives
     * ".v2/file".
     */
    public static String getExtension(String str) {
        if (str != null && str.length() > 0 && str.lastIndexOf(".") >= 0) {
            return str.substring(str.lastIndexOf("."));
        }
        return ".mp4";
    }

    /**
     * Builds an archive extraction command with the archive path and output folder in single
     * quotes; the folder is attached directly to -o. A path containing a single quote breaks the
     * quoting.
     */
    public static String buildExtractCommand(String str, String str2) {
        return String.format("7z x '%s' '-o%s' ", str, str2);
    }

    public static String formatDate(long j, DateFormat dateFormat) {
        return dateFormat.format(new Date(j));
    }

    /**
     * Creates one Gson on first use and shares it across callers.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Built once and kept in a fixed order: index 0 is null, which means "no transfer mode" when
     * passed to Paint.setXfermode, followed by 18 PorterDuff modes at indices 1 to 18. Positions
     * stay the same across calls, so stored indices stay valid as long as the order is kept.
     */
    public static ArrayList getPorterDuffModes() {

        if (xfermodes == null) {

            xfermodes = new ArrayList();
            xfermodes.add(null);
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            xfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return xfermodes;
    }

}
