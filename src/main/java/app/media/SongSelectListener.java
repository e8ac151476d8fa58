/*
 * Callbacks through which the song-list fragments report play toggles, removals and tab selection.
 */
package app.media;

public interface SongSelectListener {
    void onSongAdded(String path, String name, int seconds);
    void onSongRemoved(TrackInfo track);
    void onPathSelected(String path);
    void onSelectionChanged(int selectedIndex);
    void onPlayToggled(String path,boolean play);
}
