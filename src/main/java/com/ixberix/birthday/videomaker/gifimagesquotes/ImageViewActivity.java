/*
 * Pages through a list of Category items passed in the intent, shows each URL with Glide, and lets
 * the user save the current item's GIF or share it to one of three fixed app packages, to a
 * chooser, or to the photo editor. A save or share first looks for a file named by the item's id
 * and URL extension in the pictures folder. If that file is missing, loadImage downloads it
 * through GifLoadListener and SaveGifRunnable, and onDownloadComplete saves it, refreshes the icon
 * and then runs the pending share. shareTarget holds the pending action from the click until the
 * download finishes, and imageFile holds the file that every share sends.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import app.frames.EdgeToEdgeActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageViewActivity extends EdgeToEdgeActivity {
    private ViewPager viewPager;

    /**
     * True when the last updateDownloadIcon call found the current page's file on disk; shareTo
     * uses it to skip the download.
     */
    private boolean isDownloaded = false;
    private ImageView downloadButton;
    /**
     * Pending action: an app package name, "share", "edit", "download", or empty for none. It is
     * read by onDownloadComplete and performShare.
     */
    private String shareTarget = "";
    /**
     * Assigned only in isImageDownloaded, when the stored file exists; every share intent and the
     * view action send this file.
     */
    private File imageFile;

    /**
     * Category list from the intent extra "Data"; pages index into it by ViewPager position.
     */
    private ArrayList categories;

    private OnBackPressedCallback backPressedCallback;
    private  ShimmerFrameLayout shimmerLayout;
    private  LinearLayout adContainer;
    /**
     * Builds the expected saved path as pictures folder / id.extension, for example id 7 with a
     * URL ending in cake.gif gives 7.gif. A missing file returns false and leaves imageFile as it
     * was.
     */
    private boolean isImageDownloaded() {
    String extension = MimeTypeMap.getFileExtensionFromUrl(((Category) categories.get(viewPager.getCurrentItem())).getUrl());
        File storedFile = new File(AppUtils.getPicturesFolder(getApplicationContext()), ((Category) this.categories.get(this.viewPager.getCurrentItem())).getId() + "."+extension);
        if (!storedFile.exists()) {
            return false;
        }
        this.imageFile = storedFile;
        return true;
    }
    /**
     * The shimmer runs as a placeholder until the banner reports it has loaded, and then it is
     * removed; no other callback stops it.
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
     * The saved name uses the id of the page that is current when the request is made, and the
     * extension comes from url. submit() starts the download without a view target, and the result
     * reaches onDownloadComplete through the listener.
     */
    private void loadImage(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Glide
                .with(ImageViewActivity.this)
                .download(url)
                .listener(new GifLoadListener(this, ((Category) categories.get(viewPager.getCurrentItem())).getId(), extension))
                .submit();
    }

    /**
     * If the file is already on disk, the share runs at once. Otherwise the target is remembered
     * and a download starts, and onDownloadComplete runs the share after saving.
     */
    private void shareTo(String packageName) {
        if (isDownloaded) {

            shareTarget = packageName;
            performShare();
        } else {
            shareTarget = packageName;
            loadImage(((Category)categories.get(this.viewPager.getCurrentItem())).getUrl());
        }
    }
/**
 * Runs on the UI thread, posted by SaveGifRunnable. The saved name uses the id of the page the
 * download started on.
 */
