/*
 * Shows quote categories as tabs and each category's quotes as swipeable pages, with a profile
 * dialog where the user picks, crops and cuts out a photo. onCreate calls loadQuotesData, which
 * takes categories from the TemplatePrefs cache or from Firebase; setupCategoryTabs sorts them and
 * builds the tabs. Choosing a tab calls loadQuotesForCategory, which uses the per-category cache
 * or fetchQuotes, and setupQuotePager then shuffles the list into a fresh pager adapter. For the
 * profile photo, a gallery pick opens the crop dialog, onCropped runs the segmentation, and
 * saveCutImage writes the cutout PNG and records its path. The shared fields quotes, categories,
 * catId and pendingCategory tie these asynchronous steps together.
 */
package com.ixberix.birthday.videomaker.quotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.cutout.BirthdayCutActivity;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import app.frames.EdgeToEdgeActivity;
import app.dialogs.ImageUrlCropDialog;

import imaging.BitmapUtils;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class QuotesListActivity extends EdgeToEdgeActivity implements ImageUrlCropDialog.UrlCropListener {
    /**
     * These three views belong to the most recently shown profile dialog; showProfileDialog
     * reassigns them, and they stay null until it first runs.
     */
    ImageView dialogCutImage;
    EditText usernameInput;
    ImageView dialogProfileImage;
    /**
     * Path of the last cropped image from onCropped; it is written to "profile_url" only when the
     * dialog's save button is pressed.
     */
    String profileUrl;

    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * The category most recently asked for; fetchQuotes callbacks compare their own category to it
     * by reference and drop results from older requests.
     */
    private QuotesCategoryModel pendingCategory;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TabLayout tabLayout;
    /**
     * Quotes of the category on screen; it is replaced whole by a cache load or fetch, and
     * setupQuotePager shuffles it in place.
     */
    private ArrayList quotes;
    private ArrayList categories;
    private LinearLayout adContainer;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Screen height; with pageWidth it is computed once in onCreate and handed to every page
     * fragment (pageWidth also sizes the crop dialog).
     */
    private int pageHeight;
    private OnBackPressedCallback backCallback;
    /**
     * cat_id of the category last shown, kept so the pager can be rebuilt after the profile is
     * saved and passed to each fragment.
     */
    private String catId = "";
    private ImageView profileImageView;
    /**
     * Posted 500 ms after onCreate to open the profile dialog when no photo is saved; removed in
     * onDestroy.
     */
    private Runnable profileCheckRunnable;
    final Handler handler = new Handler();
    private int pageWidth;

    private ActivityResultLauncher<Intent> cutLauncher;
    private ActivityResultLauncher<Intent> purchaseLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;

    /**
     * singleUse("case5") makes the showcase library remember this id, so the tutorial over the
     * profile button appears only the first time.
     */
    private void showTutorial() {
        new MaterialShowcaseView.Builder(this)
                .setTitleText(getResources().getString(StringIds.profileTutorialTitle))
                .setContentText(getResources().getString(StringIds.profileTutorialText))
                .setTarget(profileImageView)
                .setMaskColour(ColorRes.colorFirst)
                .singleUse("case5")
                .show();

    }

    private void showErrorToast() {
        AppUtils.dismissLoadingDialog();
        AppUtils.showCustomToast(this, getString(StringIds.segmentationFailed));
    }

    /**
     * Exceptions from stop are printed and swallowed so they do not escape the success or failure
     * callback that calls this.
     */
    private static void stopAnalyzer(MLImageSegmentationAnalyzer analyzer) {
        try {
            analyzer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always hides the progress bar; a null or empty list leaves the pager as it was. Otherwise it
     * shuffles the list, replaces the old page callback so callbacks do not pile up across calls,
     * and installs a new adapter starting at page 0.
     */
    private void setupQuotePager(String catId) {
        this.catId = catId;
        progressBar.setVisibility(View.GONE);
        if (quotes != null && quotes.size() > 0) {
            Collections.shuffle(quotes);
            if (pageChangeCallback != null) {
                this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            // Every override only calls super, so this callback adds no behaviour of its own.
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int i) {
                    super.onPageScrollStateChanged(i);
                }

                @Override
                public void onPageScrolled(int i, float f, int i2) {
                    super.onPageScrolled(i, f, i2);
                }

                @Override
                public void onPageSelected(int i) {
                    super.onPageSelected(i);
                }
            };
            this.viewPager.registerOnPageChangeCallback(pageChangeCallback);
            // The adapter keeps this list object, so a later reassignment of the quotes field does
            // not change an adapter already set.
            QuotesPagerAdapter adapter = new QuotesPagerAdapter(this, quotes);
            this.viewPager.setAdapter(adapter);
            this.viewPager.setCurrentItem(0);
        }
    }

    /**
     * A missing foreground goes to showErrorToast, which also dismisses the loading dialog, so the
     * dialog opened by segmentImage closes on both branches.
     */
    private void onSegmentationResult(MLImageSegmentation segmentation) {
        Bitmap bitmap = segmentation.getForeground();
        if (bitmap != null) {
            saveCutImage(BitmapUtils.prepareForeground(bitmap));
            AppUtils.dismissLoadingDialog();
        } else {
            showErrorToast();
        }
    }

    /**
     * When nothing has focus a throwaway View stands in, so getWindowToken is not called on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sorts ascending by order: orders 3 and 1 give 1, so the category with order 1 comes first;
     * equal orders give 0, and the trailing 0 of the nested ternary is never reached.
     */
    private static int compareByOrder(QuotesCategoryModel model1, QuotesCategoryModel model2) {
        if (model1.getOrder() == model2.getOrder()) {
            return 0;
        } else {
            return model1.getOrder() > model2.getOrder() ? 1 : model1.getOrder() < model2.getOrder() ? -1 : 0;
        }
    }

    /**
     * Retry restarts from the category level, which in turn reloads the first category's quotes.
     */
    private void onRetryClick(View view) {
        errorLayout.setVisibility(View.GONE);
        loadQuotesData();
    }

    private void onProfileClick(View view) {
        showProfileDialog();
    }

    /**
     * The cut activity hands its result back through BitmapCache under the key "CutCut"; only a
     * RESULT_OK return is taken.
     */
    private void onCutResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            saveCutImage(BitmapCache.getBitmap(("CutCut")));
        }
    }

    /**
     * After a successful purchase the banner area is hidden and the tabs are rebuilt, which
     * reloads the first category.
     */
    private void onPurchaseResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (this.adContainer != null) {
                this.shimmerLayout.setVisibility(View.GONE);
                this.adContainer.setVisibility(View.GONE);
            }
            setupCategoryTabs();
        }
    }

    /**
     * The gallery returns the chosen image as the string extra "imageUri"; the crop dialog's
     * result comes back in onCropped.
     */
    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            this.startCrop(result.getData().getStringExtra("imageUri"));
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * An empty username keeps the previously saved name. The toast depends only on the field
     * existing and a crop having happened, not on the text. Rebuilding the pager with catId
     * creates the pages again.
     */
    private void onSaveProfileClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        if (profileUrl != null) {
            AppPrefs.putString(this, "profile_url", profileUrl);
        }
        if (usernameInput != null && !usernameInput.getText().toString().equals("")) {
            AppPrefs.putString(this, "profile_username", usernameInput.getText().toString());
        }
        if (usernameInput != null && profileUrl != null) {
            AppUtils.showCustomToast(this, getString(StringIds.profileSaved));
        }
        setupQuotePager(catId);
        hideKeyboard(this);
    }

    /**
     * Picking from either the profile image or the cut image opens the same gallery, so both lead
     * through crop and segmentation and replace both pictures.
     */
    private void onPickImageClick(View view) {
        openGallery();
    }

    private void onPickCutImageClick(View view) {
        openGallery();
    }

    /**
     * The cut button is only visible when "profile_url" is non-empty (see showProfileDialog), so
     * from the dialog this path is set. The result arrives in onCutResult through cutLauncher.
     */
    private void onCutProfileClick(View view) {
        Intent intent = new Intent(getApplicationContext(), BirthdayCutActivity.class);
        intent.putExtra("imageUri", Uri.fromFile(new File(AppPrefs.getString(this, "profile_url"))).toString());
        intent.putExtra("isFromQuotes", true);
        cutLauncher.launch(intent);
    }

    /**
     * The shimmer placeholder runs until onBannerLoaded stops and hides it; the ad unit id comes
     * from the remote config key "banner".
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
     * Fetches when the stored "QUOTESDATE" is more than a day old or no category list is cached,
     * and reads the cache otherwise; a second visit the same day never touches the network.
     */
    private void loadQuotesData() {
        if (AppUtils.isOneDayPassed(this.getApplicationContext(), TemplatePrefs.getPreference(this.getApplicationContext(), "QUOTESDATE"))) {
            fetchCategories();
        } else if (TemplatePrefs.getObject(this.getApplicationContext(), "QUOTESDATA") == null) {
            fetchCategories();
        } else {
            loadCachedCategories();
        }
    }

    /**
     * Sorts the list in place by order, since the cached list is used as loaded. Tabs and the
     * listener are cleared first so a rebuild after a purchase does not duplicate them, and the
     * first category is then loaded.
     */
    private void setupCategoryTabs() {
        progressBar.setVisibility(View.GONE);

        if (categories != null && categories.size() > 0) {
            Collections.sort(categories, (o1, o2) -> compareByOrder((QuotesCategoryModel) o1, (QuotesCategoryModel) o2));
            // Built again after a purchase: the tabs and listener of the first build go first.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.removeAllTabs();


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Every tab built below has a custom view with a tabTitle, so getCustomView is
                    // non-null here; the size check before loading guards positions past the list.
                    TextView tabTextView = tab.getCustomView().findViewById(ViewIds.tabTitle);
                    tabTextView.setTextColor(QuotesListActivity.this.getResources().getColor(ColorRes.colorSixth));
                    tabTextView.setBackground(ContextCompat.getDrawable(QuotesListActivity.this, DrawableRes.tabSelectedBackground));

                    // Load quotes for this category
                    if (categories.size() > tab.getPosition()) {
                        loadQuotesForCategory((QuotesCategoryModel) categories.get(tab.getPosition()));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView tabTextView = tab.getCustomView().findViewById(ViewIds.tabTitle);
                    tabTextView.setTextColor(QuotesListActivity.this.getResources().getColor(ColorRes.colorSecond));
                    tabTextView.setBackground(null);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // No action needed
                }
            });


            // Add all categories as tabs
            for (int i = 0; i < categories.size(); i++) {
                View tabView = LayoutInflater.from(this).inflate(LayoutIds.quotesTabItem, null, false);

                TextView tabIcon = tabView.findViewById(ViewIds.tabTitle);
                SimpleDraweeView iconView = tabView.findViewById(ViewIds.tabIcon);
                // Set the category image and title
                iconView.setImageURI(((QuotesCategoryModel) categories.get(i)).getImage());
                // Each tab's title and image come from the category at the same index, which keeps
                // tab positions and list indexes aligned for onTabSelected.
                tabIcon.setText(((QuotesCategoryModel) categories.get(i)).getTitle());

                // Add the custom tab view to the TabLayout
                tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            }

            // Load quotes for first category by default
            loadQuotesForCategory((QuotesCategoryModel) categories.get(0));
        }
    }
    /**
     * pendingCategory is set before any load so that a fetch still running for another tab
     * discards its result. Cache keys get the cat_id as suffix: cat_id "7" uses "QUOTESDATE7" and
     * "QUOTESDATA7".
     */
    private void loadQuotesForCategory(QuotesCategoryModel category) {
        pendingCategory = category;
        // Check if we need to fetch new data or use cached data
        if (AppUtils.isOneDayPassed(this.getApplicationContext(),
                TemplatePrefs.getPreference(this.getApplicationContext(), "QUOTESDATE" + category.getCat_id()))) {
            fetchQuotes(category);
        } else if (TemplatePrefs.getObject(this.getApplicationContext(), "QUOTESDATA" + category.getCat_id()) == null) {
            fetchQuotes(category);
        } else {
            loadCachedQuotes(category);
        }
    }
    /**
     * The crop dialog is sized to pageWidth and reports back to this activity's onCropped.
     */
    private void startCrop(String imageUrl) {
        ImageUrlCropDialog.show(this, this, imageUrl, pageWidth);
    }

    private void openGallery() {
        Intent intent = new Intent(this, MyGalleryActivity.class);
        intent.putExtra("typeClick", -1);
        this.galleryLauncher.launch(intent);
    }

    /**
     * Shows the bitmap in the open dialog, then writes it as a PNG named from the current time
     * into the profile images folder, so each call makes a new file. The path is stored under
     * "cut_profile_url" only after the write succeeds; any exception is printed and leaves the
     * preference unchanged. PNG is lossless, so the quality value 100 is ignored.
     */
    private void saveCutImage(Bitmap bitmap) {
        if (this.dialogCutImage != null) {
            this.dialogCutImage.setImageBitmap(bitmap);
        }

        File imageFile = new File(
                MyApplication.getInstance().getProfileImagesDir(),
                "_" + System.currentTimeMillis() + ".png"
        );

        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                outputStream.close();
            }

            AppPrefs.putString(this, "cut_profile_url", imageFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a loading dialog and runs the segmentation asynchronously. A result with a foreground
     * goes to saveCutImage, and a null result, missing foreground or failure shows the error
     * toast; the loading dialog is dismissed on every path.
     */
    private void segmentImage(Bitmap bitmap) {
        AppUtils.showLoadingDialog(this, 1);
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();

        // A new analyzer is made for each image; the callbacks capture this local so they can stop
        // it once the result is handled.
        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        analyzer
                .asyncAnalyseFrame(new MLFrame.Creator().setBitmap(bitmap).create())
                .addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                    @Override
                    public void onSuccess(MLImageSegmentation result) {
                        if (result != null) {
                            onSegmentationResult(result);
                        } else {
                            showErrorToast();
                        }
                        stopAnalyzer(analyzer);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showErrorToast();
                        stopAnalyzer(analyzer);
                    }
                });
    }

    /**
     * loadQuotesData only calls this when the cached object exists; an empty cached list builds no
     * tabs.
     */
    private void loadCachedCategories() {
        categories = (ArrayList) TemplatePrefs.getObject(this.getApplicationContext(), "QUOTESDATA");

        if (categories != null && categories.size() >= 1) {
            setupCategoryTabs();
        }
    }
    /**
     * The cached list is used only when non-empty; otherwise the pager keeps its previous pages.
     */
    private void loadCachedQuotes(QuotesCategoryModel category) {
        quotes = (ArrayList) TemplatePrefs.getObject(this.getApplicationContext(), "QUOTESDATA" + category.getCat_id());

        if (quotes != null && quotes.size() >= 1) {
            setupQuotePager(category.getCat_id());
        }
    }

    /**
     * The purchase screen's result is handled by onPurchaseResult.
     */
    public void openPurchase() {
        Intent intent = new Intent(this, AppPurchaseActivity.class);
        this.purchaseLauncher.launch(intent);
    }

    /**
     * A single read of "Quotes/Category" ordered by the "order" child. An empty result caches
     * nothing and leaves the progress bar visible; onCancelled shows the error layout. Without a
     * network, the error layout with a retry button is shown.
     */
    public void fetchCategories() {
        Context applicationContext = this.getApplicationContext();
        Objects.requireNonNull(applicationContext);
        if (AppUtils.isNetworkConnected(applicationContext)) {
            progressBar.setVisibility(View.VISIBLE);

            MyApplication.databaseReference.child("Quotes/Category")
                    .orderByChild("order")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The field is replaced only when data arrives, so until then the
                            // previous categories stay in use.
                            categories = new ArrayList<>();

                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                QuotesCategoryModel category = child.getValue(QuotesCategoryModel.class);
                                categories.add(category);
                            }

                            if (categories.size() >= 1) {
                                // The list and today's date are stored together, so loadQuotesData
                                // serves this cache until a day has passed.
                                TemplatePrefs.putObject(QuotesListActivity.this.getApplicationContext(), "QUOTESDATA", categories);
                                TemplatePrefs.putPreference(QuotesListActivity.this.getApplicationContext(), "QUOTESDATE", AppUtils.currentDateString());
                                setupCategoryTabs();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            showErrorLayout();
                        }
                    });
        } else {
            showErrorLayout();
        }
    }
    /**
     * Same single-read pattern as fetchCategories, on "Quotes/<cat_id>". Only a non-empty result
     * is cached with its date and shown; an empty one leaves the progress bar visible and the
     * pager unchanged.
     */
    public void fetchQuotes(QuotesCategoryModel category) {
        Context applicationContext = this.getApplicationContext();
        Objects.requireNonNull(applicationContext);
        if (AppUtils.isNetworkConnected(applicationContext)) {
            progressBar.setVisibility(View.VISIBLE);

            MyApplication.databaseReference.child("Quotes/" + category.getCat_id())
                    .orderByChild("order")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Example: the user taps tab A and then tab B before A's data returns;
                            // pendingCategory is now B, so A's result is dropped. onCancelled has
                            // no such check.
                            if (category != pendingCategory) {
                                return;
                            }
                            quotes = new ArrayList<>();

                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                QuotesModel quote = child.getValue(QuotesModel.class);
                                quotes.add(quote);
                            }

                            if (quotes.size() >= 1) {
                                TemplatePrefs.putObject(QuotesListActivity.this.getApplicationContext(), "QUOTESDATA" + category.getCat_id(), quotes);
                                TemplatePrefs.putPreference(QuotesListActivity.this.getApplicationContext(), "QUOTESDATE" + category.getCat_id(), AppUtils.currentDateString());
                                setupQuotePager(category.getCat_id());
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            showErrorLayout();
                        }
                    });
        } else {
            showErrorLayout();
        }
    }

    /**
     * The error layout holds the retry button handled by onRetryClick.
     */
    public void showErrorLayout() {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Builds a new dialog on each call and points the shared dialog fields at its views. The cut
     * button appears only when a profile photo is saved, and saved values fill the photo, cutout
     * and name. The transparent window background lets the layout draw its own shape.
     */
    public void showProfileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.profileDialog, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView closeBtn = dialogView.findViewById(ViewIds.closeButton);
        ImageView cutBtn = dialogView.findViewById(ViewIds.cutButton);
        dialogProfileImage = dialogView.findViewById(ViewIds.profileImage);
        dialogCutImage = dialogView.findViewById(ViewIds.cutImage);
        usernameInput = dialogView.findViewById(ViewIds.usernameInput);
        LinearLayout saveBtn = dialogView.findViewById(ViewIds.saveButton);

        cutBtn.setVisibility(View.GONE);
        if (!AppPrefs.getString(this, "profile_url").equals("")) {
            cutBtn.setVisibility(View.VISIBLE);
            Glide.with(this).load(AppPrefs.getString(this, "profile_url")).apply(RequestOptions.circleCropTransform()).into(dialogProfileImage);
        }
        if (!AppPrefs.getString(this, "cut_profile_url").equals("")) {

            Glide.with(this).load(AppPrefs.getString(this, "cut_profile_url")).into(dialogCutImage);
        }
        if (!AppPrefs.getString(this, "profile_username").equals("")) {

            usernameInput.setText(AppPrefs.getString(this, "profile_username"));
        }

        saveBtn.setOnClickListener((View v) -> onSaveProfileClick(dialog, v));
        dialogProfileImage.setOnClickListener((View v) -> onPickImageClick(v));
        dialogCutImage.setOnClickListener((View v) -> onPickCutImageClick(v));
        cutBtn.setOnClickListener((View v) -> onCutProfileClick(v));

        closeBtn.setOnClickListener((View v) -> dismissDialog(dialog, v));

        dialog.show();
    }
    /**
     * Request codes 2024 and 2025 are forwarded to the interstitial and rewarded ad managers; any
     * other code goes only to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2025) { // Rewarded request code
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Views are looked up before loadQuotesData, because the cache path touches the progress bar,
     * tabs and pager at once. The result launchers are registered here because
     * registerForActivityResult must run before the activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityQuotesList);
        // pageWidth is the screen width less one dimension: a 1080 px wide screen with a 20 px
        // dimension gives 1060.
        this.pageHeight = getResources().getDisplayMetrics().heightPixels;
        this.pageWidth = getResources().getDisplayMetrics().widthPixels -
                ((int) this.getResources().getDimension(DimenRes.dimenTenth));

        TextView toolbarTitle = findViewById(ViewIds.toolbarTitle);
        this.profileImageView = findViewById(ViewIds.profileButton);
        toolbarTitle.setText(this.getResources().getString(StringIds.quotesTitle));

        View backBtn = findViewById(ViewIds.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through the same callback as system back, so both
                // take the interstitial path.
                backCallback.handleOnBackPressed();
            }
        });
        adContainer = (LinearLayout) findViewById(ViewIds.adContainer);
        shimmerLayout = (ShimmerFrameLayout) findViewById(ViewIds.shimmerLayout);
        viewPager = findViewById(ViewIds.viewPager);
        progressBar = findViewById(ViewIds.progressBar);
        errorLayout = findViewById(ViewIds.errorLayout);
        View retryButton = findViewById(ViewIds.retryButton);
        tabLayout = findViewById(ViewIds.tabLayout);

        loadQuotesData();

        retryButton.setOnClickListener(v -> onRetryClick(v));
        this.profileImageView.setOnClickListener(v -> onProfileClick(v));


        if (!AppPrefs.getString(this, "profile_url").equals("")) {
            Glide.with(this).load(AppPrefs.getString(this, "profile_url")).apply(RequestOptions.circleCropTransform()).into(profileImageView);
        }
        if (!MyApplication.adsDisabled) {
            loadBannerAd();
        } else {
            this.shimmerLayout.setVisibility(View.GONE);
            this.adContainer.setVisibility(View.GONE);
        }

        this.cutLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            this.onCutResult(result);
        });

        showTutorial();
        this.purchaseLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            this.onPurchaseResult(result);
        });

        this.galleryLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            this.onGalleryResult(result);
        });
        // In this listener the activity finishes only from onAdClosed; after onAdFailed the
        // loading dialog is dismissed and the screen stays open.
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                InterstitialAdManager.getInstance().show(QuotesListActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(QuotesListActivity.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        AppUtils.dismissLoadingDialog();
                        finish();
                    }


                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }
                }, false, false);
            }
        };

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is dropped when it is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        profileCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && AppPrefs.getString(QuotesListActivity.this, "profile_url").equals("")) {
                    profileImageView.performClick();
                }
            }
        };
        // If no profile photo is saved, the dialog opens by itself half a second after launch;
        // isFinishing stops it if the user is already leaving.
        handler.postDelayed(profileCheckRunnable, 500);

        AppUtils.logEvent("Cards_list_view", "Cards");
    }

    /**
     * Removing the runnable keeps a pending profile check from firing after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(profileCheckRunnable);
        }
    }
    /**
     * profileUrl is set even when decoding fails or no dialog has been shown; in those cases the
     * preview and segmentation are skipped, but saving still records the path.
     */
    @Override
    public void onCropped(String imagePath) {
        profileUrl = imagePath;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null && dialogProfileImage != null) {
            Glide.with(this).load(bitmap).apply(RequestOptions.circleCropTransform()).into(dialogProfileImage);
            segmentImage(bitmap);
        }
    }

    /**
     * FragmentStateAdapter creates page fragments on demand. Each one reads pageWidth, pageHeight
     * and catId from the activity at the moment it is created, while the item count comes from the
     * list given to the constructor.
     */
    private class QuotesPagerAdapter extends FragmentStateAdapter {
        private List quotes;

        private QuotesPagerAdapter(FragmentActivity fragmentActivity, List quotes) {
            super(fragmentActivity);
            this.quotes = quotes;
        }

        @Override
        public Fragment createFragment(int position) {
            return QuotesImageFragment.newInstance((QuotesModel) this.quotes.get(position), QuotesListActivity.this.pageWidth,
                    QuotesListActivity.this.pageHeight, QuotesListActivity.this.catId);
        }

        @Override
        public int getItemCount() {
            return this.quotes.size();
        }
    }
}
