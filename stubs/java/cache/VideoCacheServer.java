// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served), under the name the app imports: a small
// working video cache. getProxyUrl hands back a file:// URL once the video is in the cache; before that it starts
// caching the video to a file in the background and hands back the video's own URL to stream meanwhile. Listeners
// hear the cached percentage on the main thread. Only the members the app calls.
package cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCacheServer {
    private final File cacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Set<String> caching = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });

    public VideoCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, "video-cache");
    }

    public boolean isCached(String url) {
        return cacheFile(url).isFile();
    }

    /**
     * While the file is not cached this returns the source URL itself, unlike the library, which
     * hands back a local proxy URL that plays while it caches; here playback streams from the
     * source and only the background copy fills the cache.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.isFile()) return Uri.fromFile(file).toString();
        synchronized (caching) {
            if (caching.add(url)) executor.execute(() -> cache(url, file));
        }
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    private void cache(String url, File file) {
        File partial = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) return;
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notify(url, partial, percent);
                    }
                }
            }
            if (partial.renameTo(file)) notify(url, file, 100);
        } catch (IOException e) {
            partial.delete();
        } finally {
            if (connection != null) connection.disconnect();
            synchronized (caching) {
                caching.remove(url);
            }
        }
    }

    private void notify(String url, File file, int percent) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) return;
        main.post(() -> {
            for (CacheListener l : list) l.onCacheAvailable(file, url, percent);
        });
    }

    /** The cache file of a URL: the MD5 of the URL, with the extension of its path. */
    private File cacheFile(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)) + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
