/*
 * Deletes files and directories and resolves working directories under the app's data and temp
 * dirs. The delete helpers recurse depth-first and remove children before their parent, because
 * File.delete fails on a non-empty directory. deleteCounting also adds each entry's length to the
 * shared bytesRemoved total. deleteAllCacheFiles gives each top-level entry of the temp dir its
 * own background thread and returns without waiting. getOrCreateDir is the common base for
 * deleteDirectory and getNumberedImageFile.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.ixberix.birthday.videomaker.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Shared static total that deleteCounting adds each removed entry's length to.
     */
    public static long bytesRemoved;


    /**
     * Runs deleteRecursive on one File away from the calling thread.
     */
    static class FileDeleteThread extends Thread {
        private File file;

        FileDeleteThread(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            FileUtils.deleteRecursive(this.file);
        }
    }


    public static String getCacheSubdir(Context context, String str) {
        // The path is the cache dir's parent, the app's data dir, plus str. mkdirs creates any
        // missing levels, and the same path string is returned whether or not creation succeeds.
        if (AppUtils.fileExists(context.getCacheDir().getParent() + "/" + str)) {
            return context.getCacheDir().getParent() + "/" + str;
        }
        new File(context.getCacheDir().getParent() + "/" + str).mkdirs();
        return context.getCacheDir().getParent() + "/" + str;
    }

    private static void deleteRecursive(File file) {
        File[] listFiles;
        // Entries that are missing or not writable are skipped, together with everything under
        // them.
        if (file != null && file.canWrite() && file.exists()) {
            if (file.isDirectory() && (listFiles = file.listFiles()) != null) {
                for (File child : listFiles) {
                    deleteRecursive(child);
                }
            }
            // Runs after the children are gone so the directory is empty; a failed delete is
            // ignored.
            file.delete();
        }
    }

    public static void deletePath(String str) {
        if (!TextUtils.isEmpty(str)) {
            deleteRecursive(new File(str));
        }
    }

    private static void deleteChildren(File file) {
        File[] listFiles;
        // Applies the same checks as deleteRecursive, but keeps the directory itself and only
        // empties it.
        if (file != null && file.canWrite() && file.exists() && file.isDirectory() && (listFiles = file.listFiles()) != null) {
            for (File child : listFiles) {
                deleteRecursive(child);
            }
        }
    }

    /**
     * Synchronized on FileUtils.class, so clearDirectory calls run one at a time; the other delete
     * methods don't take this lock.
     */
    public synchronized static void clearDirectory(String str) {
        if (!TextUtils.isEmpty(str)) {
            deleteChildren(new File(str));
        }
    }

    public static boolean deleteCounting(File file) {
        if (file == null) {
            return false;
        }
        boolean deleted = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        deleteCounting(child);
                    }
                }
                bytesRemoved += file.length();
                deleted = file.delete();
            } else {
                bytesRemoved += file.length();
                deleted = file.delete();
            }
        }
        return deleted;
    }

    public static void deleteAllCacheFiles() {
        if (MyApplication.getInstance().getTempDir() != null) {
            File[] listFiles;
            File file = new File(MyApplication.getInstance().getTempDir());
            if (!(file.listFiles() == null || (listFiles = file.listFiles()) == null)) {
                for (File child : listFiles) {
                    // The threads are not joined, so entries may still exist when this method
                    // returns.
                    new FileDeleteThread(child).start();
                }
            }
        }
    }

    public static boolean deleteDirectory(String str) {
        // Creates the directory if it is missing and then deletes it with counting, so the result
        // reports only whether the top-level delete worked.
        return deleteCounting(getOrCreateDir(str));
    }

    public static Bitmap loadAssetBitmap(Context context, String str) {
        // try-with-resources closes the asset stream. A missing asset returns null, and
        // decodeStream also returns null for data it can't decode.
        try (InputStream in = context.getAssets().open(str)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("", "");
            return null;
        }
    }

    public static File getOrCreateDir(String str) {
        File file = new File(MyApplication.getInstance().getTempDir(), str);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getNumberedImageFile(String str, int index) {
        // %03d pads to three digits, so index 7 gives IMG_007, while 1234 stays IMG_1234.
        File file = new File(getOrCreateDir(str), String.format("IMG_%03d", Integer.valueOf(index)));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
