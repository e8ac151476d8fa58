/*
 * Receives loaded media as a map from folder name to its items.
 */
package app.gallery;

import java.util.List;
import java.util.Map;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

public interface FolderCallback {
    void onFoldersLoaded(Map<String, List<MediaItem>> folders);
}
