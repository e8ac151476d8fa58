/*
 * Shows one category's template videos as an endlessly scrolling list and turns a chosen template
 * into audio. Pages of 10 are fetched from the API into a list that the adapter shares. A template
 * is downloaded as an mp4 with Fetch, ffmpeg extracts an mp3 beside it, and a position code chosen
 * at download time decides what happens next: play the row, hand the file to MusicActivity, or
 * report it to the listener. Download progress fills 0–50 of the loading subtitle and extraction
 * fills 50–100. On premium tabs, locked rows open a bottom sheet that offers a rewarded ad or a
 * purchase.
 */
package app.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.template.TemplateVideoModel;
import com.ixberix.birthday.videomaker.template.models.CategoryModel;
import com.ixberix.birthday.videomaker.template.models.VideoRequest;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;

import ads.RewardedAdManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The category, listener, tab position and premium flag are plain fields set by newInstance. They
 * are not written to an arguments Bundle.
 */
public class TemplateListFragment extends Fragment {
    private BottomSheetBehavior bottomSheet;
    /**
     * Set when a row's check button is pressed. The rewarded-ad dismissal and applyMusicUri both
     * read it, and applyMusicUri uses it as the AppPrefs key.
     */
    TemplateVideoModel selectedVideo;
    /**
     * Position code for the in-flight download: -2 hands the audio to MusicActivity, -1 reruns
     * playOrDownload without play, and any other value is the row to toggle.
     */
    private int pendingPosition;
    /**
     * Captured by startDownload and read by fetchListener.onCompleted. There is only one slot, so
     * a later download replaces it.
     */
    private TemplateVideoModel pendingVideo;
    private LinearLayout bottomSheetView;
    private boolean premium;
    /**
     * This fragment's tab index, compared with AppUtils.playingTabIndex so that only the tab that
     * started a track shows it as playing.
     */
    private int position;
    private TemplateAdapter adapter;
    /**
     * Next page to request. handleVideoPage resets it to 1 for an empty list and increments it
     * after every non-empty page.
     */
    private int page = 1;
    /**
     * The adapter keeps this same list object, so addAll here appears after notifyDataSetChanged
     * without building a new adapter.
     */
    private final ArrayList videos = new ArrayList<TemplateVideoModel>();
    private SongSelectListener listener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the scroll listener before a page request and cleared on every response or error path
     * that calls showError, so only one next-page request runs at a time.
     */
    private boolean loadingMore = false;
    /**
     * Cleared when a later page comes back empty. The adapter then adds a footer row and the
     * scroll listener stops requesting pages.
     */
    private boolean hasMore = true;
    private CategoryModel category;

    public static TemplateListFragment newInstance(
            SongSelectListener listener, int position, CategoryModel category, boolean premium) {
        TemplateListFragment fragment = new TemplateListFragment();
        fragment.setListener(listener);
        fragment.setPosition(position);
        fragment.setCategory(category);
        fragment.setPremium(premium);
        return fragment;
    }

    private void setCategory(CategoryModel category) {
        this.category = category;
    }

    /**
     * The first page creates the adapter. Later pages only refresh it. Both are posted to the
     * RecyclerView so they run on its message queue after the current work.
     */
    private void loadAdapterWhenReady() {
        if (adapter != null) {
            postRefresh();
        } else {
            recyclerView.post(() -> setupAdapter());
        }
    }



