/*
 * Holds one saved template track: its id, local mp3 path, duration, artist and title. The fragment
 * builds one when an extracted file already exists and passes it to the listener's onSongRemoved.
 */
package app.media;

public class TrackInfo {

    public String path;
    public int duration;
    public String artist;
    public String title;
    public String id;
    /**
     * Argument order is id, path, duration, artist, title. The fragment passes the template id,
     * the mp3's absolute path, its measured duration, the uploader's name and the template title.
     */
    public TrackInfo(String id,String path,int duration,String artist,String title){
     this.id=id;
     this.path=path;
     this.duration=duration;
     this.artist=artist;
     this.title=title;

    }

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }
}
