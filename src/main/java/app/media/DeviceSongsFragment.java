/*
 * Lists every audio item in the MediaStore external audio collection, with play and remove buttons
 * whose taps go to a SongSelectListener. onViewCreated looks up the views, hides the bottom sheet
 * and calls loadSongs, which queries the media store on a single background thread. The results
 * are posted to the main thread, where applySongs replaces songs and builds a new
 * DeviceSongAdapter. As in the other song tab, the playing row is tracked by
 * AppUtils.playingSongId and playingTabIndex, and refreshAdapter rebinds all rows after each
 * change.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSongsFragment extends Fragment {

    private RecyclerView recyclerView;
    private DeviceSongAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Filled only on the main thread by applySongs; the adapter keeps its own copy.
     */
    private ArrayList songs = new ArrayList();
    /**
     * One background thread for the media store query; onDestroy stops it with shutdownNow.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout sheetLayout;
    private BottomSheetBehavior sheetBehavior;

    private SongSelectListener listener;
    /**
     * This fragment's tab index, compared with AppUtils.playingTabIndex to decide which row shows
     * the pause icon.
     */
    private int selectedIndex;

    public static DeviceSongsFragment newInstance(SongSelectListener listener, int selectedIndex) {
        DeviceSongsFragment fragment = new DeviceSongsFragment();
        fragment.setListener(listener);
        fragment.setSelectedIndex(selectedIndex);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_device_songs, container, false);
    }

    private void setListener(SongSelectListener e) {
        this.listener = e;
    }

    private void setSelectedIndex(int d) {
        this.selectedIndex = d;
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a running query and drops queued ones before the fragment is torn
        // down.
        executor.shutdownNow();
        super.onDestroy();
    }
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_device_songs);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.tv_no_songs);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sheetLayout=view.findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(sheetLayout);
        // The sheet starts hidden.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        loadSongs();
    }

    private void loadSongs() {
        // Clearing here does not change the screen, because the current adapter has its own copy;
        // rows change only when applySongs installs a new one.
        songs.clear();
        executor.execute(() -> queryDeviceSongs());
    }

    private void queryDeviceSongs() {
        List list = new ArrayList<>();
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        ContentResolver resolver = requireActivity().getContentResolver();

        if (resolver != null && isAdded()) {
            // A null projection returns all columns; with no selection or sort order, rows come in
            // the provider's default order.
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            if (cursor != null) {

                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the result.
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);

                while (cursor.moveToNext()) {

                    int duration = cursor.getInt(durationColumn);
                    String path = cursor.getString(pathColumn);
                    String displayName = cursor.getString(nameColumn);
                    String album = cursor.getString(albumColumn);

                    // The display name is passed as both the first and the last argument, with the
                    // album fourth.
                    TrackInfo track = new TrackInfo(displayName, path, duration, album, displayName);

                    list.add(track);

                }
                cursor.close();
            }
        }
        // Posted even when nothing was found, so applySongs still runs and the empty state shows.
        mainHandler.post(() -> applySongs(list));
    }

    /**
     * The progress bar is hidden in both branches; the list is hidden when empty and is not made
     * visible again here.
     */
    public void updateEmptyState() {
        if (songs.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void applySongs(List list) {
        songs.clear();
        songs.addAll(list);
        updateEmptyState();
        // The new adapter copies songs, so later changes to songs need another applySongs to
        // appear.
        adapter = new DeviceSongAdapter(getActivity(), songs);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebinds every row so the play/pause icons follow the current AppUtils.playingSongId.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class DeviceSongAdapter extends RecyclerView.Adapter {
        private final ArrayList<TrackInfo> songs = new ArrayList<>();
        public Context context;

        public DeviceSongAdapter(Context context, ArrayList<TrackInfo> songs) {
            this.context = context;
            this.songs.addAll(songs);

        }

        @Override
        public DeviceSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceSongHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
        }

        @Override
        public int getItemCount() {
            return songs != null ? songs.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DeviceSongHolder) holder, position);
        }

        public void bindItem(DeviceSongHolder holder, final int position) {

            TrackInfo track = songs.get(position);
            // The title is taken from getId and the subtitle from getArtist.
            holder.titleView.setText(track.getId());
            holder.subtitleView.setText(track.getArtist());
            holder.subtitleView.setMaxLines(1);

            // playingSongId is shared by all tabs, so the tab index must match too.
            if (AppUtils.playingSongId.equals("" + position) && AppUtils.playingTabIndex == selectedIndex) {
                holder.playButton.setImageResource(R.drawable.ic_pause);
            } else {
                holder.playButton.setImageResource(R.drawable.ic_play);
            }

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the live binding position, not the position captured at bind time.
                    int position = holder.getBindingAdapterPosition();

                    if (AppUtils.playingSongId.equals("" + position) && AppUtils.playingTabIndex == selectedIndex) {
                        // playingSongId is cleared before the position is checked, so a stale tap
                        // still stops the pause icon from showing.
                        AppUtils.playingSongId = "";
                        int pos_1 = holder.getBindingAdapterPosition();
                        // Passes true when the tapped row was the one playing.
                        if (pos_1 != -1 && songs.get(pos_1).getPath() != null) {
                            if (listener != null) {
                                listener.onPlayToggled(songs.get(pos_1).getPath(), true);
                            }
                        }
                        refreshAdapter();
                    } else {
                        int pos_2 = holder.getBindingAdapterPosition();
                        // Stored even when the position is -1; then no row matches "-1", and the
                        // listener is not called.
                        AppUtils.playingSongId = "" + pos_2;
                        if (pos_2 != -1 && songs.get(pos_2) != null && songs.get(pos_2).getPath() != null) {
                            if (listener != null) {
                                listener.onPlayToggled(songs.get(pos_2).getPath(), false);
                                // Rows are rebound before the host learns the new tab index.
                                refreshAdapter();

                                listener.onSelectionChanged(selectedIndex);
                            }
                        }
                    }
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    // Only reports the track to the listener; this adapter does not remove it from
                    // its own list.
                    if (position != -1 && songs.get(position) != null && songs.get(position).getPath() != null) {
                        if (listener != null) {
                            listener.onSongRemoved(songs.get(position));
                        }
                    }
                }
            });

        }

        private class DeviceSongHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView subtitleView;
            private final ImageView playButton, removeButton;

            DeviceSongHolder(View v) {
                super(v);

                titleView = v.findViewById(R.id.tv_song_title);
                subtitleView = v.findViewById(R.id.tv_song_subtitle);
                playButton = v.findViewById(R.id.iv_play);
                removeButton = v.findViewById(R.id.iv_remove);

            }
        }
    }

}