    private void setPremium(boolean premium) {
        this.premium = premium;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(LayoutIds.fragmentTemplateList, container, false);
        recyclerView = view.findViewById(ViewIds.recyclerView);

        progressBar = view.findViewById(ViewIds.progressBar);
        bottomSheetView = view.findViewById(ViewIds.bottomSheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // The sheet starts hidden and is expanded only by showBottomSheet.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the full-list notifyDataSetChanged refreshes redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        setupScrollListener();

        // The first load is posted rather than run here, so it starts after onCreateView returns.
        // A null category loads nothing and shows no error.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (category != null) {
                    reload();

                }
            }
        });
        return view;
    }



    private void setListener(SongSelectListener listener) {
        this.listener = listener;
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void postRefresh() {
        recyclerView.post(() -> refreshListUi());
    }

    /**
     * Which branch runs depends on whether the list is empty, not on the requested page. The
     * "data" string goes through AppUtils.encryptValue, and the result is parsed as a JSON array
     * of TemplateVideoModel with Gson. Example: an empty list receives 10 items, so page becomes 2
     * and the next scroll asks for page 2.
     */
    private void handleVideoPage(JSONObject response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (videos.size() == 0) {
            page = 1;
            try {
                JSONArray array = new JSONArray(AppUtils.encryptValue(response.getString("data")));
                if (array.length() > 0) {
                    Type type = new TypeToken<List<TemplateVideoModel>>() {
                    }.getType();
                    List<TemplateVideoModel> list = AppUtils.getGson().fromJson(array.toString(), type);
                    videos.addAll(list);
                    loadAdapterWhenReady();
                    page++;
                } else {
                    // An empty first page shows the server's message instead of an empty list.
                    showErrorHideProgress(response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray array = new JSONArray(AppUtils.encryptValue(response.getString("data")));
                // An empty later page ends paging. Refreshing the list makes getItemCount add the
                // footer row.
                if (array.length() == 0) {
                    hasMore = false;
                    loadingMore = false;
                    postRefresh();
                } else {
                    Type type = new TypeToken<List<TemplateVideoModel>>() {
                    }.getType();
                    List<TemplateVideoModel> list = AppUtils.getGson().fromJson(array.toString(), type);
                    videos.addAll(list);
                    page++;
                    postRefresh();
                    loadingMore = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the template as unlocked under selectedVideo's id, which is the key onBindViewHolder
     * reads to choose the unlocked icon. It then passes the MediaStore uri to
     * MusicActivity.shareAudio.
     */
    private void applyMusicUri(Uri uri) {
        AppPrefs.putBoolean(getActivity(), selectedVideo.get_id(), true);
        if (getActivity() != null && getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).shareAudio(uri);
        }
    }

    /**
     * Flow: onAdLoading shows the loading dialog, onAdLoaded dismisses it and shows the ad, and
     * the reward callback sets rewardEarned. On dismissal the locked template is processed only if
     * a reward was earned here or the manager reports one granted.
     */
    private void requestRewardedAd() {
        RewardedAdManager.getInstance().show(getActivity(), new RewardedAdManager.RewardedAdListener() {
            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(getActivity(), 1);
                AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
            }

            @Override
            public void onAdLoadFailed(boolean showMessage) {
                AppUtils.dismissLoadingDialog();
                if (showMessage) {
                    AppUtils.showCustomToast(getActivity(), getString(StringIds.adLoadFailed));
                }
            }


            @Override
            public void onAdDismissed(boolean rewardGranted) {
                // Clearing the flag before use means a later dismissal without a reward does not
                // unlock another template.
                if (rewardEarned || rewardGranted) {
                    rewardEarned = false;
                    adapter.playOrDownload(selectedVideo, true);
                }
            }



            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                AppUtils.dismissLoadingDialog();
                rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Called when the user has earned a reward from the ad
                        rewardEarned = true; // Flag to track reward status
                    }
                });
            }

        });
    }

    /**
     * Unlike showError, this leaves loadingMore unchanged. It is only reached for the first page,
     * where loadingMore is not set.
     */
    private void showErrorHideProgress(String message) {
        progressBar.setVisibility(View.INVISIBLE);
        AppUtils.showCustomToast(getActivity(), message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2025 is forwarded to RewardedAdManager. Other results stop here.
        if (requestCode == 2025) {
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Click listeners are attached again each time the sheet is shown. Every handler hides the
     * sheet before acting.
     */
    public void showBottomSheet() {
        ImageView close_dialog=bottomSheetView.findViewById(ViewIds.closeButton);
        LinearLayout watch_ad=bottomSheetView.findViewById(ViewIds.watchAdButton);
      LinearLayout add_pro= bottomSheetView.findViewById(ViewIds.premiumButton);
      TextView title=bottomSheetView.findViewById(ViewIds.sheetTitle);
        title.setText(getResources().getString(StringIds.sheetTitle));
        TextView message=bottomSheetView.findViewById(ViewIds.sheetMessage);
        message.setText(getResources().getString(StringIds.sheetMessage));

        watch_ad.setOnClickListener(this::onRewardButtonClick);
        add_pro.setOnClickListener(this::onAddMusicClick);
        bottomSheetView.setOnClickListener(this::onSheetBackgroundClick);
        close_dialog.setOnClickListener(this::onSheetCloseClick);

        // Show the bottom sheet
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onAddMusicClick(View v) {
        // Handle premium action here
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The purchase screen opens only when the host is MusicActivity. In any other host the
        // click just hides the sheet.
        if(getActivity() instanceof MusicActivity){
            ((MusicActivity)getActivity()).openAppPurchase();

        }
    }

    private void onSheetBackgroundClick(View v) {
        // Clicking the sheet background also hides it
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    private void onSheetCloseClick(View v) {
        // Close the bottom sheet
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onRewardButtonClick(View v) {
        // Handle reward button click
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The sheet is hidden first so that the ad's loading dialog is not shown over it.
        requestRewardedAd();
    }


    /**
     * Does nothing when getTemplateSongsDir is null, because it is the folder for both the video and the
     * extracted audio. Starting another download overwrites the pending template and position.
     */
    public void startDownload(TemplateVideoModel model, int position) {
        if (MyApplication.getInstance().getTemplateSongsDir() != null) {
            pendingVideo = model;
            pendingPosition = position;
            AppUtils.showLoadingDialog(getActivity(), 1);
            AppUtils.updateLoadingMessage(getActivity().getResources().getString(StringIds.downloading));
            // The video is saved as <id>.mp4 in the template songs folder. extractAudio writes
            // <id>.mp3 next to it, and onExtractFinished deletes the mp4.
            String fileName = model.get_id() + ".mp4";
            String savePath = AppUtils.buildFilePath(MyApplication.getInstance().getTemplateSongsDir(), fileName);
            Request request = new Request(model.getUrl(), savePath);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);

            // On success the queued request's id is stored, so fetchListener ignores events from
            // every other download.
            MyApplication.downloadManager.enqueue(request,
                    result -> onDownloadEnqueued(result),
                    error -> logEnqueueError(error)
            );
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int totalItems = layoutManager.getItemCount();
                // Example: with 20 rows and row 16 as the last visible, 16 >= 20 - 4 triggers page
                // loading. A list of 9 or fewer rows never pages. The loadingMore flag blocks
                // repeat requests while onScrolled keeps firing.
                if (!loadingMore && hasMore && lastVisible >= totalItems - 4 && totalItems > 9) {
                    loadingMore = true;
                    loadPage(page);
                }

            }
        });
    }

    /**
     * The page counter is not reset here. loadPage(1) asks for page 1 directly, and
     * handleVideoPage resets the counter because the list is now empty.
     */
    private void reload() {
        hasMore = true;
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.VISIBLE);
        if (category != null) {
            loadPage(1);
        } else {
            showError(getResources().getString(StringIds.genericError));
        }
    }

    /**
     * Statistics arrive on an ffmpeg thread, so the subtitle update is posted to the main looper.
     */
    private void onFfmpegStatistics(int durationSeconds, Statistics statistics) {
        new Handler(Looper.getMainLooper()).post(new ProgressUpdater(this, statistics, durationSeconds));
    }

    /**
     * The value is time divided by duration, times 100, capped at 100. Example: 5 and 10 give 50.
     * A duration of 0 with positive time gives Infinity, which is capped to 100. Zero over zero
     * gives NaN, which the int cast in ProgressUpdater turns into 0.
     */
    final float computeProgress(double time, long duration) {
        return Math.min(((float) time) / duration * 100.0f, 100.0f);

    }

    /**
     * Runs on the UI thread after ffmpeg returns 0. The downloaded mp4 is deleted first in every
     * case, and only the mp3 is kept.
     */
    private void onExtractFinished(String videoPath, int position, String audioPath, TemplateVideoModel model) {
        AppUtils.dismissLoadingDialog();
        if (new File(videoPath).exists()) {
            new File(videoPath).delete();
        }
        // Code -2 comes from playOrDownload with play set. The new mp3 is saved to MediaStore and
        // applied as for an unlocked template.
        if (position == -2 && this.getActivity() != null) {
            if (this.getActivity() instanceof MusicActivity) {
                applyMusicUri(((MusicActivity) this.getActivity()).saveAudioToMediaStore(new File(audioPath)));
                notifyAdapterChanged();
            }
        } else if (position != -1) {
            adapter.togglePlayback(model, position);
        } else {
            adapter.playOrDownload(model, false);
        }
    }

    /**
     * A cancelled run may leave a partial mp3, which is deleted so that playOrDownload's
     * exists-and-non-empty check does not take it as finished.
     */
    private void onExtractCancelled(String audioPath) {
        File successFile = new File(audioPath);
        if (successFile.exists()) {
            successFile.delete();
        }
        AppUtils.dismissLoadingDialog();
        AppUtils.showCustomToast(getActivity(), getString(StringIds.extractFailed));
    }

    /**
     * Same cleanup as a cancellation. A partial mp3 would otherwise pass the file checks in
     * playOrDownload and togglePlayback.
     */
    private void onExtractFailed(String audioPath) {
        File successFile = new File(audioPath);
        if (successFile.exists()) {
            successFile.delete();
        }
        AppUtils.dismissLoadingDialog();
        AppUtils.showCustomToast(getActivity(), getString(StringIds.extractFailed));
    }

    /**
     * Called on an ffmpeg thread. In mobile-ffmpeg, return code 0 means success and 255 means
     * cancelled, and any other code is a failure. Nothing is scheduled once the fragment has no
     * activity.
     */
    private void onExtractComplete(String videoPath, int position, String audioPath, TemplateVideoModel model, long executionId, int returnCode) {
        if (this.getActivity() != null) {
            if (returnCode == 0) {
                this.getActivity().runOnUiThread(() -> onExtractFinished(videoPath, position, audioPath, model));
            } else if (returnCode == 255) {
                this.getActivity().runOnUiThread(() -> onExtractCancelled(audioPath));
            } else {
                this.getActivity().runOnUiThread(() -> onExtractFailed(audioPath));
            }
        }
    }

    private void extractAudio(String videoPath, TemplateVideoModel model, int position) {
        File videoFile = new File(videoPath);

        // File.length returns 0 for a missing file too, so a missing or empty download shows the
        // empty-file toast and ffmpeg does not run.
        if (videoFile.length() > 0) {
            int durationSeconds = AppUtils.getVideoDurationSeconds(videoFile);
            // Built from the same folder and "<id>.mp3" name that the adapter checks with new
            // File(dir, name), so both refer to the same file.
            String audioPath = MyApplication.getInstance().getTemplateSongsDir() + File.separator + model.get_id() + ".mp3";

            try {

                // The statistics callback is set globally on Config, so each extraction replaces
                // the previous one's callback.
                Config.enableStatisticsCallback(statistics -> onFfmpegStatistics(durationSeconds, statistics));

                // Execute ffmpeg to extract audio
                FFmpeg.executeAsync(new String[]{
                        "-i", videoPath,
                        "-q:a", "0",
                        "-map", "a",
                        audioPath
                }, (executionId, returnCode) -> onExtractComplete(videoPath, position, audioPath, model, executionId, returnCode));
            } catch (NoClassDefFoundError | UnsatisfiedLinkError | Exception e) {
                AppUtils.dismissLoadingDialog();
                AppUtils.showCustomToast(getActivity(), getString(StringIds.genericError));
            }
        } else {
            AppUtils.showCustomToast(getActivity(), getString(StringIds.emptyFile));
        }
    }

    private void setupAdapter() {
        if (getActivity() != null) {
            // With an empty list no adapter is created. loadAdapterWhenReady will try again when
            // the next page arrives.
            if (videos != null && videos.size() > 0) {
                adapter = new TemplateAdapter(videos);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Enqueue failures close the loading dialog opened by startDownload. The toast is shown only
     * while the fragment is attached.
     */
    private void logEnqueueError(Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
        AppUtils.dismissLoadingDialog();
        if (getActivity() != null && isAdded()) {
            AppUtils.showCustomToast(getActivity(), getString(StringIds.genericError));
        }
    }


    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshListUi() {
        if (adapter != null) {
            if (videos.size() > 0) {
                // Clearing the recycled-view pool makes the rows rebind from fresh holders instead
                // of reusing pooled ones.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadPage(int page) {
        if (page == 1) {
            pageVideos.clear();
        }
        VideoRequest mRequest = new VideoRequest();
        // A category without an id is requested under a fixed default category id.
        if (category.get_id() != null) {
            mRequest.setCategoryId(category.get_id());
        } else {
            mRequest.setCategoryId("60d5b084f203f3b98b9405f8");
        }
        mRequest.setUserId("");
        mRequest.setType(category.getType());
        // The limit of 10 matches the scroll listener's rule that paging starts only above 9 rows.
        mRequest.setLimit(10);
        mRequest.setPage(page);
        mRequest.setHashTag(category.getHashTag());
        mRequest.setLanguageId(MyApplication.getInstance().createEmptyList());
        String json = AppUtils.getGson().toJson(mRequest);
        // The request body is the Gson JSON of the request, wrapped by
        // AppUtils.toEncryptedPayloadJson.
        Call<String> call = AppUtils.getApiService().fetchVideos(
                "", AppUtils.toEncryptedPayloadJson(json));
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                // Resetting loadingMore lets the next scroll near the end retry the same page.
                call.cancel();
                loadingMore = false;
                if (getActivity() != null) {
                    if (isAdded()) {
                        showError(getResources().getString(StringIds.genericError));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> handleResponse(response));
                    }
                } else {
                    // A non-2xx response also clears loadingMore, so paging can be retried.
                    loadingMore = false;
                    showError(response.message());
                }
            }

            // A 2xx body is handed to handleVideoPage only when AppUtils.isSuccess accepts it.
            // Otherwise the body's "message" is shown.
            private void handleResponse(Response r) {
                try {
                    JSONObject o = new JSONObject(((String) r.body()).toString());
                    if (AppUtils.isSuccess(o)) {
                        handleVideoPage(o);
                    } else {
                        showError(o.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also clears loadingMore, so any error leaves scroll paging able to retry.
     */
    private void showError(String message) {
        loadingMore = false;
        progressBar.setVisibility(View.INVISIBLE);
        AppUtils.showCustomToast(getActivity(), message);
    }

    private ArrayList pageVideos = new ArrayList();
    /**
     * Set by the rewarded ad's reward callback and consumed on dismissal in requestRewardedAd.
     */
    private boolean rewardEarned = false;

    // Id of the download this fragment is waiting for
    final int[] downloadIdHolder = {-1};


    /**
     * The Fetch listener is attached only between onStart and onStop. Events from a download that
     * finishes while the fragment is stopped do not reach it, so no extraction starts for it.
     */
    @Override
    public void onStart() {
        super.onStart();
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
     * Stores the id that every fetchListener callback compares against.
     */
    private void onDownloadEnqueued(Request request) {
        downloadIdHolder[0] = request.getId();
        Log.d("Fetch", "Download Id: " + downloadIdHolder[0]);

        Log.d("Fetch", "Download Enqueued: " + request.getFile());

    }


    /**
     * Each acting callback first checks the download id, so downloads started elsewhere do not
     * move this fragment's dialog. Callbacks this fragment does not need are left empty.
     */
    private final FetchListener fetchListener = new FetchListener() {
        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            if (getActivity() == null || download.getId() != downloadIdHolder[0]) return;
            AppUtils.showCustomToast(getActivity(), getString(StringIds.genericError));
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onStarted(Download download, List downloadBlocks, int totalBlocks) {
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            // Filter by the stored download ID
            if (download.getId() != downloadIdHolder[0]) return;

            int progress = download.getProgress();

            // If progress is unknown (-1), show 0 instead of -1
            if (progress < 0) {
                AppUtils.updateLoadingSubtitle("0");
            } else {
                // Download fills the first half of the subtitle. Example: Fetch reports 80, which
                // shows "40", and extraction then continues from 50.
                AppUtils.updateLoadingSubtitle("" + ((progress) / 2));
            }
        }

        @Override
        public void onDownloadBlockUpdated(Download download, com.tonyodev.fetch2core.DownloadBlock downloadBlock, int totalBlocks) {
        }

        @Override
        public void onAdded(Download download) {
        }

        @Override
        public void onWaitingNetwork(Download download) {
        }

        @Override
        public void onPaused(Download download) {
        }

        @Override
        public void onCancelled(Download download) {
            // A cancelled download only closes the dialog. No extraction follows.
            if (download.getId() != downloadIdHolder[0]) return;

            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onResumed(Download download) {
        }

        @Override
        public void onQueued(Download download, boolean flag) {
        }

        @Override
        public void onCompleted(Download download) {
            if (download.getId() != downloadIdHolder[0]) return;
            // download.getFile() is the save path given to the Request. The pending template and
            // code captured by startDownload choose what happens after extraction.
            extractAudio(download.getFile(), pendingVideo, pendingPosition);
        }

        @Override
        public void onRemoved(Download download) {
        }
    };

    /**
     * Rows come from the fragment's shared list. Once paging ends, one extra footer row is added
     * at the end.
     */
    private class TemplateAdapter extends RecyclerView.Adapter {
        private final List videos;
        private final int viewTypeItem = 0;
        private final int viewTypeFooter = 1;

        private class FooterViewHolder extends RecyclerView.ViewHolder {
            TextView footerText;

            FooterViewHolder(View view) {
                super(view);
                footerText = (TextView) view.findViewById(ViewIds.footerText);
            }
        }

        private class TemplateViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final ImageView playButton;
            private final ImageView downloadButton;
            private final TextView authorView;
            private final ImageView checkButton;

            private TemplateViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(ViewIds.titleText);
                playButton = (ImageView) view.findViewById(ViewIds.playButton);
                downloadButton = (ImageView) view.findViewById(ViewIds.downloadButton);
                authorView = (TextView) view.findViewById(ViewIds.authorText);
                checkButton = (ImageView) view.findViewById(ViewIds.selectButton);
            }
        }

        private TemplateAdapter(ArrayList list) {
            this.videos = list;
        }

        private boolean isFooterPosition(int pos) {
            return pos == videos.size();
        }

        @Override
        public int getItemCount() {
            // Example: 25 videos with paging finished give 26 items, and position 25 becomes the
            // footer.
            return hasMore ? videos.size() : videos.size() + 1;
        }

        @Override
        public int getItemViewType(int i) {
            return isFooterPosition(i) ? viewTypeFooter : viewTypeItem;
        }

        /**
         * An existing non-empty mp3 with play set goes to MusicActivity. An existing mp3 without
         * play is reported to the listener as a TrackInfo. Without the file, a download starts
         * with code -2 or -1, so extraction comes back here.
         */
        public void playOrDownload(TemplateVideoModel video, boolean play) {
            String n = video.get_id() + ".mp3";
            File audioFile = new File(MyApplication.getInstance().getTemplateSongsDir(), n);
            if (audioFile.exists() && audioFile.length() > 0 && play) {
                if (getActivity() instanceof MusicActivity) {
                    applyMusicUri(((MusicActivity) getActivity()).saveAudioToMediaStore(audioFile));
                    notifyAdapterChanged();
                }
            } else {
                if (audioFile.exists() && audioFile.length() > 0) {
                    // Duration comes from AppUtils.getVideoDurationSeconds on the mp3. The artist
                    // is the uploader's name from the template.
                    TrackInfo track = new TrackInfo(video.get_id(), audioFile.getAbsolutePath(), AppUtils.getVideoDurationSeconds(new File(MyApplication.getInstance().getTemplateSongsDir(), n)), video.getUserId().getName(), video.getTitle());
                    listener.onSongRemoved(track);
                } else {
                    if (play) {
                        startDownload(video, -2);
                    } else {
                        startDownload(video, -1);
                    }
                }
            }
        }

        /**
         * The playing track is marked by AppUtils.playingSongId together with
         * AppUtils.playingTabIndex matching this fragment's position, so the same id in another tab
         * is not treated as playing. Pressing the playing row stops it and any other row starts; a
         * missing file is downloaded first.
         */
        public void togglePlayback(TemplateVideoModel video, int position) {
            String n = video.get_id() + ".mp3";
            File audioFile = new File(MyApplication.getInstance().getTemplateSongsDir(), n);
            if (audioFile.exists()) {
                // Both conditions must match. The same id playing in another tab counts as not
                // playing here, so pressing it starts playback in this tab.
                if (AppUtils.playingSongId.equals(video.get_id()) && AppUtils.playingTabIndex == TemplateListFragment.this.position) {
                    AppUtils.playingSongId = "";
                    if (listener != null) {
                        listener.onPlayToggled(audioFile.getAbsolutePath(), true);
                    }
                    notifyAdapterChanged();
                } else {
                    AppUtils.playingSongId = video.get_id();
                    if (listener != null) {
                        listener.onPlayToggled(audioFile.getAbsolutePath(), false);
                        // The list refresh and onSelectionChanged run only when a listener is set,
                        // unlike the stop branch, which refreshes either way.
                        notifyAdapterChanged();
                        listener.onSelectionChanged(TemplateListFragment.this.position);
                    }
                }
            } else {
                // The row index becomes the pending code, so onExtractFinished calls
                // togglePlayback again for this row once the mp3 exists.
                startDownload(video, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any type other than the item type gets the footer layout.
            if (viewType == viewTypeItem) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemSong, viewGroup, false);
                return new TemplateViewHolder(view);
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemFooter, viewGroup, false);
            return new FooterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TemplateViewHolder) {
                TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
                // Only positions below videos.size() get a TemplateViewHolder, so this cast and
                // index stay within the list.
                TemplateVideoModel video = (TemplateVideoModel) this.videos.get(position);
                viewHolder.titleView.setText(video.getTitle());
                viewHolder.authorView.setText("@" + video.getUserId().getName());
                if (video.get_id().equals(AppUtils.playingSongId) && AppUtils.playingTabIndex == TemplateListFragment.this.position) {
                    viewHolder.playButton.setImageResource(DrawableRes.icPause);
                } else {
                    viewHolder.playButton.setImageResource(DrawableRes.icPlay);
                }
                // Premium tabs swap the download button for a lock icon. The icon reads the same
                // AppPrefs flag that applyMusicUri sets to true.
                if (premium) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.checkButton.setVisibility(View.VISIBLE);
                    if (AppPrefs.getBoolean(getActivity(), video.get_id(), false)) {
                        viewHolder.checkButton.setImageResource(DrawableRes.icUnlocked);
                    } else {
                        viewHolder.checkButton.setImageResource(DrawableRes.icLocked);
                    }
                } else {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.checkButton.setVisibility(View.GONE);
                }
                viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time. An unbound holder yields
                        // NO_POSITION, which is -1, and onExtractFinished then takes the
                        // playOrDownload path.
                        togglePlayback(video, viewHolder.getBindingAdapterPosition());
                    }
                });
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playOrDownload(video, false);
                    }
                });
                viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before branching, because the rewarded-ad dismissal and
                        // applyMusicUri both read selectedVideo rather than this local variable.
                        selectedVideo = video;
                        // The sheet appears only when ads are enabled and the template has not
                        // been unlocked before.
                        if (MyApplication.adsDisabled) {
                            playOrDownload(video, true);
                        } else {
                            if (AppPrefs.getBoolean(getActivity(), video.get_id(), false)) {
                                playOrDownload(video, true);
                            } else {
                               showBottomSheet();
                            }
                        }
                    }
                });
            } else {
                boolean b = holder instanceof FooterViewHolder;
            }
        }
    }
}