final void onDownloadComplete(File file, String id, String extension) {
    // The returned URI is sent to the media scanner so that the saved file gets indexed.
    Uri fileUri = AppUtils.saveImageFileToGallery(this,file, id, extension);
    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    mediaScanIntent.setData(fileUri);
    sendBroadcast(mediaScanIntent);
    AppUtils.showCustomToast(this,getString(StringIds.stringSaved));
    // This must run before performShare: it points imageFile at the stored copy that the share
    // intents send.
    updateDownloadIcon();
    // A plain download ("download") only saves the file; every other target goes on to the share.
    if (!shareTarget.equals("download")) {
        performShare();
    }
}
    /**
     * Dispatches on shareTarget. The three package cases set that package on an ACTION_SEND intent
     * so that only that app can receive it; if the app is missing, startActivity throws and the
     * catch shows the failure toast. "share" goes through a chooser instead, and empty or
     * "download" falls to default and does nothing.
     */
    public void performShare() {
        String packageName;
        packageName = shareTarget;


        switch (packageName) {
            case "com.facebook.katana":
                try {
                    Intent facebookIntent = new Intent("android.intent.action.SEND");
                    facebookIntent.setType("image/gif");
                    facebookIntent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), imageFile));
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this,getString(StringIds.stringShareFailed));
                    return;
                }
            case "com.instagram.android":
                try {
                    Intent instagramIntent = new Intent("android.intent.action.SEND");
                    instagramIntent.setType("image/gif");
                    instagramIntent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), imageFile));
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this,getString(StringIds.stringShareFailed));
                    return;
                }
            case "com.whatsapp":
                try {
                    Intent whatsAppIntent = new Intent("android.intent.action.SEND");
                    whatsAppIntent.setType("image/gif");
                    whatsAppIntent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), imageFile));
                    whatsAppIntent.setPackage("com.whatsapp");
                    startActivity(whatsAppIntent);
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this,getString(StringIds.stringShareFailed));
                    return;
                }
            case "edit":
              // An interstitial is shown first. The editor opens only from onAdClosed and is
              // passed the file URI and isFromBlend=true; a failed ad only dismisses the loading
              // dialog.
              InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
                  @Override
                  public void onAdFailed() {
                      AppUtils.dismissLoadingDialog();
                  }

                  @Override
                  public void onAdLoading() {
                      AppUtils.showLoadingDialog(ImageViewActivity.this, 3);
                  }

                  @Override
                  public void onAdReady(InterstitialAd interstitialAd) {
                      AppUtils.dismissLoadingDialog();
                  }

                  @Override
                  public void onAdClosed() {
                      Intent intent = new Intent(ImageViewActivity.this, MainActivity.class);

                      intent.putExtra("imageUri", AppUtils.getFileUri(ImageViewActivity.this, imageFile));
                      intent.putExtra("isFromBlend", true);
                      startActivity(intent);
                  }
              }, true, true);

                return;
            case "share":
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra("android.intent.extra.STREAM", AppUtils.getFileUri(getApplicationContext(), imageFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Images"));
                    return;
                } catch (Exception e) {
                    AppUtils.showCustomToast(this,getString(StringIds.stringShareFailed));
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is handed to the interstitial manager; other results stop at
        // super.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityImageView);
        TextView toolbarTitle = (TextView) findViewById(ViewIds.toolbarTitle);
        toolbarTitle.setText(StringIds.stringTitle);
        View toolbarBackButton = findViewById(ViewIds.toolbarBack);
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressedCallback.handleOnBackPressed();
            }
        });
        viewPager = findViewById(ViewIds.imagePager);
        adContainer = findViewById(ViewIds.bannerContainer);
        shimmerLayout = findViewById(ViewIds.bannerShimmer);
        Bundle intentExtras = getIntent().getExtras();
        // "Data" must hold a serializable list of Category items, and "position" picks the first
        // page.
        categories = (ArrayList) intentExtras.getSerializable("Data");
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this.getApplicationContext(), categories);
        this.viewPager.setAdapter(pagerAdapter);
        // The start page is set before the page listener is added, so onPageSelected does not fire
        // for it; updateDownloadIcon is called explicitly below for that page instead.
        this.viewPager.setCurrentItem(intentExtras.getInt("position"));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }


            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // A pending action belongs to the old page, so it is cleared, and the icon is
                // recomputed for the new page's file.
                shareTarget = "";
                updateDownloadIcon();
            }
        });
        ImageView shareWhatsApp = (ImageView) findViewById(ViewIds.shareWhatsApp);
        ImageView shareInstagram = (ImageView) findViewById(ViewIds.shareInstagram);
        ImageView shareFacebook = (ImageView) findViewById(ViewIds.shareFacebook);
        ImageView shareAll = (ImageView) findViewById(ViewIds.shareMore);
        ImageView share  = findViewById(ViewIds.editImage);
        share.setVisibility(View.VISIBLE);
        downloadButton = (ImageView) findViewById(ViewIds.downloadImage);
        updateDownloadIcon();
        this.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag set by updateDownloadIcon holds the state. "downloaded" opens the saved
                // file in a viewer with read permission granted on its URI. Otherwise a download
                // runs only while MyApplication.isAdShowing is true, and a toast is shown when it
                // is false.
                if (downloadButton.getTag().equals("downloaded")) {
                    try {

                        Intent intent = new Intent("android.intent.action.VIEW", AppUtils.getFileUri(getApplicationContext(), imageFile));
                        intent.setDataAndType(AppUtils.getFileUri(getApplicationContext(), imageFile), "image/gif");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        AppUtils.showCustomToast(ImageViewActivity.this,getString(StringIds.stringShareFailed));
                    }
                } else if (MyApplication.isAdShowing){
                    // Marks the request as save-only so that onDownloadComplete skips
                    // performShare.
                    shareTarget = "download";
                    loadImage(((Category )categories.get(ImageViewActivity.this.viewPager.getCurrentItem())).getUrl());
                } else {
                    AppUtils.showCustomToast(ImageViewActivity.this, getString(StringIds.stringDownloadUnavailable));
                }

            }
        });

        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("com.whatsapp");
            }
        });
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("com.facebook.katana");
            }
        });
        shareInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("com.instagram.android");
            }
        });
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("share");
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("edit");
            }
        });
        // The banner loads only when ads are not disabled and the remote flag
        // is_display_banner_ads is true; in every other case both the shimmer and the container
        // are hidden.
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("is_display_banner_ads")) {
                loadBannerAd();
            } else {
                shimmerLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        } else {
            shimmerLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);

        }
        // Back finishes with RESULT_OK. The toolbar back button calls this same callback, so both
        // paths return the same result.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_OK);
                finish();

            }

        };

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        AppUtils.logEvent("Images_selection_view","Images");

    }

    @Override
    protected void onDestroy() {
        this.shareTarget = "";
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without setting a result, unlike the back callback.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps isDownloaded, the button tag and the icon in step with the stored file for the current
     * page; the tag string is what the download button's click handler checks.
     */
    public void updateDownloadIcon() {
        if (isImageDownloaded()){
            isDownloaded = true;
            this.downloadButton.setImageResource(DrawableRes.iconDownloaded);
            this.downloadButton.setTag("downloaded");
        } else {
            isDownloaded = false;
            this.downloadButton.setTag("Remain");
            this.downloadButton.setImageResource(DrawableRes.iconRemain);
        }
    }

    /**
     * Each page is an inflated itemImagePager view whose root must be a RelativeLayout, because
     * destroyItem casts to it. The view itself is returned as the page key, so isViewFromObject
     * compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        ArrayList items;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(container.getContext()).inflate(LayoutIds.itemImagePager, container, false);
            Category item = (Category) items.get(position);
            View findViewById =  inflate.findViewById(ViewIds.pagerImage);
            // Glide.with(activity) ties each page load to this activity's lifecycle.
            Glide.with(ImageViewActivity.this)
                    .load(item.getUrl())

                    .listener(new RequestListener()
                    {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                            return false;
                        }

                        public boolean handleDrawableReady(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }

                        // Both listener methods return false, so Glide still completes its normal
                        // handling of the ImageView target.
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return handleDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }
                    })
                    .apply(AppUtils.createProgressDialogFragment())
                    .into((ImageView) findViewById);



            // The page must be in the container before it is returned, as PagerAdapter expects
            // from instantiateItem.
            container.addView(inflate);
            return inflate;

        }

        private ImagePagerAdapter(Context context, ArrayList list) {
            items = list;
        }
    }
}
