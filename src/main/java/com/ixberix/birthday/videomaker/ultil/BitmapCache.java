/*
 * Process-wide bitmap cache keyed by string, plus helpers that decode a bitmap from a file and
 * save one as JPEG. All members are static, so every caller shares one LruCache. The cache evicts
 * the least recently used entries once their total size passes its limit.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {
    private static final LruCache cache;

    static {
        // maxMemory is in bytes and dividing by 1024 gives kilobytes; for example, a 256 MB heap
        // gives 262144 KB and a 32768 KB limit.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Size is measured in kilobytes, using an eighth of the available memory
        cache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same unit as the limit; a 1000x1000 ARGB_8888 bitmap is 4,000,000
                // bytes and counts as 3906.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static void cacheBitmap(String str, Bitmap bitmap) {
        cache.put(str, bitmap);
    }

    public static Bitmap getBitmap(String str) {
        return (Bitmap) cache.get(str);
    }

    public static Bitmap decodeBitmapFile(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(str, options);
    }

    public static void saveBitmap(String str, Bitmap bitmap) {
        try {
            File file = new File(str);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // JPEG is lossy even at quality 100 and drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
