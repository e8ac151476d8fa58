/*
 * Shows one category's template videos as a paged, two-column staggered grid with pull-to-refresh,
 * a scroll-to-top button and native ad slots placed among the rows. Each page request carries the
 * requestGeneration value current when it was sent, and a response from an older generation is
 * dropped. handleResponse appends the parsed models to the shared items list, which the inner
 * TemplateAdapter reads directly. The first page also gets ad placeholders and creates the
 * adapter. Tapping a thumbnail stores that model, runs the interstitial flow, and opens the player
 * activity once the ad closes.
 */
package app.template.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ads.NativeDynamicModel;
import com.ixberix.birthday.videomaker.template.TemplateMainActivity;
import com.ixberix.birthday.videomaker.template.TemplateVideoModel;
import com.ixberix.birthday.videomaker.template.TemplateVideoPlayViewPagerActivity;
import com.ixberix.birthday.videomaker.template.models.CategoryModel;
import com.ixberix.birthday.videomaker.template.models.VideoRequest;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.ui.binding.RefreshListBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplateListFragment extends Fragment {
    private RefreshListBinding binding;

    /**
     * Blocks a second page request while one is in flight: onScrolled sets it, and a later page's
     * arrival, an empty page or showErrorMessage clears it.
     */
    private boolean isLoading = false;
    /**
     * Turns false once a later page comes back empty; that stops scroll loading and makes
     * getItemCount add one footer row.
     */
    private boolean hasMore = true;
    /**
     * Raw list of TemplateVideoModel entries, some of them ad placeholders; TemplateAdapter keeps
     * this same list object, so changes here show up after a notify.
     */
    private final ArrayList items ;
    private StaggeredGridLayoutManager layoutManager;
    private CategoryModel category;
    private NativeAd nativeAd;
    private NativeDynamicModel dynamicAd;
    private TemplateAdapter adapter;
    private TemplateVideoModel videoData;
    /**
     * Next page number for scroll loading; the first page's response resets it to 1 and then
     * raises it to 2.
     */
    private int pageno = 1;
    /**
     * Raised by every reload; loadPage callbacks compare their captured copy against it to ignore
     * responses from before the reload.
     */
    private int requestGeneration = 0;

    public static TemplateListFragment newInstance(CategoryModel category, int viewPagerMaxFragments) {
        TemplateListFragment fragment = new TemplateListFragment();
        // Sets the category that buildRequest and refreshContent read.
        fragment.setCategory(category);
        return fragment;

    }

    private void setCategory(CategoryModel category) {
        this.category = category;
    }

    public TemplateListFragment() {

        items  = new ArrayList<>();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = RefreshListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager is only attached to the list later, in setupRecyclerView, once the first
        // page has items.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.addButton.setOnClickListener(this::scrollToTop);

        if (layoutManager != null) {
            setupScrollListener();
            // Requesting the native ad before the first page gives nativeAd a chance to be set by
            // the time placeholders are bound.
            if (!MyApplication.adsDisabled) {
                loadNativeAd();
            }
            reloadFirstPage();
        }


        binding.refreshLayout.setOnRefreshListener(this::refreshContent);
    }

    private void scrollToTop(View view) {
        if (adapter != null) {
            // Jumps without a smooth scroll, and does nothing until the adapter exists.
            binding.list.scrollToPosition(0);
        }
    }

    private void setupScrollListener() {
        binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Both calls return one position per span; only span 0 is used below.
                    int[] visibleLastPosition = layoutManager.findLastVisibleItemPositions(null);
                    int[] lastVisibleFirstPosition = layoutManager.findFirstVisibleItemPositions(null);
                    int totalItem = layoutManager.getItemCount();

                    // A first visible position of exactly 5 leaves the button as it is.
                    if (lastVisibleFirstPosition[0] > 5) {
                        showScrollButton();
                    } else if (lastVisibleFirstPosition[0] < 5) {
                        hideScrollButton();
                    }

                    // Load the next page when the end of the list comes near
                    if (!isLoading && hasMore) {
                        // The count includes ad placeholders and the footer. With 12 rows, loading
                        // starts once span 0's last visible position reaches 8; lists of 9 rows or
                        // fewer never trigger it.
                        if (visibleLastPosition[0] >= totalItem - 4 && totalItem > 9) {
                            // Set before the request so the scroll events that follow don't send
                            // the same page again.
                            isLoading = true;
                            loadPage(pageno);
                        }
                    }
                }
            }
        });
    }

    /**
     * With a category, a pull restarts from page 1. Without one, the hosting activity is cast to
     * TemplateMainActivity and asked to reset its categories.
     */
    private void refreshContent() {
        if (category != null) {
            if (items != null) {
                reloadFirstPage();
            }
        } else {
            if (getActivity() != null) {
                ((TemplateMainActivity) getActivity()).onCategoryReset();
            }
        }
    }

    /**
     * Runs posted to the list. The adapter is only built once items has content; an empty list
     * shows the load-failed toast instead.
     */
    private void setupRecyclerView() {
        if (layoutManager != null && getActivity() != null) {
            binding.list.setLayoutManager(layoutManager);
            binding.list.setHasFixedSize(true);
            // With no item animator, notifyDataSetChanged rebinds rows without change animations.
            binding.list.setItemAnimator(null);

            if (getActivity() != null && items != null && items.size() > 0) {
                adapter = new TemplateAdapter(items);
                binding.list.setAdapter(adapter);
            } else {
                if (getActivity() != null)
                    AppUtils.showCustomToast(getActivity(), getString(StringIds.stringLoadFailed));
            }
        }
    }

    /**
     * On the first page the adapter doesn't exist yet, so it is built; later calls only refresh
     * it. Both paths are posted to run after the current layout pass.
     */
    private void ensureAdapter() {
        if (adapter != null) {
            postRefreshAdapter();
        } else {
            binding.list.post(this::setupRecyclerView);
        }
    }

    private void postRefreshAdapter() {
        binding.list.post(this::refreshAdapter);
    }

    private void refreshAdapter() {
        if (adapter != null && items.size() > 0 && layoutManager != null) {
            // Clearing the recycled pool makes the rebind create fresh holders rather than reuse
            // cached ones.
            binding.list.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void hideScrollButton() {
        // The visibility check means repeated scroll events call hide only when the button is
        // actually showing.
        if (binding.addButton.getVisibility() == View.VISIBLE) {
            binding.addButton.hide();
        }
    }

    private void showScrollButton() {
        // Likewise, show runs only when the button is GONE.
        if (binding.addButton.getVisibility() == View.GONE) {
            binding.addButton.show();
        }
    }

    private void loadPage(int requestPage) {
        VideoRequest videoRequest = buildRequest(requestPage);
        // Snapshot taken when the request is sent; reloadFirstPage raising requestGeneration makes
        // this callback ignore its result.
        final int generation = requestGeneration;
        // The request is serialized to JSON with Gson and wrapped by
        // AppUtils.toEncryptedPayloadJson before sending; the first argument is an empty string.
        Call<String> apiCall = AppUtils.getApiService().fetchVideos("", AppUtils.toEncryptedPayloadJson(AppUtils.getGson().toJson(videoRequest)));
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (generation != requestGeneration) return;
                if (response.isSuccessful()) {
                    // Parsing and list changes run on the UI thread, and only while an activity is
                    // attached; otherwise the response is dropped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> handleSuccess(response));
                } else {
                    showErrorMessage(response.message());
                }
            }

            private void handleSuccess(@NonNull Response<String> response) {
                try {
                    // Parse errors are printed and end the load like any other error.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (AppUtils.isSuccess(jsonObject)) {
                        handleResponse(jsonObject);
                    } else {
                        showErrorMessage(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMessage(e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                if (generation != requestGeneration) return;
                // A failure is only reported while the fragment is attached, because getResources
                // needs an attached fragment.
                call.cancel();
                if (getActivity() != null && isAdded()) {
                    showErrorMessage(getResources().getString(StringIds.stringLoadFailed));
                }
            }
        });
    }

    private VideoRequest buildRequest(int requestPage) {
        VideoRequest videoRequest = new VideoRequest();
        // A category without an id falls back to a fixed default category id.
        if (category.get_id() != null)
            videoRequest.setCategoryId(category.get_id());
        else
            videoRequest.setCategoryId("60d5b084f203f3b98b9405f8");
        videoRequest.setUserId("");
        videoRequest.setType(category.getType());
        // Ten results per page; the page number comes from the caller (1 on reload, pageno on
        // scroll).
        videoRequest.setLimit(10);
        videoRequest.setPage(requestPage);
        videoRequest.setHashTag(category.getHashTag());
        videoRequest.setLanguageId(MyApplication.getInstance().createEmptyList());
        return videoRequest;
    }

    private void reloadFirstPage() {
        // Invalidates any request still in flight, so an old page can't be appended after the
        // clear below.
        requestGeneration++;
        isLoading = false;
        hasMore = true;
        items.clear();
        if (adapter != null) {
            // Notifying right after the clear keeps the adapter from binding positions that no
            // longer exist.
            adapter.notifyDataSetChanged();
        }
        // The spinner is stopped by handleResponse, showEmptyMessage or showErrorMessage.
        binding.refreshLayout.setRefreshing(true);
        if (category != null) {
            loadPage(1);
        } else {
            showErrorMessage(getResources().getString(StringIds.stringLoadFailed));
        }
    }

    /**
     * An empty items list means this is the first page after a reload: it resets pageno, inserts
     * ad slots and creates the adapter. Otherwise the page is appended, or marks the end of the
     * list.
     */
    private void handleResponse(JSONObject jsonObject) {
        binding.refreshLayout.setRefreshing(false);
        if (items.size() == 0) {
            pageno = 1;
            try {

                // The "data" string goes through AppUtils.encryptValue before being parsed as a
                // JSON array. A JSONException here is only printed, and the spinner has already
                // stopped.
                JSONArray data = new JSONArray(AppUtils.encryptValue(jsonObject.getString("data")));

                if (data.length() > 0) {

                    Type type = new TypeToken<List<TemplateVideoModel>>() {
                    }.getType();
                    List<TemplateVideoModel> mLikesList = AppUtils.getGson().fromJson(data.toString(), type);
                    items.addAll(mLikesList);
                    if (!MyApplication.adsDisabled) {
                        // Ad placeholders are only inserted for the first page; later pages add
                        // videos only.
                        insertNativeAds(data.length());
                    }
                    ensureAdapter();
                    // pageno goes 1 to 2, so the first scroll-triggered load requests page 2.
                    pageno++;
                    onPageLoaded();
                } else {
                    // An empty first page leaves items empty and creates no adapter.
                    showEmptyMessage(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray data = new JSONArray(AppUtils.encryptValue(jsonObject.getString("data")));
                if (data.length() == 0) {
                    // An empty later page ends paging. hasMore false makes getItemCount add the
                    // footer, which the posted refresh then shows.
                    hasMore = false;
                    isLoading = false;
                    postRefreshAdapter();
                } else {

                    Type type = new TypeToken<List<TemplateVideoModel>>() {
                    }.getType();
                    List<TemplateVideoModel> mLikesList = AppUtils.getGson().fromJson(data.toString(), type);
                    items.addAll(mLikesList);

                    // Raised only when the page had data, so a failed request is retried with the
                    // same number on the next scroll.
                    pageno++;
                    postRefreshAdapter();
                    isLoading = false;
                    onPageLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showEmptyMessage(String message) {
        // Only stops the refresh spinner.
        binding.refreshLayout.setRefreshing(false);
    }

    private void showErrorMessage(String message) {
        binding.refreshLayout.setRefreshing(false);
        // Clearing isLoading lets the next scroll event request the same page again.
        isLoading = false;
    }

    private void onPageLoaded() {
    }

    private void loadNativeAd() {
        // Results arrive through the callbacks into nativeAd or dynamicAd, which getItemViewType
        // and onBindViewHolder read when placeholders are shown.
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdReady(NativeAd ad) {
                nativeAd = ad;
            }

            @Override
            public void onNativeAdFailed() {
                // The dynamic banner model is used as a fallback only when the remote config flag
                // "failed_native_ads_start" is true.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    dynamicAd = NativeAdManager.getInstance().getDynamicAdModel();
                }
            }
        }, true);
    }

    // Inserts native ad placeholders into the freshly loaded page
    private void insertNativeAds(int itemCount) {
        // Remote config "native_count_home" sets how many slots to try. With a span count of 2 and
        // a first page of 10 items, placeholders land at 2, 5, 8 and 11. Each pass shrinks
        // itemCount by the rows already passed, so every later slot sits one span of videos after
        // the previous placeholder. The fifth pass computes position 14 in a 14-item list and adds
        // nothing.
        int nativeAdCount = (int) MyApplication.remoteConfig.getLong("native_count_home");
        for (int i = 1; i <= nativeAdCount; i++) {
            int position = items.size() - itemCount + AppUtils.getSpanCount();
            itemCount = items.size() - position;
            if (items.size() > position) {
                TemplateVideoModel obj = new TemplateVideoModel();
                // A placeholder is an otherwise empty model whose id is AppUtils.nativeAdsKey;
                // getItemViewType checks this id to pick the ad row types.
                obj.set_id(AppUtils.nativeAdsKey);
                items.add(position, obj);
            }
        }
    }

    /**
     * Chooses between video, native ad, dynamic banner and footer rows; the footer exists only
     * after hasMore turns false.
     */
    private class TemplateAdapter extends RecyclerView.Adapter {
        private static final int typeVideo = 0;
        private static final int typeFooter = 1;
        private static final int typeAd = 2;
        private static final int typeBanner = 3;
        /**
         * The fragment's own items list, not a copy, so clears and appends done by the fragment
         * appear here directly.
         */
        private final List items;
        private DisplayMetrics metrics;


        private TemplateAdapter(ArrayList items) {
            this.items = items;
            // System display metrics supply the full screen width for the half-width thumbnails
            // and the banner's cache signature.
            this.metrics = Resources.getSystem().getDisplayMetrics();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The literals 0, 2 and 3 match typeVideo, typeAd and typeBanner; any other type,
            // typeFooter included, gets the footer layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTemplate, parent, false);
                return new TemplateViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemNativeAd, parent, false);
                return new AdViewHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemDynamicAd, parent, false);
                return new BannerViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.itemFooter, parent, false);
                return new FooterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TemplateViewHolder) {
                TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
                TemplateVideoModel itemData = (TemplateVideoModel) items.get(position);

                // Each thumbnail is half the screen width, one per column, with a fixed height
                // taken from a dimension resource.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels / 2, (int) getResources().getDimension(DimenRes.dimen20));
                viewHolder.thumbnail.setLayoutParams(params);
                // Animated WebP previews play only when the static-webp library loaded; otherwise the
                // static thumbnail is used.
                if (itemData.getWebpUrl() != null && MyApplication.webpLibLoaded) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(itemData.getWebpUrl())
                            .setAutoPlayAnimations(true)
                            .build();
                    viewHolder.thumbnail.setController(controller);
                } else {
                    viewHolder.thumbnail.setImageURI(itemData.getThumbUrl());
                }
                // Each bind picks a new random translucent background, so a cell's color can
                // change when it is rebound.
                viewHolder.container.setBackgroundColor(AppUtils.randomTranslucentColor());
                viewHolder.viewsLabel.setText(String.format(" %s", AppUtils.formatCount(itemData.getViews())));
                // With ads disabled, every item shows the ad-free badge, even a premium one; the
                // premium badge only shows when ads are on.
                if (MyApplication.adsDisabled) {
                    viewHolder.premiumBadge.setImageResource(DrawableRes.ic_ad_free);
                    viewHolder.premiumBadge.setVisibility(View.VISIBLE);
                } else if (itemData.isPremium()) {
                    viewHolder.premiumBadge.setImageResource(DrawableRes.ic_premium);
                    viewHolder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.premiumBadge.setVisibility(View.GONE);
                }
                if (itemData.isTrending()) {
                    viewHolder.trendingLabel.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the label keeps its space and cell layouts
                    // line up.
                    viewHolder.trendingLabel.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof AdViewHolder) {
                StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Ad, banner and footer rows span both columns of the staggered grid.
                staggeredGridLayoutManager.setFullSpan(true);
                AdViewHolder adHolder = (AdViewHolder) holder;
                if (nativeAd != null) {
                    populateNativeAd(nativeAd, adHolder.adView);
                }
            } else if (holder instanceof BannerViewHolder) {
                StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                staggeredGridLayoutManager.setFullSpan(true);
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                if (dynamicAd != null) {
                    // The banner image is cached under a signature built from the screen width.
                    Glide.with(TemplateListFragment.this).load(dynamicAd.getImg()).signature(new CacheSignature(metrics.widthPixels)).into(bannerViewHolder.bannerImage);
                    bannerViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openMoreGames(TemplateListFragment.this.getActivity(), dynamicAd.getRurl());
                        }
                    });
                }
            } else if (holder instanceof FooterViewHolder) {
                StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                staggeredGridLayoutManager.setFullSpan(true);
            }
        }

        private boolean isFooterPosition(int position) {
            // Only matches the extra row getItemCount adds when hasMore is false; with more pages
            // to come, no position equals items.size().
            return position == items.size();
        }

        /**
         * Fills the headline and call-to-action views registered in AdViewHolder; the media view
         * is only shown when the ad has media content.
         */
        private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();
            if (nativeAd.getMediaContent() != null) {
                MediaContent mediaContent = nativeAd.getMediaContent();
                adView.getMediaView().setMediaContent(mediaContent);
                adView.getMediaView().setVisibility(View.VISIBLE);
            }
            // The ad is registered with the view after its asset views are filled.
            adView.setNativeAd(nativeAd);
        }

        @Override
        public int getItemCount() {
            if (items == null) return 0;
            // One extra footer row is counted only when no more pages are expected.
            return hasMore ? items.size() : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isFooterPosition(position)) {
                return typeFooter;
            } else {
                // Every non-footer position holds a TemplateVideoModel, placeholders included, so
                // the cast holds.
                String videoID = ((TemplateVideoModel) items.get(position)).get_id();
                if (videoID.equals(AppUtils.nativeAdsKey)) {
                    if (nativeAd == null) {
                        // While no native ad is loaded, the placeholder is drawn as the banner
                        // row, and each such query starts another native ad request. A later
                        // rebind after nativeAd arrives returns typeAd instead.
                        loadNativeAd();
                        return typeBanner;
                    }
                    return typeAd;
                } else {
                    return typeVideo;
                }
            }
        }

        private class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView bannerImage;

            BannerViewHolder(View view) {
                super(view);
                bannerImage = view.findViewById(ViewIds.bannerImage);
            }
        }

        private class AdViewHolder extends RecyclerView.ViewHolder {
            NativeAdView adView;

            AdViewHolder(View view) {
                super(view);
                // Registering the media, headline and call-to-action views lets populateNativeAd
                // fetch them back from the NativeAdView.
                adView = view.findViewById(ViewIds.nativeAdView);
                adView.setMediaView(adView.findViewById(ViewIds.adMedia));
                adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
                adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
            }
        }

        private class TemplateViewHolder extends RecyclerView.ViewHolder {
            private final TextView trendingLabel;
            private final SimpleDraweeView thumbnail;
            private final FrameLayout container;
            private final ImageView premiumBadge;
            private final TextView viewsLabel;

            private TemplateViewHolder(View view) {
                super(view);
                trendingLabel = view.findViewById(ViewIds.trendingLabel);
                thumbnail = view.findViewById(ViewIds.thumbnail);
                container = view.findViewById(ViewIds.container);
                premiumBadge = view.findViewById(ViewIds.premiumBadge);
                viewsLabel = view.findViewById(ViewIds.viewsLabel);
                thumbnail.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View v) {
                // getBindingAdapterPosition returns a negative value when the holder is no longer
                // bound; that case shows the invalid-selection toast.
                if (getBindingAdapterPosition() >= 0 && items.size() >= getBindingAdapterPosition()) {
                    // The model is stored in a fragment field because openPlayer reads it later,
                    // after the interstitial closes.
                    TemplateListFragment.this.videoData = (TemplateVideoModel) items.get(getBindingAdapterPosition());
                    showInterstitialThenOpen();
                } else {
                    AppUtils.showCustomToast(requireActivity(), getString(StringIds.invalidSelection));
                }
            }
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {
            TextView footerText;

            FooterViewHolder(View view) {
                super(view);
                footerText = view.findViewById(ViewIds.footerText);
            }
        }
    }

    private void showInterstitialThenOpen() {
        // Only onAdClosed opens the player; the ready and failed callbacks just dismiss the
        // loading dialog.
        InterstitialAdManager.getInstance().show(getActivity(), new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                AppUtils.dismissLoadingDialog();
                openPlayer();
            }

            @Override
            public void onAdLoading() {
                // A loading dialog stays up while the interstitial loads, until one of the other
                // callbacks dismisses it.
                AppUtils.showLoadingDialog(TemplateListFragment.this.getActivity(), 3);
            }
        }, true, false);
    }

    private void openPlayer() {
        // The attach check skips navigation if the fragment left its activity while the ad was
        // showing.
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent(requireActivity(), TemplateVideoPlayViewPagerActivity.class);
            // The single selected model is passed under the "videodatalist" key.
            intent.putExtra("videodatalist", videoData);
            startActivity(intent);
        }
    }
}
