// Stand-in for AndroidVideoCache's CacheListener (not served), under the name the app imports: see VideoCacheServer.
package cache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
