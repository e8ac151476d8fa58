/*
 * Lets the user pick a video, pulls its audio into an MP3 with FFmpeg, and lists every file in the
 * extracted-songs cache folder with play and remove buttons. A tap on the pick button opens the
 * picker with request code 50; onActivityResult hands the result to handlePickedMedia, which on
 * API 29+ first copies the content URI to a temp file, and extractAudio then runs FFmpeg
 * asynchronously while statistics callbacks post ProgressRunnable to update the loading dialog. On
 * success the temp file is deleted and reload rescans the folder on a single background thread,
 * posting the new list to the main thread, where setupList builds a fresh adapter. Play and remove
 * taps go to the SongSelectListener given to newInstance, and the playing row is tracked through
 * the shared AppUtils.playingSongId and playingTabIndex, compared against this fragment's
 * selectedIndex.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import picker.ImagePickerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioExtractFragment extends Fragment {

    /**
     * Replaced by a new instance on every setupList, so a caller must not hold on to an old one.
     */
    public FolderSongAdapter adapter;
    private final int pickRequestCode = 50;
    /**
     * One thread, so folder scans run one at a time in the order they were requested; it is shut
     * down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView emptyView;
    public RecyclerView recyclerView;
    private SongSelectListener listener;
    /**
     * This fragment's tab index; a row shows as playing only when AppUtils.playingTabIndex equals
     * it.
     */
    private int selectedIndex;
    /**
     * Holds TrackInfo items; the background scan swaps in a new list on the main thread, and the
     * row click handlers read from this list rather than the adapter's copy.
     */
    private ArrayList songs;
    /**
     * The copy made by copyUriToFile; deleteTempFile removes it after extraction succeeds or
     * fails.
     */
    private File tempFile;

    // Copies the picked video into the app folder so FFmpeg can read it by path.
    private String copyUriToFile(Uri uri) {
        // Below API 29 this returns null, but handlePickedMedia only calls it on 29+.
        if (Build.VERSION.SDK_INT >= 29) {
            // The millisecond timestamp gives each copy its own name within the temp folder.
            String fileName = "mp4_" + System.currentTimeMillis() + ".mp4";
            tempFile = new File(MyApplication.getInstance().getTempDir() + File.separator + fileName);
            try {
                // A failure here is only logged; the FileOutputStream below creates the file if it
                // is still missing.
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // try-with-resources closes the output, input and descriptor even when the copy
            // throws.
            try (ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
                 FileInputStream imageStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                 FileOutputStream output = new FileOutputStream(tempFile)) {
                final byte[] buffer = new byte[8 * 1024];
                int read;
                // read returns -1 at end of stream, which ends the loop; a 0 result would end it
                // too.
                while ((read = imageStream.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
                // Builds the same path that tempFile points to.
                return MyApplication.getInstance().getTempDir() + File.separator + fileName;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives null, and handlePickedMedia then skips extraction.
                return null;
            }
        }
        return null;
    }

    /**
     * Also dismisses the loading dialog, so it is the last step of both the success and the
     * failure callbacks.
     */
    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        AppUtils.dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null result does nothing.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK && data != null) {
            File imageFile = null;
            Uri videoPath = null;
            if (Build.VERSION.SDK_INT >= 29) {
                // Only the first selected item is used; on API 29+ it comes as a content URI,
                // otherwise as a file path.
                videoPath = ImagePickerBuilder.getSelectedUris(data).get(0);
            } else {
                imageFile = new File(ImagePickerBuilder.getSelectedPaths(data).get(0));
            }
            handlePickedMedia(imageFile, videoPath);
        }
    }

    /**
     * Exactly one argument is set, depending on the API level, mirroring onActivityResult: on 29+
     * videoPath is set and imageFile is null, below that the reverse.
     */
    private void handlePickedMedia(File imageFile, Uri videoPath) {
        if (Build.VERSION.SDK_INT >= 29) {
           String copyUriToFile= copyUriToFile(videoPath);
           if(copyUriToFile!=null){
               extractAudio(copyUriToFile);
           }
        }
        else {
            String p = imageFile.getAbsolutePath();
            if (p != null) {
                extractAudio(p);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_extracted_audio, container, false);

        RelativeLayout pickFolderButton = view.findViewById(R.id.layout_pick_video);
        recyclerView = view.findViewById(R.id.rv_extracted_audio);
        emptyView = view.findViewById(R.id.tv_empty_extracted);

        pickFolderButton.setOnClickListener(this::onPickClicked);

        // Starts the background scan; the list appears only later, when setupList runs on the main
        // thread.
        reload();
        return view;

    }

    private void setListener(SongSelectListener f) {
        this.listener = f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued scan finish but refuses new tasks, so loadSongs must not be
        // called after this.
        executor.shutdown();
    }

    /**
     * Uses the songs list rather than the adapter, so it must run after songs has been replaced,
     * as setupList does.
     */
    public void updateEmptyView() {
        if (songs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the empty view's layout space while hiding it.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
    public void reload(){
        loadSongs();
    }

    public void clearSelection() {
        if (this.adapter != null) {
            this.adapter.resetSelection();
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadSongs() {
        // The folder is set before each scan; loadFolderFiles and extractAudio both read it back
        // from MyApplication, so reload has to run before any extraction.
        MyApplication.getInstance().setExtractedSongsDir(AppUtils.getCacheSubDir(getActivity(), "esong"));
        // Each reload starts a fresh list; the scan fills a separate list on the executor thread,
        // which replaces it on the main thread just before setupList.
        songs = new ArrayList<TrackInfo>();
        executor.execute(() -> {
            loadFolderFiles();
        });
    }

    private void setupList() {
        updateEmptyView();
        // The adapter copies songs when it is built, so later changes to songs show only after the
        // next setupList.
        adapter = new FolderSongAdapter(getActivity(), songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the executor thread and touches no views; the result is handed to the main thread at
     * the end.
     */
    private void loadFolderFiles() {

        File extractedSongsDir = new File(MyApplication.getInstance().getExtractedSongsDir());
        final ArrayList<TrackInfo> found = new ArrayList<TrackInfo>();
        if (extractedSongsDir.isDirectory()) {
            // Every entry in the folder becomes a track: file name, absolute path, duration from
            // getDuration, null, and the name without its extension.
            for (File file : extractedSongsDir.listFiles()) {
                TrackInfo song = new TrackInfo(file.getName(), file.getAbsolutePath(),
                        getDuration(file),
                        null, AppUtils.stripExtension(file.getName()));
                found.add(song);
            }
        }
        // Posted because setupList changes views, which must happen on the main thread.
        mainHandler.post(() -> {
            songs = found;
            setupList();
        });
    }

    private void onPickClicked(View v) {
        pickMedia();
    }

    private void pickMedia() {
        // The last argument, 50, is the request code that onActivityResult checks.
        AppUtils.openImagePicker(this, 1, 500 * 1000000, 50);
    }

    private void postProgress(int totalDuration, Statistics st) {
        // Posting runs the dialog update on the main thread, whatever thread FFmpeg delivers
        // statistics on.
        new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this, st, totalDuration)
        );
    }

    /**
     * Reads the container's duration metadata in milliseconds; the finally block releases the
     * retriever whether parsing succeeds or throws.
     */
    private static int getDuration(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: time 45000 and duration 60000 give 75.0; time 70000 gives 116.7, capped to 100.
     * With duration 0, a positive time gives Infinity and is capped to 100, while time 0 gives
     * NaN, which the int cast in ProgressRunnable turns into 0.
     */
    final float computeProgress(int time, long duration) {
        return Math.min(((float) time / ((float) duration)) * 100.0f, 100.0f);
    }

    /**
     * The listener and tab index are stored directly in fields before the fragment is shown.
     */
    public static AudioExtractFragment newInstance(SongSelectListener listener, int selectedIndex) {
        AudioExtractFragment fragment = new AudioExtractFragment();
        fragment.setListener(listener);
        fragment.setSelectedIndex(selectedIndex);
        return fragment;
    }

    private void extractAudio(String videoPath) {
        // The source video's duration is the total against which FFmpeg's progress time is
        // measured.
        int totalDuration = getDuration(new File(videoPath));
        // The output goes into the folder that loadFolderFiles scans, so the next reload lists it;
        // the timestamp keeps names distinct.
        String outputPath = MyApplication.getInstance().getExtractedSongsDir() + File.separator + "Birthday_" + System.currentTimeMillis() + ".mp3";
        // The dialog stays up until deleteTempFile dismisses it in either callback.
        AppUtils.showLoadingDialog(getActivity(), 1);
        // Reports FFmpeg progress to the loading dialog.
        Config.enableStatisticsCallback(statistics -> {
            postProgress(totalDuration, statistics);
        });
        // "-map a" keeps only the audio streams, "-q:a 0" asks the audio encoder for its best
        // variable quality, and the .mp3 extension selects MP3 output.
        FFmpeg.executeAsync(new String[]{"-i", videoPath, "-q:a", "0", "-map", "a", outputPath}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // FFmpeg reports success with return code 0; any other code takes the failure
                // path.
                if (returnCode == 0) {
                    // When the fragment is detached, getActivity is null and the callback does
                    // nothing at all.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> onSuccess());
                    }
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> onFailure(outputPath));
                }
            }

            private void onSuccess() {
                deleteTempFile();
                // Rescans the folder so the new MP3 appears in the list.
                reload();
            }

            private void onFailure(String path) {
                // Removes any partial output, so a broken file is not listed on the next scan.
                if (new File(path).exists()) {
                    new File(path).delete();
                }
                deleteTempFile();
                AppUtils.showCustomToast(getActivity(), "Failed to extract audio");
            }
        });
    }

    /**
     * Works on its own copy of the tracks made in the constructor; a selectedPosition of -1 means
     * no row is selected.
     */
    public class FolderSongAdapter extends RecyclerView.Adapter {

        public Context context;
        private int selectedPosition = -1;
        private ArrayList items = new ArrayList();

        public FolderSongAdapter(Context context, ArrayList<TrackInfo> items) {
            this.items.addAll(items);
            this.context = context;
        }

        /**
         * Rebinds every row so each play/pause icon follows the current AppUtils.playingSongId.
         */
        private void resetSelection() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public FolderSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderSongHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
        }

        /**
         * The play and remove handlers read the fragment's songs list, indexed by the holder's
         * current binding position.
         */
        public void bindItem(FolderSongHolder holder, final int position) {

            TrackInfo track = (TrackInfo) items.get(position);
            holder.titleView.setText(track.getTitle());
            holder.subtitleView.setText(AppUtils.formatDuration(track.getDuration()));
            // playingSongId is shared by every tab, so the pause icon also needs playingTabIndex to
            // match this tab.
            if (AppUtils.playingSongId.equals("" + position) && AppUtils.playingTabIndex == selectedIndex) {
                holder.playButton.setImageResource(R.drawable.ic_pause);
            } else {
                holder.playButton.setImageResource(R.drawable.ic_play);
            }

            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    // Tapping the row that is already playing on this tab clears playingSongId and
                    // passes true; tapping any other row marks it as playing and passes false.
                    if (AppUtils.playingSongId.equals("" + position) && AppUtils.playingTabIndex == selectedIndex) {
                        if (adapterPosition != -1) {
                            if (listener != null) {
                                // The binding position can be stale or out of range for the songs
                                // list, so it is checked before indexing.
                                if (adapterPosition < songs.size()) {
                                    AppUtils.playingSongId = "";
                                    listener.onPlayToggled(((TrackInfo) songs.get(adapterPosition)).getPath(), true);
                                }
                            }
                        }
                        // Rebinds all rows so this row's icon goes back to play.
                        clearSelection();
                    } else {
                        if (adapterPosition != -1) {
                            if (listener != null) {
                                if (adapterPosition < songs.size()) {
                                    // Stored as text so that bindItem can compare it with the row
                                    // position in the same form.
                                    AppUtils.playingSongId = "" + holder.getBindingAdapterPosition();
                                    listener.onPlayToggled(((TrackInfo) songs.get(adapterPosition)).getPath(), false);

                                    clearSelection();

                                    // Reports this tab's index so the host knows which tab now
                                    // holds the playing song.
                                    listener.onSelectionChanged(selectedIndex);

                                }
                            }
                        }
                    }
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position must be valid and within songs; the track is only reported
                        // to the listener, and this code removes it from neither songs nor items.
                        if (holder.getBindingAdapterPosition() != -1 && songs.size() > holder.getBindingAdapterPosition()) {
                            if (songs.get(holder.getBindingAdapterPosition()) != null) {
                                listener.onSongRemoved(((TrackInfo) songs.get(holder.getBindingAdapterPosition())));
                                selectedPosition = -1;
                                clearSelection();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FolderSongHolder) holder, position);
        }

        /**
         * Holds the title, subtitle, remove and play views of one item_song row.
         */
        public class FolderSongHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView subtitleView;
            private ImageView removeButton;
            private ImageView playButton;

            public FolderSongHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_song_title);
                subtitleView = itemView.findViewById(R.id.tv_song_subtitle);

                removeButton = itemView.findViewById(R.id.iv_remove);
                playButton = itemView.findViewById(R.id.iv_play);

            }
        }
    }


}
