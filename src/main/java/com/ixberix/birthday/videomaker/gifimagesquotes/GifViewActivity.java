/*
 * Shows a swipeable pager of GIFs from the launching intent's "Data" list, opened at the
 * "position" extra, and lets the user save, open or share the visible one. A page's saved copy is
 * looked up in the pictures folder as its id, a dot and the URL's extension. updateDownloadButton
 * refreshes isDownloaded, currentFile and the button tag whenever the page changes or a save
 * finishes. A save or share tap records its target in pendingShareTarget and downloads the GIF
 * through Glide when no copy exists. onDownloadFinished then saves the file and calls performShare
 * unless the target was "download".
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.frames.EdgeToEdgeActivity;
import ads.BannerAdManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;
import java.util.ArrayList;

public class GifViewActivity extends EdgeToEdgeActivity {
    private ViewPager viewPager;
    /**
     * Category items from the intent, indexed by pager position; every lookup of the visible item
     * goes through viewPager.getCurrentItem().
     */
    private ArrayList categories;
    private LinearLayout adContainer;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Set only by checkDownloaded when the visible page's copy exists, so it keeps its earlier
     * value while the visible page has none.
     */
    private File currentFile;
    /**
     * Holds the result of the latest checkDownloaded; requestShare uses it to choose between
     * sharing at once and downloading first.
     */
    private boolean isDownloaded = false;
    private ImageView downloadButton;
    private OnBackPressedCallback backCallback;
    /**
     * What the next finished download should do: a package name, "share" for the chooser,
     * "download" for save only, or empty; onResume and onDestroy reset it to empty.
     */
    private String pendingShareTarget = "";

    private void onInstagramClick(View view) {
        requestShare("com.instagram.android");
    }

    private void onShareClick(View view) {
        requestShare("share");
    }

    /**
     * Runs the shimmer placeholder while the banner loads into adContainer, using the ad unit
     * string read from remote config key "banner". Only onBannerLoaded stops and hides the
     * shimmer.
     */
    private void loadBannerAd() {
        shimmerLayout.startShimmer();
        BannerAdManager.getInstance().showBanner(
                this,
                adContainer,
                MyApplication.remoteConfig.getString("banner"),
                new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                }
        );
    }

    /**
     * Builds one page per Category and loads its URL into the page as an animated GIF through
     * Glide.
     */
    private class GifPagerAdapter extends PagerAdapter {
        ArrayList items;

        private GifPagerAdapter(Context context, ArrayList arrayList) {
            this.items = arrayList;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view that instantiateItem returns, so identity is
            // enough to match a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            // The cast needs the root of the page layout to be a RelativeLayout; any other root
            // throws ClassCastException here.
            viewGroup.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false and added below, because the pager expects
            // instantiateItem itself to add the page to the container.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.gif_pager_item, viewGroup, false);
            Category category = (Category) this.items.get(i);
            ImageView imageView = (ImageView) inflate.findViewById(ViewIds.full_image_view);
            // Both listener callbacks return false, so Glide still puts the GIF, or its error
            // placeholder, into imageView as usual.
            Glide.with(GifViewActivity.this).asGif().load(category.getUrl()).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException glideException, Object obj, Target<GifDrawable> target, boolean z) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable gifDrawable, Object obj, Target<GifDrawable> target, DataSource dataSource, boolean z) {
                    return false;
                }
            }).apply(AppUtils.createProgressDialogFragment()).into(imageView);
            viewGroup.addView(inflate);
            return inflate;
        }
    }

    /**
     * The extension comes from the URL passed in (a path ending in 42.gif gives "gif") and the id
     * from the page visible now. Both are fixed in the listener, so a swipe during the download
     * does not change the saved name.
     */
    private void downloadGif(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        // submit() runs the download as a background request with no view target; the result only
        // arrives through the listener.
        Glide.with(this)
                .download(url)
                .listener(new DownloadRequestListener(this, ((Category) categories.get(viewPager.getCurrentItem())).getId(), extension))
                .submit();
    }

    /**
     * The target is stored in both branches because performShare reads it at once when a copy
     * exists, and onDownloadFinished reads it after a download.
     */
    private void requestShare(String target) {
        if (isDownloaded) {
            // Already exists, share directly
            pendingShareTarget = target;
            performShare();
        } else {
            // Need to download first, then share
            pendingShareTarget = target;
            downloadGif(((Category) categories.get(viewPager.getCurrentItem())).getUrl());
        }
    }

    /**
     * Called when download is complete
     */
    final void onDownloadFinished(File resource, String id, String extension) {
        // Runs on the UI thread through DownloadFinishRunnable. The saved name uses the id and the
        // extension of the page the download started on.
        Uri uri = AppUtils.saveImageToGallery(this, resource, id, extension);
        // Broadcasts the saved URI to the media scanner so gallery apps pick up the new file.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        sendBroadcast(intent);
        AppUtils.showCustomToast(this, getString(StringIds.saved_successfully));
        // Refreshes the icon, isDownloaded and currentFile for the visible page.
        updateDownloadButton();

        // An empty target, for example after onResume cleared it, passes this test. performShare
        // then matches no case and shares nothing.
        if (!pendingShareTarget.equals("download")) {
            // If the pending share was not a download request, we can share now. The file shared
            // is the one just saved (the page the request started on), even if the user has
            // swiped since; currentFile then goes back to the visible page's file.
            File visibleFile = this.currentFile;
            // Same name rule as checkDownloaded: id "7" with extension "gif" gives 7.gif in the
            // pictures folder.
            this.currentFile = new File(AppUtils.getPicturesFolder(getApplicationContext()), id + "." + extension);
            performShare();
            this.currentFile = visibleFile;
        }
    }

    /**
     * Builds the expected saved path for the visible page and reports whether it exists. On
     * success it also points currentFile at that file.
     */
    private boolean checkDownloaded() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(((Category) this.categories.get(this.viewPager.getCurrentItem())).getUrl());
        File file = new File(AppUtils.getPicturesFolder(getApplicationContext()), ((Category) this.categories.get(this.viewPager.getCurrentItem())).getId() + "." + extension);
        if (file.exists()) {
            this.currentFile = file;
            return true;
        } else {
            return false;
        }
    }

    private void onWhatsappClick(View view) {
        requestShare("com.whatsapp");
    }

    private void onFacebookClick(View view) {
        requestShare("com.facebook.katana");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_gif_view);
        ((TextView) findViewById(ViewIds.title_text)).setText(StringIds.gif_title);

        findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar back button runs the same callback as system back, so both set
                // RESULT_OK before finishing.
                backCallback.handleOnBackPressed();
            }
        });

        this.viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        this.adContainer = (LinearLayout) findViewById(ViewIds.ad_container);
        this.shimmerLayout = findViewById(ViewIds.shimmer_layout);
        Bundle extras = getIntent().getExtras();
        // The caller must supply an ArrayList of Category under "Data". Without an extras bundle,
        // extras is null and this line throws.
        this.categories = (ArrayList) extras.getSerializable("Data");

        GifViewActivity.GifPagerAdapter gifImagePagerAdapter = new GifViewActivity.GifPagerAdapter(getApplicationContext(), this.categories);
        this.viewPager.setAdapter(gifImagePagerAdapter);
        // Opens at the tapped item's index; Bundle.getInt returns 0 when "position" is absent.
        this.viewPager.setCurrentItem(extras.getInt("position"));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each swipe rechecks the new page, so the icon, tag, isDownloaded and currentFile
                // follow the visible GIF.
                updateDownloadButton();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        ImageView imageView = (ImageView) findViewById(ViewIds.whatsapp_button);
        ImageView imageView2 = (ImageView) findViewById(ViewIds.instagram_button);
        ImageView imageView3 = (ImageView) findViewById(ViewIds.facebook_button);
        ImageView imageView4 = (ImageView) findViewById(ViewIds.share_button);
        this.downloadButton = (ImageView) findViewById(ViewIds.download_button);
        // Needed for the starting page because the page listener was added after setCurrentItem,
        // so onPageSelected never fired for it. It must come after downloadButton is assigned.
        updateDownloadButton();
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set by updateDownloadButton picks the branch: "downloaded" opens the
                // saved copy in a viewer, and "Remain" starts a save-only download.
                if (GifViewActivity.this.downloadButton.getTag().equals("downloaded")) {
                    try {
                        GifViewActivity gifViewActivity = GifViewActivity.this;
                        // Opens currentFile through its shareable URI. Any failure to start a
                        // viewer ends in a toast.
                        Uri fileUri = AppUtils.getFileUri(getApplicationContext(), gifViewActivity.currentFile);
                        Intent intent = new Intent("android.intent.action.VIEW", fileUri);
                        intent.setDataAndType(fileUri, "image/gif");
                        // Gives the receiving app read access to the content URI for this intent
                        // only.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        gifViewActivity.startActivity(intent);
                    } catch (Exception e) {
                        AppUtils.showCustomToast(GifViewActivity.this, getString(StringIds.something_went_wrong));
                    }
                } else {
                    // Marks the request as save-only, so onDownloadFinished shows the toast and
                    // updates the button but skips performShare.
                    pendingShareTarget = "download";
                    downloadGif(((Category) categories.get(viewPager.getCurrentItem())).getUrl());
                }
            }
        });
        imageView.setOnClickListener(v -> onWhatsappClick(v));
        imageView3.setOnClickListener(v -> onFacebookClick(v));
        imageView2.setOnClickListener(v -> onInstagramClick(v));
        imageView4.setOnClickListener(v -> onShareClick(v));

        // ============================================================
        // REMOTE CONFIG CHECK FOR BANNER ADS
        // ============================================================

        // First check if ads are disabled
        if (MyApplication.adsDisabled) {
            // Ads are disabled - hide ad containers
            shimmerLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        } else {
            // Ads are enabled - check Remote Config
            boolean shouldDisplayBanner = MyApplication.remoteConfig.getBoolean("is_display_banner_ads");

            if (shouldDisplayBanner) {
                // Show banner ad
                loadBannerAd();
            } else {
                // Banner ads disabled in Remote Config - hide ad containers
                shimmerLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }

        // Enabled from creation, so it takes every back press; the caller receives RESULT_OK and
        // the activity finishes.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("Gif_selection_view", "Gif");
    }

    /**
     * The icon and a string tag are the button's only state. The click handler compares the tag
     * with "downloaded", and "Remain" marks a page with no saved copy.
     */
    public void updateDownloadButton() {
        boolean checkDownloaded = checkDownloaded();
        this.isDownloaded = checkDownloaded;

        if (checkDownloaded) {
            this.downloadButton.setImageResource(DrawableRes.ic_downloaded);
            this.downloadButton.setTag("downloaded");
        } else {
            this.downloadButton.setTag("Remain");
            this.downloadButton.setImageResource(DrawableRes.ic_download);
        }
    }

    /**
     * Sends currentFile as an image/gif stream to the package named in pendingShareTarget, or
     * through a system chooser for "share". The three package cases differ only in setPackage. Any
     * other value, including "download" and empty, matches no case and does nothing. A failure to
     * start the target, such as ActivityNotFoundException when that package is not installed,
     * shows a toast instead.
     */
    public void performShare() {
        switch (this.pendingShareTarget) {
            case "com.whatsapp":
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/gif");
                    intent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), this.currentFile));
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getString(StringIds.something_went_wrong));
                    return;
                }
            case "com.instagram.android":
                try {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("image/gif");
                    intent2.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), this.currentFile));
                    intent2.setPackage("com.instagram.android");
                    startActivity(intent2);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getString(StringIds.something_went_wrong));
                    return;
                }
            case "share":
                try {
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.setType("image/gif");
                    intent3.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), this.currentFile));
                    // The chooser lets the user pick any app that accepts an image/gif stream
                    // rather than a fixed package.
                    startActivity(Intent.createChooser(intent3, "Share Gif"));
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getString(StringIds.something_went_wrong));
                    return;
                }
            case "com.facebook.katana":
                try {
                    Intent intent4 = new Intent("android.intent.action.SEND");
                    intent4.setType("image/gif");
                    intent4.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), this.currentFile));
                    intent4.setPackage("com.facebook.katana");
                    startActivity(intent4);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getString(StringIds.something_went_wrong));
                    return;
                }
        }
    }

    @Override
    protected void onDestroy() {
        // Resetting the target means a download still running when the screen closes shares
        // nothing when it completes.
        pendingShareTarget = "";
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // For this item id the screen finishes without setting a result, unlike the back callback,
        // which sets RESULT_OK.
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first after onCreate. A share started before leaving
        // the screen then ends as a plain save if its download completes after the user returns.
        pendingShareTarget = "";
        super.onResume();
    }
}
