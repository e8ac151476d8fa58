/*
 * Shows one category's birthday templates in a two-column staggered grid and turns a tap on a
 * template into an opened gallery screen. The list comes from a single read of the Firebase child
 * named after the category when a day has passed since the stored date or no cached copy exists;
 * otherwise the copy cached by TemplatePrefs is used. When ads are enabled, one placeholder item
 * is added and bound either to a loaded native ad or to a fallback dynamic ad image. Tapping a
 * template opens the gallery if its file is on disk; otherwise its zip is downloaded through the
 * shared Fetch manager, extracted, and the open is retried. The fields selectedModel, filePath,
 * downloadPath, isAds and downloadIdHolder carry the chosen template through these asynchronous
 * steps.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ads.NativeDynamicModel;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.hzy.libp7zip.P7ZipApi;

import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.ui.binding.RecyclerProgressBinding;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.bumptech.glide.request.RequestOptions;
import zip.ZipExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemplateFragment extends Fragment {
    /**
     * Read in onViewCreated. Items use half of it plus a dimension offset as their height, and it
     * keys the Glide cache for the dynamic ad image.
     */
    private int screenWidth;
    private RecyclerProgressBinding binding;
    private BirthTemplateCategory category;
    private StaggeredGridLayoutManager layoutManager;
    private String downloadPath;
    /**
     * One-element array holding the id of the download this fragment last enqueued, -1 until the
     * first enqueue succeeds. The listener compares every handled event against it and drops
     * events for any other download.
     */
    final int[] downloadIdHolder = {-1};
    /**
     * Set in openOrDownload and sent to the gallery as the "filePath" extra.
     */
    private String filePath;
    /**
     * Copied from the model only on the branch where the file already exists, just before
     * openGallery reads it.
     */
    private Long isAds;
    /**
     * Stays null unless the native ad fails and the remote config flag allows the fallback. Until
     * then a dynamic placeholder binds with no image.
     */
    private NativeDynamicModel dynamicAd;
    /**
     * Replaced on each tap. The extraction paths reopen whatever model is stored when they finish,
     * not necessarily the one whose zip they extracted.
     */
    private BackgroundModel selectedModel;
    private NativeAd nativeAd;

    /**
     * The file is expected at <app file path>/<catName>/<id>/<id>. For example, category "Cake"
     * and id "12" give .../Cake/12/12. If it exists, the dialog is closed and the gallery opened.
     * Otherwise "12.zip" is downloaded into .../Cake/12. Extraction calls this method again, so an
     * archive without a file named after the id leads to another download.
     */
    private void openOrDownload(BackgroundModel model, String catName) {
        String folderPath = MyApplication.getInstance().getFilePath()
                + "/" + catName + "/" + model.getId();
        String filePath = folderPath + "/" + model.getId();
        // Stored in the field for openGallery to read. The local variable shadows the field.
        this.filePath = filePath;

        if (AppUtils.fileExists(filePath)) {
            isAds = model.getIsads();
            AppUtils.dismissLoadingDialog();
            openGallery();
        } else {
            folderPath = MyApplication.getInstance().getFilePath()
                    + "/" + catName + "/" + model.getId();

            // ensureDir yields null when the folder can't be made, and downloadTemplate handles
            // that case.
            String targetDir = AppUtils.ensureDir(getActivity(), folderPath);

            downloadTemplate(model.getUrl(), targetDir, model.getId() + ".zip");
        }
    }

    /**
     * The loading dialog opened here is closed only by opening the gallery, a folder, enqueue,
     * download or extraction error, the h callback or a successful extraction.
     */
    private void selectTemplate(BackgroundModel model, String catName) {

        // Stored before any async work so that extraction callbacks know which template to reopen.
        selectedModel = model;

        AppUtils.showLoadingDialog(getActivity(), 1);

        String folderPath = MyApplication.getInstance().getFilePath()
                + "/" + catName + "/" + model.getId();

        // Only the folder is checked here. An existing folder goes to openOrDownload, which checks
        // the file inside it and downloads again if the file is absent.
        boolean exists = AppUtils.fileExists(folderPath);

        if (exists) {

            openOrDownload(model, catName);

        } else {

            String targetDir = AppUtils.ensureDir(getActivity(), folderPath);

            downloadTemplate(model.getUrl(), targetDir, model.getId() + ".zip");
        }
    }

    private final FetchListener downloadListener = new FetchListener() {
        @Override
        public void onAdded(@NonNull Download download) {
        }

        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
        }

        @Override
        public void onWaitingNetwork(@NonNull Download download) {
        }

        @Override
        public void onCompleted(@NonNull Download download) {
             
            // Extracts into downloadPath, the folder recorded by the most recent downloadTemplate
            // call.
            if (download.getId() != downloadIdHolder[0]) return;

            extractAndReload(download.getFile(), downloadPath);
        }

        @Override
        public void onError(@NonNull Download download,
                            @NonNull Error fetchError,
                            Throwable throwable) {
            
            // Downloads with another id leave the dialog as it is. Only this fragment's download
            // shows the toast and closes the dialog.
            if (download.getId() != downloadIdHolder[0]) return;
            if (getActivity() != null) {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.loadError));
                AppUtils.dismissLoadingDialog();
            }
        }

        @Override
        public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
             
            if (download.getId() != downloadIdHolder[0]) return;

            int progress = download.getProgress();
            // Negative progress is clamped to 0, so the subtitle never shows a negative number.
            int progress_update = progress < 0 ? 0 : progress;
            // The subtitle receives the bare number as text, for example "42".
            AppUtils.updateLoadingSubtitle(progress_update + "");

        }

        @Override
        public void onPaused(@NonNull Download download) {
        }

        @Override
        public void onResumed(@NonNull Download download) {
        }

        @Override
        public void onRemoved(@NonNull Download download) {
        }

        @Override
        public void onCancelled(@NonNull Download download) {
            // A cancelled download closes the dialog without a toast.
            if (download.getId() != downloadIdHolder[0]) return;
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onDownloadBlockUpdated(@NonNull Download download,
                                           @NonNull DownloadBlock downloadBlock,
                                           int totalBlocks) {
        }

        @Override
        public void onStarted(@NonNull Download download,
                              @NonNull List<? extends DownloadBlock> list,
                              int i) {
        }
    };

    private void onDownloadEnqueued(Request request) {
        // Until this runs, the holder keeps the previous id (or -1), so listener events are
        // filtered against that id.
        downloadIdHolder[0] = request.getId();
        Log.d("Fetch", "Download Enqueued: " + request.getFile());
    }

    /**
     * Static, so it touches no fragment state. It logs and closes the dialog but shows no toast.
     */
    private static void onEnqueueError(Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
        AppUtils.dismissLoadingDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding supplies the progress spinner and the recycler list used by every later
        // step.
        binding = RecyclerProgressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop. Download events delivered
        // while the fragment is stopped don't reach it, so no extraction starts from them.
        if (downloadListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.addListener(downloadListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (downloadListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.removeListener(downloadListener);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The grid has two columns and scrolls vertically. It stays null until this runs, which
        // showTemplates checks before setting it.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        screenWidth = displayMetrics.widthPixels;


        // Loading happens only if a category was set through newInstance or setCategory before the
        // view was created.
        if (category != null && isAdded()) {
            loadTemplates();
        }
    }

    private void loadTemplates() {

        binding.progressBar.setVisibility(View.VISIBLE);

        // The date key is the category name plus "TEMPLATETDATE", for example "CakeTEMPLATETDATE",
        // and it is written after each successful fetch.
        boolean isRefresh =
                AppUtils.isOneDayPassed(
                        getActivity(),
                        TemplatePrefs.getPreference(
                                getActivity(),
                                category.getCat_name() + "TEMPLATETDATE"
                        )
                );

        if (isRefresh) {

            fetchTemplatesFromFirebase();

        } else {

            // Stale-date checks come first. A cache that exists but is older than a day is skipped
            // in favour of a fresh fetch.
            Object cachedTemplates =
                    TemplatePrefs.getObject(getActivity(), category.getCat_name());

            if (cachedTemplates == null) {

                fetchTemplatesFromFirebase();

            } else {

                loadCachedTemplates();
            }
        }
    }

    private void fetchTemplatesFromFirebase() {

        // When offline, the spinner is hidden with INVISIBLE and the grid stays empty. This path
        // shows no toast and doesn't fall back to the cache.
        if (AppUtils.isNetworkConnected(getActivity())) {

            // One read ordered by key. Later changes in the database aren't delivered to this
            // listener.
            MyApplication.databaseReference.child(category.getCat_name())
                    .orderByKey()
                    .addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            ArrayList<BackgroundModel> templates =
                                    new ArrayList<>();

                            for (DataSnapshot dataSnapshot :
                                    snapshot.getChildren()) {

                                // Each child is mapped to a BackgroundModel and added in key
                                // order.
                                BackgroundModel bgModel =
                                        dataSnapshot.getValue(
                                                BackgroundModel.class
                                        );

                                templates.add(bgModel);
                            }

                            // An empty result writes nothing and leaves the spinner visible. A
                            // cancelled query hides the spinner and shows an error.
                            if (templates.size() >= 1) {

                                // The fetched list is cached under the category name and the date
                                // is stamped before the grid is built, so the next load within a
                                // day uses the cache.
                                TemplatePrefs.putObject(
                                        getActivity(),
                                        category.getCat_name(),
                                        templates
                                );

                                TemplatePrefs.putPreference(
                                        getActivity(),
                                        category.getCat_name()
                                                + "TEMPLATETDATE",
                                        AppUtils.currentDateString()
                                );

                                showTemplates(templates);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            if (getActivity() != null) {
                                AppUtils.showCustomToast(getActivity(), getString(StringIds.loadError));
                            }
                            binding.progressBar.setVisibility(View.GONE);
                        }
                    });

        } else {

            binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showTemplates(ArrayList<BackgroundModel> templates) {

        // The list is reversed and then stable-sorted by order, so ties keep reverse key order.
        // For example, keys a, b, c with orders 2, 1, 1 become c, b, a after the reverse and c, b,
        // a after the sort.
        Collections.reverse(templates);

        Collections.sort(templates, new Comparator<BackgroundModel>() {

            @Override
            public int compare(BackgroundModel model1,
                               BackgroundModel model2) {

                return Long.compare(
                        model1.getOrder(),
                        model2.getOrder()
                );
            }
        });

        if (!MyApplication.adsDisabled &&
                templates != null) {

            // The ad request starts before the adapter exists. A ready ad only refreshes the
            // adapter if one is set by then.
            loadNativeAd();

            int count = -1;
            boolean isAdsLoad = true;

            // A single native ad placeholder goes in after the first four templates
            for (int i = 0; i < templates.size(); i = i + 1) {

                // Worked through: count goes 0, 1, 2, 3 at i = 0 to 3, and at i = 4 the
                // placeholder is inserted at index 4. With exactly four templates the loop ends
                // first and no placeholder is added. isAdsLoad prevents a second one.
                if (count == 3 && isAdsLoad) {

                    count = -1;
                    isAdsLoad = false;

                    BackgroundModel bgModel =
                            new BackgroundModel();

                    // The "nads" thumbnail URL marks the placeholder, and getItemViewType tests
                    // for it.
                    bgModel.setTurl("nads");
                    bgModel.setIscut(0L);

                    templates.add(i, bgModel);

                } else {

                    count++;
                }
            }
        }

        // Posted to the list, and the fragment is rechecked inside, because this can run after the
        // fragment has been detached.
        binding.recyclerList.post(new Runnable() {

            @Override
            public void run() {

                if (isAdded() && getActivity() != null) {

                    if (templates != null &&
                            templates.size() > 0 &&
                            layoutManager != null) {

                        // The layout manager is null until onViewCreated, and the adapter gets the
                        // same list, placeholder included.
                        binding.recyclerList.setLayoutManager(layoutManager);

                        TemplateAdapter adapter =
                                new TemplateAdapter(templates);

                        binding.recyclerList.setAdapter(adapter);

                        binding.progressBar.setVisibility(View.GONE);

                        return;
                    }
                }

                // Both callers pass at least one template, so this branch is reached when the
                // fragment is no longer added or the layout manager is missing.
                if (getActivity() != null) {

                    AppUtils.showCustomToast(
                            getActivity(),
                            getString(StringIds.loadError)
                    );

                    binding.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNativeAd() {

        // The second argument's meaning lies in NativeAdManager and isn't assumed here.
        NativeAdManager.getInstance().show(
                new NativeAdManager.NativeAdListener() {

                    @Override
                    public void onNativeAdReady(NativeAd ad) {

                        nativeAd = ad;
                        // Posted: show() can deliver a ready ad at once, from getItemViewType
                        // during layout, where notifying the adapter throws.
                        binding.recyclerList.post(() -> {
                            RecyclerView.Adapter<?> adapter = binding.recyclerList.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onNativeAdFailed() {

                        // The remote config flag decides whether the fallback model is used. The
                        // adapter isn't notified here, so the image appears the next time the
                        // placeholder is bound.
                        if (MyApplication.remoteConfig.getBoolean(
                                "failed_native_ads_start")) {

                            dynamicAd =
                                    NativeAdManager
                                            .getInstance()
                                            .getDynamicAdModel();
                        }
                    }
                },
                true
        );
    }

    /**
     * Binds the templates and the optional ad placeholder. Positions index the list from
     * showTemplates directly, placeholder included.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private final int typeTemplate = 0;
        private final int typeNative = 2;
        private final int typeDynamic = 3;

        /**
         * Raw list of BackgroundModel items, cast at each use.
         */
        private final ArrayList items;
        private int itemHeight;

        private TemplateAdapter(ArrayList arrayList) {
            this.items = arrayList;
            // For example, a 1080 px wide screen gives 540 plus the offset dimension.
            itemHeight = screenWidth / 2 + (int) getResources().getDimension(DimenRes.itemHeightOffset);
        }

        @Override
        public int getItemViewType(int position) {

            if (((BackgroundModel) items.get(position))
                    .getTurl().equals("nads")) {

                // Each time the placeholder's type is asked for without an ad, another ad request
                // is made and the dynamic layout is used. Once nativeAd arrives and the adapter is
                // notified, the placeholder switches to the native layout.
                if (nativeAd == null) {

                    loadNativeAd();

                    return typeDynamic;
                }

                return typeNative;
            }

            return typeTemplate;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any type other than the template and native codes falls through to the dynamic
            // layout.
            if (viewType == typeTemplate) {

                View view = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.templateItem, parent, false
                );

                return new TemplateItemHolder(view);

            } else if (typeNative == viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.nativeAdItem, parent, false
                );

                return new NativeAdHolder(view);

            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.dynamicAdItem, parent, false
                );

                return new DynamicAdHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof TemplateItemHolder) {

                TemplateItemHolder itemHolder = (TemplateItemHolder) holder;

                // The position is captured at bind time, and the click indexes items with it.
                itemHolder.thumbnail.setOnClickListener(view -> onItemClick(position, view));

                Glide
                        .with(TemplateFragment.this)
                        .load(((BackgroundModel) items.get(position)).getTurl())
                        .apply(new RequestOptions().centerCrop())
                        .into(itemHolder.thumbnail);

                // With ads disabled, every template shows the pro badge and no lock. Otherwise the
                // lock shows only where isads equals 1.
                if (MyApplication.adsDisabled) {

                    itemHolder.lockIcon.setVisibility(View.INVISIBLE);
                    itemHolder.proBadge.setVisibility(View.VISIBLE);

                } else {

                    if (((BackgroundModel) items.get(position)).getIsads() == 1L) {

                        itemHolder.proBadge.setVisibility(View.INVISIBLE);
                        itemHolder.lockIcon.setVisibility(View.VISIBLE);

                    } else {

                        itemHolder.proBadge.setVisibility(View.INVISIBLE);
                        itemHolder.lockIcon.setVisibility(View.INVISIBLE);
                    }
                }

            } else if (holder instanceof NativeAdHolder) {


                StaggeredGridLayoutManager.LayoutParams
                        params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                params.setFullSpan(true); // wraps the whole span

                NativeAdHolder adHolder = (NativeAdHolder) holder;

                // Without an ad, the native layout is left unpopulated.
                if (nativeAd != null)
                    populateNativeAd(nativeAd, adHolder.adView);

            } else if (holder instanceof DynamicAdHolder) {

                StaggeredGridLayoutManager.LayoutParams
                        params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                params.setFullSpan(true); // wraps the whole span

                DynamicAdHolder dynamicAdHolder = (DynamicAdHolder) holder;

                if (dynamicAd != null) {
                    // CacheSignature built from the screen width keys the cached image to that
                    // width.
                    Glide.
                            with(TemplateFragment.this)
                            .load(dynamicAd.getImg())
                            .signature(new CacheSignature(screenWidth))
                            .into(dynamicAdHolder.dynamicAdImage);

                    dynamicAdHolder.dynamicAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click opens the ad's Rurl through AppUtils.
                            AppUtils.openMoreGames(getActivity(), dynamicAd.getRurl());
                        }
                    });
                }

            }
        }

        private void onItemClick(int position, View view) {
            if (items.get(position) != null) {
                // The category name passed here becomes a folder segment of the template's path.
                selectTemplate((BackgroundModel) items.get(position), category.getCat_name());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class TemplateItemHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView thumbnail;
            private final ImageView proBadge;
            private final ImageView lockIcon;

            private TemplateItemHolder(View view) {
                super(view);
                CardView cardView =
                        view.findViewById(ViewIds.templateCard);

                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                // Every template cell gets the same fixed height, so the staggered grid lines up
                // in even rows.
                layoutParams.height = itemHeight;
                cardView.requestLayout();

                thumbnail = itemView.findViewById(ViewIds.templateImage);

                proBadge = itemView.findViewById(ViewIds.proBadge);
                lockIcon = itemView.findViewById(ViewIds.lockIcon);
            }
        }
    }

    /**
     * Fills the headline and call-to-action views registered in NativeAdHolder. The media view is
     * shown only when the ad has media content. setNativeAd comes last, after the assets are set.
     */
    private void populateNativeAd(NativeAd nativeAd,
                                  NativeAdView adView) {

        ((TextView) adView.getHeadlineView())
                .setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView())
                .setText(nativeAd.getCallToAction());

        adView.getCallToActionView()
                .setVisibility(View.VISIBLE);

        if (nativeAd.getMediaContent() != null) {

            adView.getMediaView()
                    .setMediaContent(nativeAd.getMediaContent());

            adView.getMediaView()
                    .setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Registers the media, headline and call-to-action views with the NativeAdView once per
     * holder, so that populateNativeAd can fill them through the view's getters.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {

        private NativeAdView adView;

        NativeAdHolder(View adLayout) {
            super(adLayout);
            adView = adLayout.findViewById(ViewIds.nativeAdView);
            adView.setMediaView((MediaView)
                    adView.findViewById(ViewIds.adMedia));
            adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
            adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
        }
    }

    private class DynamicAdHolder extends RecyclerView.ViewHolder {

        ImageView dynamicAdImage;

        DynamicAdHolder(View adLayout) {
            super(adLayout);

            dynamicAdImage = adLayout.findViewById(ViewIds.dynamicAdImage);
        }
    }


    /**
     * Only the category is used. It is stored directly on the new instance, and onViewCreated
     * loads templates only when it is set.
     */
    public static TemplateFragment newInstance(BirthTemplateCategory category, int position) {
        TemplateFragment fragment = new TemplateFragment();

        fragment.setCategory(category);

        return fragment;
    }

    public void setCategory(BirthTemplateCategory cat) {
        this.category = cat;
    }

    /**
     * Records the target folder in downloadPath for onCompleted and builds the zip path with
     * buildFilePath. The request uses high priority and any network type. On success the enqueue
     * callback records the id. On error it logs and closes the dialog.
     */
    public void downloadTemplate(String downloadUrl,
                                 String folderPath,
                                 String fileName) {

        // A null folder means the directory could not be made; a toast is shown and the loading
        // dialog closed.
        if (folderPath != null) {

            downloadPath = folderPath;

            String finalPath =
                    AppUtils.buildFilePath(folderPath, fileName);

            Request request =
                    new Request(downloadUrl, finalPath);

            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);

            MyApplication.downloadManager.enqueue(
                    request,
                    updatedRequest -> onDownloadEnqueued(
                            updatedRequest
                    ),
                    error -> onEnqueueError(
                            error
                    )
            );

        } else {

            AppUtils.showCustomToast(
                    getActivity(),
                    getString(StringIds.folderError)
            );
            AppUtils.dismissLoadingDialog();
        }
    }

    /**
     * A null or empty cache shows nothing and leaves the spinner visible. The cast is unchecked.
     */
    private void loadCachedTemplates() {

        ArrayList<BackgroundModel> templates =
                (ArrayList<BackgroundModel>)
                        TemplatePrefs.getObject(
                                getActivity(),
                                category.getCat_name()
                        );

        if (templates != null && templates.size() >= 1) {

            showTemplates(templates);
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code is forwarded to InterstitialAdManager. Other codes go only to the
        // superclass.
        if (requestCode == 2024) {

            InterstitialAdManager.getInstance()
                    .onActivityResult(requestCode,
                            resultCode,
                            data);
        }
    }

    private void extractArchive(String command) {
        // The 7-Zip command runs synchronously, and its integer result is handed straight to
        // onExtractResult.
        onExtractResult(P7ZipApi.executeCommand(command));
    }

    private void onExtractResult(int result) {

        // Only a zero result from the 7-Zip command reopens the template; any other result closes
        // the loading dialog and shows an error.
        if (result == 0) {

            AppUtils.dismissLoadingDialog();
            // openOrDownload checks the file again, so a successful extraction leads on to the
            // gallery.
            openOrDownload(selectedModel,
                    category.getCat_name());
        } else {

            AppUtils.dismissLoadingDialog();
            if (getActivity() != null) {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.loadError));
            }
        }
    }

    private void extractAndReload(String zipPath,
                                  String extractPath) {

        // When the p7zip library loaded, the 7-Zip command runs on the calling thread; otherwise
        // extraction goes to a worker thread and the result is handed back to the UI thread.
        if (MyApplication.p7zipLibLoaded) {

            // The 7-Zip command line is built from the downloaded zip path and the target folder.
            String command =
                    AppUtils.buildExtractCommand(
                            zipPath,
                            extractPath
                    );

            extractArchive(command);

        } else {

            // The Java fallback extractor runs off the main thread. Success is returned to the UI
            // thread through the activity, and failure through a main-looper Handler.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        new ZipExtractor(zipPath)
                                .extractTo(extractPath);

                        // If the fragment has been detached, getActivity() is null here and the
                        // exception ends up in the catch below, which closes the dialog.
                        getActivity().runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {

                                        AppUtils.dismissLoadingDialog();

                                        openOrDownload(
                                                selectedModel,
                                                category.getCat_name()
                                        );
                                    }
                                }
                        );

                    } catch (Exception e) {

                        e.printStackTrace();
                        // The dialog and the toast are touched only on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            AppUtils.dismissLoadingDialog();
                            if (getActivity() != null) {
                                AppUtils.showCustomToast(getActivity(), getString(StringIds.loadError));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void openGallery() {
        // Does nothing without a selected model or activity. The crop flag comes from the model's
        // iscut value, and the category name, file path and isAds go along as extras.
        if (selectedModel != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), MyGalleryActivity.class);
            intent.putExtra("typeClick", 3);
            intent.putExtra("MAX_SELECTION", 1);
            intent.putExtra("IsOpenCrop", selectedModel.getIscut());
            intent.putExtra("Cat_name", category.getCat_name());
            intent.putExtra("filePath", filePath);
            intent.putExtra("isads", isAds);
            startActivity(intent);
        }
    }
}
