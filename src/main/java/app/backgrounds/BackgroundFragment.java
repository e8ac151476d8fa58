/*
 * Shows a vertical list of backgrounds and downloads a chosen one through the shared download
 * manager, reporting progress in the loading dialog. onCreateView builds the list and calls
 * loadBackgrounds, which reads the entries once and hands them to BackgroundAdapter. A row's
 * download icon calls requestDownload, which names the file from the entry's id and URL extension
 * and passes it on to enqueueDownload. The listener is added in onStart and removed in onStop. Its
 * four callbacks with bodies ignore any download whose id differs from the one last stored in
 * enqueuedId, and a completed download rebinds the rows so the finished row's icon hides.
 */
package app.backgrounds;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;


/**
 * Lists backgrounds read from the database and downloads a chosen one into the app's fonts
 * directory. A row's download icon shows only while that row's file is missing on disk.
 */
public class BackgroundFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private BackgroundAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Raw list of BackgroundModel entries, replaced with a new list on every successful read and
     * shared with the adapter built from it.
     */
    private ArrayList backgrounds;

    /**
     * A one-element array so the id written by onDownloadEnqueued can be read inside the listener.
     * It holds -1 until the first enqueue succeeds, and each later enqueue overwrites it, so
     * events from an earlier download are then ignored.
     */
    final int[] enqueuedId = {-1};

    private final FetchListener fetchListener = new FetchListener() {
        @Override
        public void onError(final Download download, final Error error, final Throwable throwable) {
            // Only the most recently enqueued download may report an error here, so a failure
            // elsewhere in the shared manager shows no toast.
            if (download.getId() != enqueuedId[0])
                return;

            // getString needs an attached fragment, so both the toast and the dialog dismissal are
            // skipped when the activity is gone.
            if (getActivity() != null) {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.downloadFailed));
                AppUtils.dismissLoadingDialog();
            }

        }

        @Override
        public void onStarted(final Download download, final List downloadBlocks, final int i) {

        }

        @Override
        public void onProgress(final Download download, final long l2, final long l3) {

            if (download.getId() != enqueuedId[0])
                return;

            // A negative progress is shown as "0". Otherwise the percentage is written as plain
            // text, so 42 becomes "42".
            final int progress = download.getProgress();

            if (progress < 0) {
                AppUtils.updateLoadingSubtitle("0");
            } else {
                AppUtils.updateLoadingSubtitle(progress + "");
            }
        }

        @Override
        public void onDownloadBlockUpdated(final Download download, final com.tonyodev.fetch2core.DownloadBlock downloadBlock, final int i) {

        }

        @Override
        public void onAdded(final Download download) {

        }

        @Override
        public void onWaitingNetwork(final Download download) {

        }

        @Override
        public void onPaused(final Download download) {

        }

        @Override
        public void onCancelled(final Download download) {

            if (download.getId() != enqueuedId[0])
                return;

            // A cancelled download closes the dialog without any toast.
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onResumed(final Download download) {

        }

        @Override
        public void onQueued(final Download download, final boolean b) {

        }

        @Override
        public void onCompleted(final Download download) {

            if (download.getId() != enqueuedId[0])
                return;

            AppUtils.dismissLoadingDialog();

            // Rebinding re-runs the file check in bindItem, which now finds the file and hides
            // that row's download icon.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // isAdded is checked as well, because the toast's string lookup fails on a detached
            // fragment.
            if (getActivity() != null && isAdded()) {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.downloadCompleted));
            }

        }

        @Override
        public void onRemoved(final Download download) {

        }
    };

    /**
     * Called from the enqueue success callback; the recorded id is what every listener guard
     * compares against.
     */
    private void onDownloadEnqueued(final Request result) {
        enqueuedId[0] = result.getId();
        Log.d("Fetch", "Download Enqueued: " + result.getFile());
    }

    private static void logEnqueueError(final Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
    }

    /**
     * Reads the data once rather than listening for changes, and rebuilds the list on every call.
     * On data, the progress bar is hidden and the adapter set only when at least one child came
     * back. A failed read also hides the progress bar.
     */
    private void loadBackgrounds() {
        // Without a network the progress bar is left as it was and only a toast is shown.
        if (AppUtils.isNetworkConnected(requireActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            MyApplication.databaseReference.child(AppUtils.fontKey)
                    .orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            backgrounds = new ArrayList<>();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                BackgroundModel item = snapshot.getValue(BackgroundModel.class);
                                backgrounds.add(item);
                            }

                            // An empty read leaves the progress bar showing and keeps whatever
                            // adapter was set before.
                            if (backgrounds != null && backgrounds.size() > 0) {
                                progressBar.setVisibility(View.INVISIBLE);
                                adapter = new BackgroundAdapter(BackgroundFragment.this,backgrounds);
                                recyclerView.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });
        } else {
            AppUtils.showCustomToast(getActivity(), getString(StringIds.noInternet));
        }
    }

    /**
     * Shows the loading dialog first; the enqueue error, listener error, cancel and completion
     * paths are what close it again.
     */
    public void requestDownload(BackgroundModel uri, int index) {

        if (AppUtils.isNetworkConnected(requireActivity())) {

            AppUtils.showLoadingDialog(requireActivity(), 1);

            final String path = MyApplication.getInstance().getFontsDir();

            // This must produce the same name that bindItem checks on disk. For example, an id
            // "a1" and a URL for which getExtension returns ".jpg" give "a1.jpg".
            String fileName = uri.getId() + AppUtils.getExtension(uri.getUrl());

            enqueueDownload(uri.getUrl(), path, fileName);
        } else {
            AppUtils.showCustomToast(getActivity(), getString(StringIds.noInternet));
        }
    }

    public void enqueueDownload(String url, String path, String name) {

        // A null directory, or a detached fragment, ends here with a storage toast instead of a
        // request.
        if (path != null && getActivity() != null) {

            final String filePath = AppUtils.buildFilePath(path, name);

            final Request download = new Request(url, filePath);

            // HIGH priority, and the request is allowed to run on any network type.
            download.setPriority(Priority.HIGH);
            download.setNetworkType(NetworkType.ALL);

            // On success the id is recorded for the listener. On failure a log entry is written,
            // the loading dialog is dismissed and a toast is shown.
            MyApplication.downloadManager.enqueue(download, result -> onDownloadEnqueued(result), error -> {
                logEnqueueError(error);
                AppUtils.dismissLoadingDialog();
                if (getActivity() != null && isAdded())
                    AppUtils.showCustomToast(getActivity(), getString(StringIds.downloadFailed));
            });

        } else {
            if (getActivity() != null)
                AppUtils.showCustomToast(getActivity(), getString(StringIds.storageUnavailable));
        }
    }

    @Override
    public void onClick(View view) {

        // The back button defers to the activity's own back handling rather than popping the
        // fragment here.
        if (view.getId() == ViewIds.backButton && getActivity() != null) {
            ((MainActivity) getActivity()).backPressedCallback.handleOnBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(LayoutIds.fragmentBackgrounds, container, false);

        recyclerView = rootView.findViewById(ViewIds.backgroundList);
        progressBar = rootView.findViewById(ViewIds.backgroundProgress);
        ((ImageView) rootView.findViewById(ViewIds.backButton)).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The list is fetched again each time the view is created, not only on the fragment's
        // first creation.
        loadBackgrounds();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still showing so it does not outlive the fragment.
        AppUtils.dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listening only between onStart and onStop means progress and completion events that
        // arrive while stopped are never seen here.
        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.addListener(fetchListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.removeListener(fetchListener);
        }

    }

    /**
     * Binds each BackgroundModel to a row with a thumbnail, a name and a download icon;
     * getFragment returns the enclosing fragment, which receives download requests.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {

        private ArrayList items;

        public BackgroundAdapter(BackgroundFragment fragment, ArrayList items) {
            this.items = items;
        }

        final BackgroundFragment getFragment() {
            return BackgroundFragment.this;
        }

        public void bindItem(BackgroundViewHolder holder, int position) {

            // Holders are recycled, so the icon is reset and the click listener replaced on every
            // bind before the file check decides visibility.
            holder.downloadIcon.setVisibility(View.INVISIBLE);

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {

                    try {
                        // The position is read when the click happens, not captured at bind time,
                        // so it follows items that moved. Any exception, such as an invalid
                        // position, is printed rather than thrown.
                        getFragment().requestDownload((BackgroundModel) items.get(holder.getBindingAdapterPosition()), holder.getBindingAdapterPosition());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Builds the same path that requestDownload writes to: the fonts directory, a slash,
            // the id and the URL's extension.
            boolean downloaded = AppUtils.fileExists(MyApplication.getInstance().getFontsDir() + "/" + ((BackgroundModel) items.get(position)).getId() + AppUtils.getExtension(((BackgroundModel) items.get(position)).getUrl()));


            // The label is the last segment of the URL, so ".../bg/sky.png" is shown as "sky.png".
            holder.name.setText(android.net.Uri.parse(((BackgroundModel) items.get(position)).getUrl()).getLastPathSegment());
            if (downloaded) {
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Loading through the fragment ties the request to its lifecycle. Both callbacks
            // return false, so Glide still places the image or handles the failure itself.
            Glide.with(BackgroundFragment.this).load(((BackgroundModel) items.get(position)).getTurl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> p1, boolean b) {
                    return false;
                }

                public boolean handleResource(Drawable drawable, Object o, Target<Drawable> p1, DataSource dataSource, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable p1, Object p2, Target<Drawable> p3, DataSource p4, boolean p5) {
                    return handleResource(p1, p2, p3, p4, p5);
                }
            }).into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemBackground, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BackgroundViewHolder) holder, position);
        }

        /**
         * Holds the thumbnail, download icon and name views looked up once when the row is
         * inflated.
         */
        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView downloadIcon;
            TextView name;

            private BackgroundViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(ViewIds.backgroundThumbnail);
                downloadIcon = view.findViewById(ViewIds.downloadButton);
                name = view.findViewById(com.ixberix.birthday.videomaker.R.id.fontName);
            }
        }
    }
}
