/*
 * Hosts the music picker in a single fragment container and offers public helpers to save an audio
 * file into shared Music storage, share an audio URI and open the purchase screen. The category
 * list appears in onCreate when read permission is already held. Otherwise the permission check
 * asks the user, and onRequestPermissionsResult shows the list once access is granted. Returning
 * from the purchase screen with RESULT_OK adds the list again. Saving takes a MediaStore path from
 * API 29 and a direct file copy below it; both return a URI, or null on failure.
 */
package com.ixberix.birthday.videomaker.music;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ads.RewardedAdManager;

import app.media.MusicCategoryFragment;
import app.ui.binding.FrameContainerBinding;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicActivity extends BaseActivity {
    public OnBackPressedCallback onBackPressedCallback;
    /**
     * Registered in onCreate, so openAppPurchase must not be called before onCreate has run.
     */
    private ActivityResultLauncher launcher;

    private void showMusicListFragment() {
        replaceFragment(MusicCategoryFragment.newInstance(-1L, true));
    }

    private void onActivityResultReceived(ActivityResult activityResult) {
        // -1 is Activity.RESULT_OK; any other result, including cancel, leaves the screen as it
        // is.
        if (activityResult.getResultCode() == -1) {
            showMusicListFragment();
        }
    }

    /**
     * Copies in 1 KB chunks. Errors are only printed, so a partial target file can remain;
     * saveAudioToMediaStore catches that by comparing lengths.
     */
    private static void copyFile(File file, File file2) {
        try (InputStream fileInputStream = new FileInputStream(file);
             OutputStream fileOutputStream = new FileOutputStream(file2)) {
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read != -1) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppPurchase() {
        launcher.launch(new Intent(this, AppPurchaseActivity.class));
    }

    /**
     * Returns true below API 23, where no runtime check is needed. On API 33 and above it checks
     * READ_MEDIA_AUDIO, and on API 23 to 32 READ_EXTERNAL_STORAGE; 0 means granted. A missing
     * permission is also requested here with code 1 before returning false, so the answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean hasAudioPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 1);
            return false;
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            return false;
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 2025 is forwarded to RewardedAdManager; other results stop at the
        // superclass.
        if (i == 2025) {
            RewardedAdManager.getInstance().onActivityResult(i, i2, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(FrameContainerBinding.inflate(getLayoutInflater()).getRoot());
        // Back presses finish the activity.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MusicActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // The null check keeps a second list from being added when the fragment manager has
        // already restored one after recreation.
        if (hasAudioPermission() && getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) == null) {
            showMusicListFragment();
        }
        // Registration happens in onCreate because result launchers must be registered before the
        // activity is started.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onActivityResultReceived(result));
        AppUtils.logEvent("Music_list_view", "Music");
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // An empty results array, as from a cancelled dialog, changes nothing. A first result of 0
        // (granted) shows the list, and a denial shows a toast.
        if (iArr.length > 0) {
            if (iArr[0] == 0) {
                showMusicListFragment();
            } else {
                AppUtils.showCustomToast(this, getString(StringIds.permissionRequired));
            }
        }
    }

    public void replaceFragment(Fragment fragment) {
        // Uses add rather than replace, so earlier fragments stay in the container underneath.
        // Each entry goes on the back stack under the fragment's class name.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(AnimIds.forwardTransition, AnimIds.forwardTransition, AnimIds.backTransition, AnimIds.backTransition).add(ViewIds.fragmentContainer, fragment).addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * Names the copy as the string prefix, an underscore, the current time in milliseconds and
     * ".mp3". The name is the same on both paths; only the way it is written differs.
     */
    public Uri saveAudioToMediaStore(File file) {
        Uri uri;
        String str2 = getString(StringIds.audioFilePrefix) + "_" + System.currentTimeMillis() + ".mp3";
        int i = Build.VERSION.SDK_INT;
        if (i >= 29) {
            // Scoped storage: write through a MediaStore entry
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            if (i >= 29) {
                String str3 = Environment.DIRECTORY_MUSIC + AppUtils.appFolderSuffix;
                if (new File(str3).exists()) {
                    new File(str3).mkdir();
                }
                contentValues.put("relative_path", Environment.DIRECTORY_MUSIC + AppUtils.appFolderSuffix);
                contentValues.put("title", str2);
                contentValues.put("_display_name", str2);
                contentValues.put("mime_type", "audio/mp3");
                // A pending entry stays hidden from other apps until its bytes are written and the
                // flag is cleared below.
                contentValues.put("is_pending", 1);
                uri = contentResolver.insert(MediaStore.Audio.Media.getContentUri("external_primary"), contentValues);
            } else {
                String absolutePath = AppUtils.getMoviesFolder().getAbsolutePath();
                File file2 = new File(absolutePath, str2);
                contentValues.put("title", str2);
                contentValues.put("_display_name", str2);
                contentValues.put("mime_type", "audio/mp3");
                contentValues.put("_data", file2.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                contentValues.put("is_pending", 1);
            }
            // Streams the source into the new MediaStore entry through its file descriptor in 8 KB
            // chunks; a read of 0 or -1 ends the loop.
            try (ParcelFileDescriptor openFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                 FileInputStream fileInputStream = new FileInputStream(file)) {
                byte[] bArr = new byte[8192];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                fileInputStream.close();
                openFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On any write error the unfinished row is deleted, so no empty or partial entry
                // is left behind, and null is returned.
                getContentResolver().delete(uri, null, null);
                return null;
            }
            contentValues.clear();
            // Setting is_pending back to 0 publishes the finished entry.
            contentValues.put("is_pending", 0);
            getContentResolver().update(uri, contentValues, null, null);
            return uri;
        }
        // Legacy storage: copy into the public Music folder and scan it
        File file3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + AppUtils.appFolderSuffix);
        // The folder is created when missing; if it cannot be made, the method returns null before
        // copying.
        if (!file3.exists() && !file3.mkdirs()) {
            return null;
        }
        File file4 = new File(file3, str2);
        copyFile(file, file4);
        // copyFile swallows its own errors, so this check is the only one. A missing copy, or one
        // whose size differs from the source, is deleted and null is returned.
        if (!file4.exists() || file4.length() != file.length()) {
            file4.delete();
            return null;
        }
        // Scanning adds the new file to the media index so other apps can find it.
        MediaScannerConnection.scanFile(this, new String[]{file4.getAbsolutePath()}, new String[]{"mp3"}, null);
        return AppUtils.getFileUri(this, file4);
    }

    /**
     * Sends the URI as a stream extra in an ACTION_SEND intent through the system chooser. Any
     * exception, such as no activity to handle it, shows a toast instead of crashing.
     */
    public void shareAudio(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("audio/mp3");
            intent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(intent, "Share Video"));
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getString(StringIds.shareError));
        }
    }
}
