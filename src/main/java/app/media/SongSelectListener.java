package app.media;

/**
 * Callbacks from both song fragments to whatever screen hosts them.
 */
public interface SongSelectListener {
    void onSongAdded(String name, String path, int timeInMilliSeconds);
    void onSongRemoved(TrackInfo track);
    void onPathSelected(String path);
    void onSelectionChanged(int selectedIndex);
    void onPlayToggled(String path,boolean play);
}
