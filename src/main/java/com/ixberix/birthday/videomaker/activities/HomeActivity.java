/*
 * Home screen that sends taps on feature tiles to other screens, holding some of them behind photo
 * or storage permission and interstitial ads, and that runs banner and native ad placement, in-app
 * updates, rating prompts and the exit sheet. onClick sets up the application's cache directories
 * on the first tap, maps the tapped view to a numeric selectedCategory, and then either opens a
 * screen at once (category -1) or checks permissions and calls handleCategorySelection, which
 * reads that shared field. Permission answers come back through onRequestPermissionsResult or the
 * settings launcher callback, and both resume the same dispatch with the stored category. onCreate
 * registers the result launchers, reads remote config flags to show or hide sections, and starts
 * the notification-permission, update and rating flows. onResume reloads ads and applies a pending
 * locale change by recreating the activity.
 */
package com.ixberix.birthday.videomaker.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixberix.birthday.videomaker.AdsListActivity;
import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.ImageFragment;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import hotchemi.android.rate.AppRate;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.NativeAdFragment;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.ImageListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.QuotesListActivityIMG;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.inapppurchase.BillingClientLifeCycle;
import com.ixberix.birthday.videomaker.inapppurchase.PurchaseInfoActivity;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.phototemplate.PhotoTemplateMainActivity;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.phototemplate.TemplateSelectionActivity;
import com.ixberix.birthday.videomaker.quotes.QuotesListActivity;
import com.ixberix.birthday.videomaker.reminder.activity.ActivityReminderList;
import com.ixberix.birthday.videomaker.reminder.activity.AgeCalculatorActivity;
import com.ixberix.birthday.videomaker.template.TemplateMainActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.ixberix.birthday.videomaker.ultil.FitBitmapTransformation;
import com.ixberix.birthday.videomaker.ultil.WrapContentHeightViewPager;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;

import app.ui.binding.MainScreenBinding;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Drives the exit bottom sheet. onCreate creates it from bottomSheetLayout and hides it, so it
     * is null until onCreate reaches that step, and every exit-sheet handler relies on that.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetLayout;
    /**
     * Opens this app's system details page from the permission dialog. Its result is not read; the
     * callback only rechecks media permissions in onMediaPermissionResult. It is registered near
     * the end of onCreate.
     */
    private ActivityResultLauncher settingsLauncher;

    /**
     * Created in initAppUpdate and null before then, which is why onDestroy checks it before
     * unregistering the install listener.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Last value from the custom rate dialog's star bar, cut to an int. The rate button reads it
     * to choose between the store path and a dismissal. It starts at zero, so pressing the button
     * without touching the bar takes the zero-star dismissal path.
     */
    int ratingStars = 0;
    /**
     * Shared between onClick, handleCategorySelection, openGallery and the analytics bundles. A
     * value of -1 means the tile was handled directly in onClick; positive values are resolved
     * later, possibly after a permission round trip, so the value must survive until that callback
     * arrives.
     */
    private int selectedCategory = 0; // Selected category for processing
    /**
     * Checked on back press. It is cleared only after the exit toast is shown (ads disabled), so
     * the next back press then finishes the activity.
     */
    private boolean showExitHint = true; // Show exit message

    private BillingClientLifeCycle billingLifeCycle;
    /**
     * Confetti managers started by the confetti tile. Each new tap terminates and clears the
     * earlier ones before a new one is added.
     */
    private final List pendingItems = new ArrayList<>();
    /**
     * Set in onResume just before recreate(), and cleared in onPause and at the end of onResume.
     * onCreate tests it before it schedules the purchase prompt.
     */
    private boolean recreating = false;
    /**
     * Guards initStoragePaths so the cache directories are set up on the first tile tap only, once
     * per activity instance.
     */
    private boolean initialized = false;
    private WrapContentHeightViewPager homeBannerPager;
    private HomePagerAdapter pagerAdapter;
    /**
     * The delayed banner retry that loadBanner posts. It is kept so that a newer retry, or
     * onDestroy, can remove it from the handler before it runs.
     */
    private Runnable hideBannerRunnable;
    /**
     * Stub for the home banner pager. It is inflated in onCreate only when the home banner flag is
     * on, and hidden otherwise.
     */
    private ViewStub bannerStub;
    private ActivityResultLauncher notificationPermissionLauncher;
    /**
     * One-shot guards. Only the first native ad result adds a page to the home pager, and only the
     * first exit-sheet result fills the exit ad slot.
     */
    boolean nativeAdPending = true, exitNativeAdPending = true;
    /**
     * Registered only after the flexible update flow returns RESULT_OK, and unregistered in
     * onDestroy. On a DOWNLOADED state it shows the restart snackbar.
     */
    InstallStateUpdatedListener installStateListener = state -> onInstallStateChanged(state);
    /**
     * Registered in onCreate and passed to startUpdateFlowForResult by startUpdate. It has to
     * exist before initAppUpdate's query succeeds.
     */
    private ActivityResultLauncher updateLauncher;

    //InApp Purchase
    private ActivityResultLauncher purchaseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onUpdateResult(result));
    /**
     * Inflated in onCreate before any view access. Every binding use in this class assumes
     * onCreate has already run.
     */
    private MainScreenBinding binding;

    /**
     * Pager adapter over a list of fragments that can grow. Pages are appended at runtime, and the
     * constructor passes a behavior flag of 1 to FragmentPagerAdapter.
     */
    public static class HomePagerAdapter extends FragmentPagerAdapter {
        List fragments = new ArrayList<>();

        @Override
        public int getCount() {
            return fragments.size();
        }

        HomePagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // The list is raw, so a cast is needed. It only ever holds the fragments passed to
            // addFragment.
            return (Fragment) fragments.get(position);
        }

        /**
         * Appends a page and notifies the pager so getCount picks up the new size. setupHomePager
         * adds ImageFragment as page 0, so a native ad page added later lands at index 1, which is
         * why loadNativeAds moves to item 1.
         */
        void addFragment(Fragment fragment) {
            if (fragments != null) {
                fragments.add(fragment);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Logs a select_content analytics event with the current selectedCategory as item id and the
     * target screen's simple class name as item name, then starts the screen. The event is skipped
     * when the application-level analytics instance is null, and navigation goes ahead either way.
     * The other open methods below use the same bundle layout.
     */
    void openStudioVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StudioVideoActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;
        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, StudioVideoActivity.class));
    }

    void openTemplateMain() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TemplateMainActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, TemplateMainActivity.class));
    }

    /**
     * Indefinite snackbar anchored on frameOne that stays until the user acts. Its restart action
     * calls completeUpdate through onSnackbarAction. It is reached from onUpdateStatus when a
     * download already finished earlier, and from the install listener.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(binding.frameOne, StringIds.updateDownloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getResources().getString(StringIds.restart), this::onSnackbarAction);
        snackbar.setActionTextColor(getResources().getColor(ColorRes.snackbarAction));
        snackbar.show();
    }

    void openQuotesImage() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, QuotesListActivityIMG.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, QuotesListActivityIMG.class));
    }

    /**
     * Sends plain text made of the share message, a newline and a store link built from this
     * package name. The intent is started directly, without a chooser.
     */
    void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.shareMessage) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Custom permission dialog. The settings action opens this app's details page through
     * settingsLauncher, so coming back rechecks the permissions and can resume the pending
     * category. The not-now action only dismisses.
     */
    private void showPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(LayoutIds.permissionDialog, null);

        builder.setView(dialogLayout);

        final AlertDialog dialog = builder.create();

        TextView txtNotNow = dialogLayout.findViewById(ViewIds.permissionNotNow);
        SpannableString spans = new SpannableString(getResources().getString(StringIds.permissionNotNow));
        // The underline covers the whole string, from index 0 to its length.
        spans.setSpan(new UnderlineSpan(), 0, spans.length(), 0);
        txtNotNow.setText(spans);
        TextView txtSettings = dialogLayout.findViewById(ViewIds.permissionSettings);

        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txtSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                i.setData(uri);

                settingsLauncher.launch(i);
            }
        });

        txtNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only results carrying request code 2024 go on to the interstitial manager. All other codes
     * stop after the superclass handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The cache directories are set before any branch below can start a screen that reads
        // them.
        if (!initialized) {
            initStoragePaths();
            initialized = true;
        }

        // Maps the tapped view to a category. Tiles that navigate straight away get -1, and the
        // rest get a number that handleCategorySelection reads later. For example, the edit tile
        // sets 4, which later becomes openGallery(1), and the photo video tile sets 1, which opens
        // the gallery with a limit of 20 or 50.
        if (view.getId() == ViewIds.photoVideo) {
            AppUtils.logEvent("PhotoVideo_Click", "PhotoVideo");
            selectedCategory = 1;
        } else if (view.getId() == ViewIds.videoTemplates) {
            AppUtils.logEvent("VideoTemplates_Click", "VideoTemplates");
            selectedCategory = 2;
        } else if (view.getId() == ViewIds.photoTemplates) {
            AppUtils.logEvent("PhotoTemplates_Click", "PhotoTemplates");
            selectedCategory = 3;
        } else if (view.getId() == ViewIds.edit) {
            AppUtils.logEvent("Edit_Click", "Edit");
            selectedCategory = 4;
        } else if (view.getId() == ViewIds.moreFeatures) {
            AppUtils.logEvent("MoreFeatures_Click", "MoreFeatures");
            selectedCategory = 5;
        } else if (view.getId() == ViewIds.frame) {
            AppUtils.logEvent("Frame_Click", "Frame");
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.reminder) {
            AppUtils.logEvent("Reminder_Click", "Reminder");
            selectedCategory = 8;
        } else if (view.getId() == ViewIds.quotes) {
            AppUtils.logEvent("Quotes_Click", "Quotes");
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.gif) {
            AppUtils.logEvent("Gif_Click", "Gif");
            selectedCategory = 10;
        } else if (view.getId() == ViewIds.images) {
            AppUtils.logEvent("Images_Click", "Images");
            selectedCategory = 11;
        } else if (view.getId() == ViewIds.music) {
            AppUtils.logEvent("Music_Click", "Music");
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.myCreation) {
            AppUtils.logEvent("MyCreation_Click", "MyCreation");
            selectedCategory = 13;
        } else if (view.getId() == ViewIds.ageCalculator) {
            AppUtils.logEvent("AgeCalculator_Click", "AgeCalculator");
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.adsList) {
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.share) {
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.cards) {
            AppUtils.logEvent("Cards_Click", "Cards");
            selectedCategory = 7;
        } else if (view.getId() == ViewIds.premium) { // InApp Purchase
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.confetti) {
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.game) {
            AppUtils.logEvent("Game_Click", "Game");
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.monthDialog) {
            selectedCategory = -1;
        } else if (view.getId() == ViewIds.settings) {
            selectedCategory = -1;
        }

        // Direct tiles. None of them goes through the photo permission check, and each is matched
        // again by view id because the category alone (-1) does not say which one was tapped.
        if (selectedCategory == -1) {

            if (view.getId() == ViewIds.frame) {
                openFrameMain();
            } else if (view.getId() == ViewIds.adsList) {
                startActivity(new Intent(this, AdsListActivity.class));
            } else if (view.getId() == ViewIds.ageCalculator) {
                openAgeCalculator();
            } else if (view.getId() == ViewIds.settings) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            } else if (view.getId() == ViewIds.quotes) {
                openQuotesImage();
            } else if (view.getId() == ViewIds.music) {
                openMusic();
            } else if (view.getId() == ViewIds.share) {
                shareApp();
            } else if (view.getId() == ViewIds.premium) { // InApp Purchase
                if (MyApplication.adsDisabled) {
                    startActivity(new Intent(this, PurchaseInfoActivity.class));
                } else {
                    purchaseLauncher.launch(new Intent(this, AppPurchaseActivity.class));
                }
            } else if (view.getId() == ViewIds.confetti) {
                // Stops any confetti still running from an earlier tap, so repeated taps do not
                // stack effects.
                if (pendingItems != null) {
                    for (ConfettiManager item : (List<ConfettiManager>) pendingItems) {
                        item.terminate();
                    }
                    pendingItems.clear();
                }

                // Copies the first 15 palette entries into the array used for the confetti.
                // createColorPalette must return at least 15 colors, or get throws
                // IndexOutOfBoundsException.
                final int[] colors = new int[15];
                ArrayList<Integer> rainbowColors = MyApplication.getInstance().createColorPalette();

                for (int i = 0; i < 15; i++) {
                    colors[i] = rainbowColors.get(i);
                }

                // The confetti starts only in onAdClosed, after the ad flow ends. The loading
                // dialog is shown while an ad loads and dismissed when it is ready or fails.
                InterstitialAdManager.getInstance().show(HomeActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(HomeActivity.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        if (pendingItems != null) {
                            final ConfettiManager confettiItem = CommonConfetti.rainingConfetti(binding.frameTwo, colors).oneShot();
                            pendingItems.add(confettiItem);
                        }
                    }
                }, true, true);
            } else if (view.getId() == ViewIds.game) {
                // Hands the redirect_url remote config value to AppUtils.openMoreGames.
                AppUtils.openMoreGames(this, MyApplication.remoteConfig.getString("redirect_url"));
            } else if (view.getId() == ViewIds.monthDialog && MyApplication.remoteConfig.getBoolean("home_month_dialog")) {
                loadBirthTemplateBanner();
            }

        } else {
            // Categorized tiles reset the video-show flags, initialize template preferences and,
            // unless ads are disabled, preload an interstitial before any screen opens.
            TemplatePrefs.initPreferences(this);
            AppPrefs.putBoolean(getApplicationContext(), "is_video_show", false);
            AppPrefs.putBoolean(getApplicationContext(), "is_video_show_Vide", false);

            TemplatePrefs.initPreferences(this);

            if (!MyApplication.adsDisabled)
                InterstitialAdManager.getInstance().loadAdIfNeeded((Activity) HomeActivity.this);

            // isAdShowing is set to true once the photo permissions are confirmed, so later taps
            // in the same process skip the permission check and go straight to dispatch.
            if (MyApplication.isAdShowing)
                handleCategorySelection();
            else {
                // After the user has denied the permission once, it is not requested again from
                // here. Storage preparation still runs, and it checks the permission itself on
                // versions before Android 13, and the category opens anyway.
                if (AppPrefs.getBoolean(this, "UserDenyPermission", false)) {
                    prepareStorage();
                    handleCategorySelection();
                } else {
                    // checkPhotoPermissions returns false when it had to ask. In that case
                    // dispatch continues later in onRequestPermissionsResult with the same
                    // selectedCategory.
                    if (checkPhotoPermissions()) {
                        MyApplication.isAdShowing = true;
                        handleCategorySelection();
                    }
                }
            }
        }
    }

    /**
     * Logs the analytics event, then runs the interstitial flow. The music screen starts only from
     * onAdClosed, so the ad manager's callbacks decide when navigation happens. The loading dialog
     * covers the wait and is dismissed on ready or failure.
     */
    private void openMusic() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, MusicActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        InterstitialAdManager.getInstance().show(HomeActivity.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(HomeActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                startActivity(new Intent(HomeActivity.this, MusicActivity.class));
            }
        }, true, false);
    }

    /**
     * The answer is ignored. Granted or not, the flow continues to the month dialog check.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        showMonthDialogIfNeeded();
    }

    /**
     * Asks for notification permission on Android 13 and later. Every path ends in
     * showMonthDialogIfNeeded: directly when already granted, through the explanation sheet's deny
     * button, or through the launcher's result callback. Older versions have no runtime permission
     * for this and go straight on.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                showMonthDialogIfNeeded();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationPermissionSheet();
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            showMonthDialogIfNeeded();
        }
    }

    // Loads the exit sheet's native ad, falling back to a dynamic ad when failed_native_ads_start is set
    private void loadExitNativeAd(final LinearLayout nativeAdLayout) {
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                // The fallback applies only while the remote flag is on, and only once, because
                // exitNativeAdPending is cleared before the dynamic ad is shown.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (exitNativeAdPending) {
                        exitNativeAdPending = false;
                        NativeAdManager.getInstance().showDynamicAd(nativeAdLayout, HomeActivity.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                // A successful load also clears the flag, so a later failure callback cannot
                // replace the loaded ad with the dynamic fallback.
                exitNativeAdPending = false;
                NativeAdManager.getInstance().populateNativeAd(nativeAd, nativeAdLayout, HomeActivity.this);
            }
        }, false);
    }

    /**
     * Shows the monthly template promo for the first category in the list only. A null or empty
     * list shows nothing. The first entry supplies both the preview image and the extra passed to
     * the template selection screen.
     */
    private void showBirthTemplateDialog(final ArrayList<BirthTemplateCategory> categoryBackgroundList) {
        if (categoryBackgroundList != null && categoryBackgroundList.size() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(LayoutIds.birthTemplateDialog, null);

            builder.setView(dialogLayout);

            final AlertDialog dialog = builder.create();

            final ImageView ivSingleBackground = dialogLayout.findViewById(ViewIds.templateBackground);
            final ProgressBar loader = dialogLayout.findViewById(ViewIds.templateLoader);

            // The preview height is half the screen width plus a fixed extra dimension. For
            // example, a 1080 px wide screen with a 120 px extra gives 540 + 120 = 660 px, and the
            // same size is passed to the fit transformation.
            int viewWidth = getResources().getDisplayMetrics().widthPixels;
            int extraHeight = (int) getResources().getDimension(DimenRes.templateExtraHeight);
            int halfHeight = viewWidth / 2;
            int viewHeight = halfHeight + extraHeight;

            ivSingleBackground.getLayoutParams().height = viewHeight;
            ivSingleBackground.requestLayout();

            // The spinner shows and the image stays invisible until Glide reports. On failure only
            // the spinner is hidden, so a failed load leaves an empty space.
            loader.setVisibility(View.VISIBLE);
            ivSingleBackground.setVisibility(View.INVISIBLE);
            Glide.with(getApplicationContext())
                    .load(categoryBackgroundList.get(0).getUrl())
                    .transform(new FitBitmapTransformation(viewWidth, viewHeight))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            loader.setVisibility(View.GONE);

                            // Returning false lets Glide go on with its normal handling of the
                            // target, in both the failure and success callbacks.
                            return false;
                        }

                        public boolean showLoadedImage(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            ivSingleBackground.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return showLoadedImage((Drawable) resource, model, target, dataSource, isFirstResource);
                        }
                    }).into(ivSingleBackground);

            LinearLayout llCreateNow = dialogLayout.findViewById(ViewIds.templateCreateNow);
            TextView txtMonthTemplates = dialogLayout.findViewById(ViewIds.monthTemplates);
            TextView txtNotNow = dialogLayout.findViewById(ViewIds.templateNotNow);

            SpannableString spans = new SpannableString(getResources().getString(StringIds.monthTemplates));
            spans.setSpan(new UnderlineSpan(), 0, spans.length(), 0);
            txtMonthTemplates.setText(spans);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            llCreateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    AppUtils.logEvent("PhotoTemplates_Dialog_Click", "PhotoTemplatesDialog");

                    AppUtils.logEvent("PhotoTemplates_Click", "PhotoTemplates");
                    Intent i = new Intent(getApplicationContext(), TemplateSelectionActivity.class);
                    // The category is passed as a Serializable extra. BirthTemplateCategory must
                    // implement Serializable, or this cast fails at runtime.
                    i.putExtra("categoryBackground", (Serializable) categoryBackgroundList.get(0));
                    startActivity(i);
                }
            });

            txtMonthTemplates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    AppUtils.logEvent("PhotoTemplates_Click", "PhotoTemplates");
                    openPhotoTemplates();
                }
            });

            txtNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Clears the month-open preference before showing, so showMonthDialogIfNeeded does not
            // pop the promo up automatically again. The manual month tile does not read this flag.
            AppPrefs.putBoolean(getApplicationContext(), AppUtils.isMonthOpenKey, false);

            dialog.show();
        }
    }

    /**
     * typeClick passes the current category so the gallery knows which flow started it, and
     * MAX_SELECTION caps how many items can be picked. The callers pass 50 or 20 for photo video,
     * depending on a stored preference, and 1 for edit.
     */
    private void openGallery(int maxSelection) {
        Intent i = new Intent(this, MyGalleryActivity.class);
        i.putExtra("typeClick", selectedCategory);
        i.putExtra("MAX_SELECTION", maxSelection);
        startActivity(i);
    }

    private void openFrameMain() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FrameMainActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, FrameMainActivity.class));
    }

    /**
     * The update query runs asynchronously and only a success listener is attached, so a failed
     * query leaves the home screen unchanged.
     */
    private void initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();

        task.addOnSuccessListener(info -> onUpdateStatus(info));
    }

    /**
     * Starts the flexible flow when an update is available and that type is allowed. Otherwise, if
     * an earlier download is finished but not installed, it offers the restart snackbar.
     */
    private void onUpdateStatus(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
            startUpdate(info);
        else if (info.installStatus() == InstallStatus.DOWNLOADED)
            showUpdateSnackbar();
    }

    /**
     * Logs the analytics event, then opens the GIF list only when the interstitial flow calls
     * onAdClosed. The loading dialog bridges the ad load.
     */
    private void openGifList() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, GifListActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        InterstitialAdManager.getInstance().show(HomeActivity.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(HomeActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                startActivity(new Intent(HomeActivity.this, GifListActivity.class));
            }
        }, true, false);
    }

    /**
     * Same ad-gated flow as openGifList, with the image list as the target screen.
     */
    private void openImageList() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ImageListActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        InterstitialAdManager.getInstance().show(HomeActivity.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(HomeActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                startActivity(new Intent(HomeActivity.this, ImageListActivity.class));
            }
        }, true, false);
    }


    /**
     * Creates the movies folder on a background thread. On Android 13 and later it runs without a
     * check. From 6 through 12 it runs only when both read and write storage are granted. Below 6
     * it runs without a check. Callers do not wait for the thread.
     */
    private void prepareStorage() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                int version = Build.VERSION.SDK_INT;

                if (version >= Build.VERSION_CODES.M) {
                    if (version >= Build.VERSION_CODES.TIRAMISU) {
                        AppUtils.getMoviesFolder();
                    } else {
                        if (ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            AppUtils.getMoviesFolder();
                        }
                    }
                } else {
                    AppUtils.getMoviesFolder();
                }
            }
        });
        t.start();
    }

    /**
     * Each directory is a named subfolder of the app cache, resolved by FileUtils.getCacheSubdir
     * and stored on the application singleton, where other screens read it. onClick calls this on
     * the first tile tap before any screen is opened.
     */
    private void initStoragePaths() {
        MyApplication.getInstance().setTempDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp"));
        MyApplication.getInstance().setTempAudioDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_audio"));
        MyApplication.getInstance().setTempVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_video"));
        MyApplication.getInstance().setFilePath(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.filesFolder));
        MyApplication.getInstance().setCroppedDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.croppedFolder));
        MyApplication.getInstance().setCutterDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.cutterFolder));
        MyApplication.getInstance().setVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.videoType));
        MyApplication.getInstance().setBImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.bImagesFolder));
        MyApplication.getInstance().setTemplateSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.mp3VideoFolder));
        MyApplication.getInstance().setDownloadedVideosDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.dvideoFolder));
        MyApplication.getInstance().setExtractedSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), "esong"));
        MyApplication.getInstance().setFiltersDir(FileUtils.getCacheSubdir(getApplicationContext(), "filter"));
        MyApplication.getInstance().setFramesDir(FileUtils.getCacheSubdir(getApplicationContext(), "Vframe"));
        MyApplication.getInstance().setLightFxDir(FileUtils.getCacheSubdir(getApplicationContext(), "LightFx"));
        MyApplication.getInstance().setOverlaysDir(FileUtils.getCacheSubdir(getApplicationContext(), "overlay"));
        MyApplication.getInstance().setFontsDir(FileUtils.getCacheSubdir(getApplicationContext(), "fonts"));
        MyApplication.getInstance().setProfileImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), "userProfile"));
    }

    /**
     * Parses the birthday_banner_temp remote config string as a JSON object with a "data" array
     * and turns that array into categories through Gson. An empty array shows no dialog, and
     * malformed JSON is only printed.
     */
    private void loadBirthTemplateBanner() {
        try {
            JSONObject bannerJson = new JSONObject(MyApplication.remoteConfig.getString("birthday_banner_temp"));
            JSONArray arrayCategory = bannerJson.getJSONArray("data");
            final ArrayList<BirthTemplateCategory> categoryBackgroundList = new ArrayList<>();

            // The TypeToken keeps the generic list type, so Gson builds BirthTemplateCategory
            // objects rather than plain maps.
            Type type = new TypeToken<List<BirthTemplateCategory>>() {
            }.getType();
            if (arrayCategory.length() > 0) {
                categoryBackgroundList.addAll((Collection<? extends BirthTemplateCategory>) AppUtils.getGson().fromJson(arrayCategory.toString(), type));
                showBirthTemplateDialog(categoryBackgroundList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Day of the month, from 1 to 31, in the device's default calendar and time zone.
     */
    private int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    private void openMoreFeatures() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, MoreFeaturesActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, MoreFeaturesActivity.class));
    }

    private void openReminder() {
        startActivity(new Intent(this, ActivityReminderList.class));
    }

    private void openQuotes() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, QuotesListActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        startActivity(new Intent(this, QuotesListActivity.class));
    }

    /**
     * Custom rating dialog. isExit is true when it is opened from the back button. In that case a
     * low rating or the close button ends the whole task through finishAffinity, while the same
     * actions from the launch prompt only dismiss.
     */
    private void showRateDialog(boolean isExit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(LayoutIds.rateDialog, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        RatingBar ratingBar = view.findViewById(ViewIds.rateBar);
        FrameLayout frameLayout = view.findViewById(ViewIds.rateFrame);
        LinearLayout linearLayoutRate = view.findViewById(ViewIds.rateButton);
        TextView txtTitle = view.findViewById(ViewIds.rateTitle);
        TextView txtDesc = view.findViewById(ViewIds.rateDescription);
        TextView txtRate = view.findViewById(ViewIds.rateText);
        ImageView imgRate = view.findViewById(ViewIds.rateImage);
        ImageView imgClose = view.findViewById(ViewIds.rateClose);
        final LottieAnimationView animation = view.findViewById(ViewIds.rateAnimation);

        txtDesc.setText(StringIds.rateDescription);
        txtRate.setText(StringIds.rateNow);
        imgRate.setImageResource(DrawableRes.rateDefault);

        // When the intro animation ends, it is hidden and the rating frame is revealed, so the
        // stars appear only after the animation.
        animation.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animation.setAnimation("ratedialog.json");
        animation.playAnimation();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The float rating is cut to an int for the button handler, so 4.0 becomes 4. The
                // bar's step size decides whether fractions can occur.
                ratingStars = (int) rating;

                // Any change switches the button to its active background. The zero-star branch
                // below switches it back to inactive.
                linearLayoutRate.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.rateButtonActive));

                // Four or five stars get the high title, text and image. Three stars get the low
                // title with its own feedback text. One and two stars share the low feedback text.
                // Zero stars restores the initial description and rate-now text.
                if (rating == 4 || rating == 5) {
                    txtTitle.setText(StringIds.rateTitleHigh);
                    txtRate.setText(StringIds.rateFeedbackHigh);
                    imgRate.setImageResource(DrawableRes.rateHigh);
                } else if (rating == 3) {
                    txtTitle.setText(StringIds.rateTitleLow);
                    txtRate.setText(StringIds.rateFeedbackThree);
                    imgRate.setImageResource(DrawableRes.rateLow);
                } else if (rating == 2) {
                    txtTitle.setText(StringIds.rateTitleLow);
                    txtRate.setText(StringIds.rateFeedbackLow);
                    imgRate.setImageResource(DrawableRes.rateLow);
                } else if (rating == 1) {
                    txtTitle.setText(StringIds.rateTitleLow);
                    txtRate.setText(StringIds.rateFeedbackLow);
                    imgRate.setImageResource(DrawableRes.rateLow);
                } else if (rating == 0) {
                    txtTitle.setText(StringIds.rateTitleLow);
                    txtDesc.setText(StringIds.rateDescription);
                    txtRate.setText(StringIds.rateNow);
                    linearLayoutRate.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.rateButtonInactive));
                    imgRate.setImageResource(DrawableRes.rateLow);
                }
            }
        });

        // Four or five stars mark the app as rated and open the store listing. Zero to three stars
        // record another dismissal and, like the close button, end the task only when the dialog
        // was opened from back.
        linearLayoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ratingStars == 4 || ratingStars == 5) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, true);

                    txtTitle.setText(StringIds.rateTitleHigh);
                    txtRate.setText(StringIds.rateFeedbackHigh);

                    dialog.dismiss();
                    AppUtils.openPlayStoreListing(HomeActivity.this);

                } else if (ratingStars == 3) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    // Read, increment and store the dismissal counter. The back handler compares
                    // it with a remote limit. With a limit of 2, the dialog appears on back while
                    // the counter is 0, 1 or 2, and after three dismissals the counter reaches 3
                    // and back goes to the exit path.
                    int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                    mExitTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateToExitAppTime, mExitTime);
                    dialog.dismiss();
                    if (isExit)
                        finishAffinity();
                } else if (ratingStars == 2) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                    mExitTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateToExitAppTime, mExitTime);
                    dialog.dismiss();
                    if (isExit)
                        finishAffinity();
                } else if (ratingStars == 1) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                    mExitTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateToExitAppTime, mExitTime);
                    dialog.dismiss();
                    if (isExit)
                        finishAffinity();
                } else if (ratingStars == 0) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                    mExitTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateToExitAppTime, mExitTime);
                    dialog.dismiss();
                    if (isExit)
                        finishAffinity();
                }
            }
        });

        // Closing counts as a dismissal, exactly like a low rating. It clears the rated flag and
        // bumps the counter before dismissing.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                mExitTime++;
                AppPrefs.putInt(getApplicationContext(), AppUtils.rateToExitAppTime, mExitTime);
                dialog.dismiss();
                if (isExit)
                    finishAffinity(); // finish activity
            }
        });
        dialog.show();
        // The pulse plays on the dialog's content view after show(), so it runs once the dialog is
        // on screen.
        Animation pulse = AnimationUtils.loadAnimation(this, AnimIds.dialogPulse);
        view.startAnimation(pulse);
    }

    /**
     * Builds a fresh adapter each time, with ImageFragment as page 0. A second call, from
     * onUpdateResult, therefore drops any native ad page added earlier.
     */
    private void setupHomePager(ViewPager pager) {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pagerAdapter.addFragment(new ImageFragment());
    }

    /**
     * Must run after setContentView, because the stub and the bottom sheet are found with
     * findViewById. The activity itself is the click listener for each tile, and the game tile is
     * wired separately in onCreate only when it is shown.
     */
    private void bindViews() {
        bannerStub = findViewById(ViewIds.homeBannerStub);
        bottomSheetLayout = findViewById(ViewIds.exitBottomSheet);

        binding.relativeSlot8.setOnClickListener(this);
        binding.relativeSlot7.setOnClickListener(this);
        binding.relativeSlot17.setOnClickListener(this);
        binding.relativeSlot15.setOnClickListener(this);
        binding.relativeSlot13.setOnClickListener(this);
        binding.relativeSlot14.setOnClickListener(this);
        binding.imageSlot19.setOnClickListener(this);
        binding.imageSlot21.setOnClickListener(this);
        binding.relativeSlot16.setOnClickListener(this);
        binding.imageSlot20.setOnClickListener(this);
        binding.relativeSlot10.setOnClickListener(this);
        binding.imageSlot1.setOnClickListener(this);
        binding.imageSlot10.setOnClickListener(this);
        binding.relativEslot3.setOnClickListener(this);
        binding.relativEslot4.setOnClickListener(this);
        binding.relativEslot5.setOnClickListener(this);
        binding.relativEslot6.setOnClickListener(this);
        binding.relativEslot2.setOnClickListener(this);
        binding.relativeSlot12.setOnClickListener(this);
        binding.relativeSlot9.setOnClickListener(this);
    }

    /**
     * Launches the flexible update through updateLauncher. Any exception from starting the flow is
     * printed and the home screen goes on.
     */
    private void startUpdate(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateLauncher, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posted by loadBanner. It does nothing unless a retry is still pending when it runs.
     */
    private void runDelayedBannerLoad() {
        if (bannerRetryPending) {
            loadBanner();
            bannerRetryPending = false;
        }
    }

    /**
     * Handles the purchase screen's result. On RESULT_OK it hides the banner area and, when the
     * home banner flag is on, rebuilds the pager with only its first page.
     */
    private void onUpdateResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The null check lets this work with a layout variant that lacks the top banner
            // container.
            if (binding.linearTop != null) {
                binding.shimmerLayout.setVisibility(View.GONE);
                binding.linearTop.setVisibility(View.GONE);
            }

            if (MyApplication.remoteConfig.getBoolean("is_display_homebanner"))
                setupHomePager(homeBannerPager);
        }
    }

    /**
     * Called by the install listener on every state change. Only the DOWNLOADED state leads to the
     * restart prompt.
     */
    private void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED)
            showUpdateSnackbar();
    }

    /**
     * Allow on the explanation sheet goes to the system permission request. Its result then goes
     * to the month dialog check.
     */
    private void onNotificationDialogAllow(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Deny skips the request and goes straight to the month dialog check, so the startup flow goes
     * on.
     */
    private void onNotificationDialogDeny(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        showMonthDialogIfNeeded();
    }

    /**
     * Completion callback for the AppLovin SDK setup. It takes no action.
     */
    private static void onAppLovinInitialized(final AppLovinSdkConfiguration configuration) {
    }

    /**
     * Runs when the user returns from the settings page and checks the same permissions again. If
     * they are now granted, dispatch resumes with the stored selectedCategory. If not, the
     * permission dialog shows again, so the user can keep going back to settings.
     */
    private void onMediaPermissionResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                MyApplication.isAdShowing = true;
                prepareStorage();
                handleCategorySelection();
            } else {
                showPermissionDialog();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                MyApplication.isAdShowing = true;
                prepareStorage();
                handleCategorySelection();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Installs the downloaded update. The app restarts as part of that.
     */
    private void onSnackbarAction(View view) {
        appUpdateManager.completeUpdate();
    }

    /**
     * Stay, background and close all just hide the sheet. Only quit also finishes the activity.
     */
    private void onExitSheetStay(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onExitSheetQuit(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        finish();
    }

    private void onExitSheetBackground(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onExitSheetClose(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Time in ms of the last banner load that succeeded. Zero lets the first request go ahead at
     * once.
     */
    private long lastBannerAdTime = 0;
    /**
     * Set when a retry has been scheduled and cleared after it runs. It stops a stale runnable
     * from loading twice.
     */
    private boolean bannerRetryPending = false;
    /**
     * Minimum gap in milliseconds between banner requests, also used to work out how long a retry
     * waits.
     */
    private final int bannerRefreshIntervalMs = 4000;
    /**
     * Set when a request starts and cleared in onBannerLoaded. While it is set, further calls
     * return early.
     */
    private boolean bannerLoading = false;


    /**
     * Throttles banner loads. If 4000 ms have passed since the last load, a new request starts
     * with the shimmer running. Otherwise a retry is scheduled for the time left. For example, a
     * load 1500 ms ago schedules a retry 2500 ms later.
     */
    private void loadBanner() {
        if (bannerLoading) {
            Log.d("BannerStatus", "Banner is already loading. Ignored.");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastAd = currentTime - lastBannerAdTime;

        Log.d("TimeRemain", "timeSinceLastAd =" + timeSinceLastAd);

        if (timeSinceLastAd >= bannerRefreshIntervalMs) {
            bannerLoading = true;
            binding.shimmerLayout.startShimmer();
            BannerAdManager.getInstance().showBanner(HomeActivity.this, binding.linearTop, MyApplication.remoteConfig.getString("banner"),
                    new BannerAdManager.BannerAdListener() {
                        @Override
                        public void onBannerLoaded() {
                            bannerLoading = false;
                            binding.shimmerLayout.stopShimmer();
                            binding.shimmerLayout.setVisibility(View.GONE);

                            lastBannerAdTime = System.currentTimeMillis();
                            Log.d("TimeRemain", "lastAdShownTime =" + lastBannerAdTime);
                        }

                        @Override
                        public void onAdClicked() {
                        }
                    });
        } else {
            // Removes any earlier pending retry, so at most one delayed load is queued.
            if (hideBannerRunnable != null) {
                handler.removeCallbacks(hideBannerRunnable);
            }

            bannerRetryPending = true;

            hideBannerRunnable = () -> runDelayedBannerLoad();

            handler.postDelayed(hideBannerRunnable, bannerRefreshIntervalMs - timeSinceLastAd);
        }
    }

    /**
     * Main-looper handler, so delayed banner loads run on the UI thread, where they touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on every resume. With ads enabled, the banner flag chooses between loading and hiding
     * the top area, and the home banner flag adds the native ad page. With ads disabled, the
     * banner area is hidden.
     */
    private void refreshBanner() {
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("is_display_banner_ads")) {
                loadBanner();
            } else {
                binding.shimmerLayout.setVisibility(View.GONE);
                binding.linearTop.setVisibility(View.GONE);
            }

            // Relies on onCreate having built the pager under the same flag, since the ad
            // callbacks write to pagerAdapter and homeBannerPager.
            if (MyApplication.remoteConfig.getBoolean("is_display_homebanner")) {
                loadNativeAds();
            }
        } else {
            binding.shimmerLayout.setVisibility(View.GONE);
            binding.linearTop.setVisibility(View.GONE);
        }
    }

    // Adds a native ad page to the home banner pager once an ad is ready, or the fallback page when loading fails
    private void loadNativeAds() {
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {

            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (pagerAdapter != null && nativeAdPending) {
                        nativeAdPending = false;

                        // With the remote flag on, a failed load appends a fallback page built
                        // with a null ad and moves to it as page 1, after ImageFragment. This
                        // happens once, guarded by nativeAdPending.
                        pagerAdapter.addFragment(NativeAdFragment.newInstance(null));
                        homeBannerPager.setCurrentItem(1);
                    }
                }
            }

            @Override
            public void onNativeAdReady(final NativeAd unifiedNativeAd) {
                // Only the first ready ad is added. Later results are ignored once the flag is
                // cleared.
                if (nativeAdPending) {
                    pagerAdapter.addFragment(NativeAdFragment.newInstance(unifiedNativeAd));
                    homeBannerPager.setCurrentItem(1);
                    nativeAdPending = false;
                }
            }
        }, true);
    }

    /**
     * Builds the home screen. Window features, binding and content view come first, then the
     * launchers and the remote-config-driven setup. The order matters, because several steps below
     * use views and launchers set up earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding=MainScreenBinding.inflate(getLayoutInflater());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(binding.getRootView());

        bindViews();

        // The home banner pager exists only when this flag is on. Otherwise homeBannerPager stays
        // null and the stub is hidden.
        if (MyApplication.remoteConfig.getBoolean("is_display_homebanner")) {
            View viewInflated = bannerStub.inflate();

            homeBannerPager = viewInflated.findViewById(ViewIds.homeBannerPager);

            setupHomePager(homeBannerPager);
        } else {
            bannerStub.setVisibility(View.GONE);
        }

        // Activity result launchers must be registered before the activity is started, which is
        // why this happens in onCreate.
        updateLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleUpdateResult((ActivityResult) result);
            }

            private void handleUpdateResult(ActivityResult result) {
                // The install listener is registered only when the flexible update flow returns
                // RESULT_OK. It shows the restart snackbar once the download completes.
                if (result.getResultCode() == RESULT_OK) {
                    appUpdateManager.registerListener(installStateListener);
                }
            }
        });

        // Loads a native library and records on the application whether it loaded, so other code
        // can check.
        MyApplication.webpLibLoaded = AppUtils.loadNativeLibrary("static-webp");
        // After 700 ms the custom rate dialog appears if the open count is exactly 2 and the app
        // is not marked rated. With ads disabled the count is then set to -2 and incremented to
        // -1, so the dialog comes back on the fourth open after that (-1 → 0 → 1 → 2).
        if (MyApplication.remoteConfig.getBoolean("rate_dialog_custom")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int appOpenCount = AppPrefs.getInt(getApplicationContext(), AppUtils.appOpenCountKey);
                        if (appOpenCount == 2 && !AppPrefs.getBoolean(getApplicationContext(), AppUtils.isRateKey, false)) {
                            // The activity may be finishing by the time the delayed runnable
                            // fires, so the dialog is shown only while it is not.
                            if (HomeActivity.this != null && !HomeActivity.this.isFinishing())
                                showRateDialog(false);

                            if (MyApplication.adsDisabled)
                                AppPrefs.putInt(getApplicationContext(), AppUtils.appOpenCountKey, -2);
                        }

                        if (MyApplication.adsDisabled) {
                            int mOpenCount = AppPrefs.getInt(getApplicationContext(), AppUtils.appOpenCountKey);
                            mOpenCount++;
                            AppPrefs.putInt(getApplicationContext(), AppUtils.appOpenCountKey, mOpenCount);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 700);

        } else {
            // Without the custom dialog, the rate library is set to zero install days and three
            // launches. monitor records this launch and the dialog appears once its conditions are
            // met. This is skipped entirely once the app is marked rated.
            final boolean isRateClicked = AppPrefs.getBoolean(getApplicationContext(), AppUtils.isRateKey, false);
            if (!isRateClicked) {
                AppRate.with(this).setInstallDays(0).setLaunchTimes(3).setDebug(false).monitor();
                AppRate.showRateDialogIfMeetsConditions(this);
            }
        }

        // The bottom sheet layout must have a bottom sheet behavior, usually as a child of a
        // CoordinatorLayout, or from() throws. It starts hidden until the exit flow expands it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        MyApplication.p7zipLibLoaded = AppUtils.loadNativeLibrary("p7zip");

        try {

            // AppLovin is set up only when the remote flag is on and ads are enabled, with the SDK
            // key read from remote config. Any exception during setup is printed and startup goes
            // on.
            if (MyApplication.remoteConfig.getBoolean("IsApplovinStart") && !MyApplication.adsDisabled) {
                final AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(MyApplication.remoteConfig.getString("sdkkey"), this);
                builder.setMediationProvider(AppLovinMediationProvider.MAX);
                AppLovinSdk.getInstance(this).initialize(builder.build(), configuration -> onAppLovinInitialized(configuration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //InApp Purchase
        billingLifeCycle = MyApplication
                .getInstance()
                .getBillingClient(this);

        // The billing lifecycle is created here and destroyed in onDestroy. Both steps are skipped
        // when the application returns no client.
        if (billingLifeCycle != null) {
            billingLifeCycle.create();
        }

        // The notification launcher is registered before requestNotificationPermission, which may
        // launch it right away.
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> onNotificationPermissionResult(isGranted));

        requestNotificationPermission();

        // The purchase prompt is scheduled only when ads are on, the launch came from the splash
        // screen and the remote flag allows it. After 700 ms an open count of 3 opens the purchase
        // screen and resets the count to 0. Any other count is incremented, so counts 0, 1 and 2
        // pass without a prompt. This block runs only when ads are enabled and the rate block
        // increments only when they are disabled, so only one of them updates the shared count on
        // a given open.
        if (!recreating && !MyApplication.adsDisabled && purchaseLauncher != null && getIntent().getBooleanExtra("isFromSplash", false) && MyApplication.remoteConfig.getBoolean("isOpenPurchase")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int appOpenCount = AppPrefs.getInt(getApplicationContext(), AppUtils.appOpenCountKey);

                        if (appOpenCount == 3) {
                            if (!MyApplication.adsDisabled && purchaseLauncher != null && HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
                                purchaseLauncher.launch(new Intent(HomeActivity.this, AppPurchaseActivity.class));
                                overridePendingTransition(AnimIds.purchaseEnter, AnimIds.purchaseExit);
                            }

                            AppPrefs.putInt(getApplicationContext(), AppUtils.appOpenCountKey, 0);
                        } else {
                            int mOpenCount = AppPrefs.getInt(getApplicationContext(), AppUtils.appOpenCountKey);
                            mOpenCount++;
                            AppPrefs.putInt(getApplicationContext(), AppUtils.appOpenCountKey, mOpenCount);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 700);
        }

        // The remote value "no" hides the game card. Any other value is used as an image URL, and
        // a value containing ".gif" is loaded as an animated GIF.
        if (!MyApplication.remoteConfig.getString("display_game_tab").equals("no")) {
            binding.cardOne.setVisibility(View.VISIBLE);
            binding.relativeSlot11.setOnClickListener(this);

            if (MyApplication.remoteConfig.getString("display_game_tab").contains(".gif"))
                Glide.with(this)
                        .asGif().load(MyApplication.remoteConfig.getString("display_game_tab"))
                        .into(binding.imageSlot9);
            else
                Glide.with(this)
                        .load(MyApplication.remoteConfig.getString("display_game_tab"))
                        .into(binding.imageSlot9);
        } else {
            binding.cardOne.setVisibility(View.GONE);
        }

        // With ads enabled, the home ad tile shows a remote GIF when its flag is on, and the
        // premium tile animates. With ads disabled, the ad tile is hidden and the premium tile
        // shows its static active image.
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("showHomeAds")) {
                binding.imageSlot1.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .asGif().load(MyApplication.remoteConfig.getString("gifUrl"))
                        .into(binding.imageSlot1);
            } else {
                binding.imageSlot1.setVisibility(View.GONE);
            }

            Glide.with(this).asGif().load(DrawableRes.premiumAnimated).into(binding.imageSlot20);
        } else {
            binding.imageSlot1.setVisibility(View.GONE);
            binding.imageSlot20.setImageResource(DrawableRes.premiumActive);
        }

        // Back press handling. When rate-to-exit is on, the rate dialog shows instead of the exit
        // path while the stored dismissal count has not passed the remote limit.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (MyApplication.remoteConfig.getBoolean("BVM_rate_to_exit_app")) {
                    int rateToExitAppTime = (int) MyApplication.remoteConfig.getLong("BVM_rate_to_exit_app_time");
                    final int mExitTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateToExitAppTime);
                    // For example, with a limit of 2 and a stored count of 2 the rate dialog
                    // shows, and with a count of 3 the exit path runs.
                    if (rateToExitAppTime >= mExitTime) {
                        showRateDialog(true);
                    } else {
                        // With ads disabled, the first back shows a toast and the next one
                        // finishes. With ads enabled, the exit sheet opens and showExitHint is
                        // left unchanged, so each back press reopens the sheet.
                        if (showExitHint) {
                            if (MyApplication.adsDisabled) {
                                AppUtils.showCustomToast(HomeActivity.this, getString(StringIds.exitHint));
                                showExitHint = false;
                            } else {
                                showExitDialog();
                            }
                        } else {
                            finish();
                        }
                    }
                } else {
                    if (showExitHint) {
                        if (MyApplication.adsDisabled) {
                            AppUtils.showCustomToast(HomeActivity.this, getString(StringIds.exitHint));
                            showExitHint = false;
                        } else {
                            showExitDialog();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });

        // The month tile image comes from remote config only while the month dialog feature is on.
        if (MyApplication.remoteConfig.getBoolean("home_month_dialog")) {
            Glide.with(this).load(MyApplication.remoteConfig.getString("home_month_dialog_img_url")).into(binding.imageSlot10);
        }

        // The flag chooses which of two layouts for the more features section is visible. The
        // other one is hidden.
        if (MyApplication.remoteConfig.getBoolean("home_more_features_display")) {
            binding.cardTwo.setVisibility(View.GONE);
            binding.linearMiddle.setVisibility(View.VISIBLE);
        } else {
            binding.cardTwo.setVisibility(View.VISIBLE);
            binding.linearMiddle.setVisibility(View.GONE);
        }

        initAppUpdate();
        // Registered here, in onCreate, so the launcher exists before the permission dialog can
        // use it.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onMediaPermissionResult(result));

        // analytics
        AppUtils.logEvent("home_view", "Home");
    }

    /**
     * Sets the splash flag from the negated StartSplash value, re-enables app-open ads,
     * unregisters the install listener and removes any queued banner retry so it does not run
     * against this destroyed activity.
     */
    @Override
    public void onDestroy() {
        MyApplication.showSplash = !MyApplication.remoteConfig.getBoolean("StartSplash");

        // InApp Purchase
        if (billingLifeCycle != null) {
            billingLifeCycle.destroy();
        }

        MyApplication.appOpenAdEnabled = true;

        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }

        if (hideBannerRunnable != null) {
            handler.removeCallbacks(hideBannerRunnable);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the recreate marker once the activity leaves the foreground.
        recreating = false;
    }

    /**
     * Handles request code 1 from checkPhotoPermissions. The decision uses the first entry of
     * grantResults, which is images on Android 13 and later and write storage below that. On
     * grant, dispatch resumes with the stored category. On denial, the denial is stored so later
     * taps skip the request, and the settings dialog is offered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 &&
                requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
                MyApplication.isAdShowing = true;
                prepareStorage();
                handleCategorySelection();
            } else {
                AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
                MyApplication.isAdShowing = false;
                AppPrefs.putBoolean(HomeActivity.this, "UserDenyPermission", true);
                showPermissionDialog();
            }
        }
    }

    /**
     * Turns the stored category into a screen. Values with no branch, including -1, do nothing
     * here.
     */
    private void handleCategorySelection() {
        if (selectedCategory == 1) {
            // The isSelectImagesKey preference raises the gallery limit from 20 to 50 images for
            // photo video.
            if (AppPrefs.getBoolean(this, AppUtils.isSelectImagesKey, false))
                openGallery(50);
            else
                openGallery(20);
        } else if (selectedCategory == 2) {
            openTemplateMain();
        } else if (selectedCategory == 3) {
            openPhotoTemplates();
        } else if (selectedCategory == 4) {
            openGallery(1);
        } else if (selectedCategory == 5) {
            openMoreFeatures();
        } else if (selectedCategory == 7) {
            openQuotes();
        } else if (selectedCategory == 8) {
            openReminder();
        } else if (selectedCategory == 10) {
            openGifList();
        } else if (selectedCategory == 11) {
            openImageList();
        } else if (selectedCategory == 13) {
            openStudioVideo();
        }
    }

    /**
     * Logs the analytics event, then opens the age calculator only from the interstitial's
     * onAdClosed callback, with the loading dialog covering the wait.
     */
    private void openAgeCalculator() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AgeCalculatorActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        InterstitialAdManager.getInstance().show(HomeActivity.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(HomeActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                startActivity(new Intent(HomeActivity.this, AgeCalculatorActivity.class));
            }
        }, true, false);
    }

    /**
     * Wires the exit sheet's buttons each time it opens and expands it. A native ad is requested
     * only when ads are enabled and the remote flag is on.
     */
    public void showExitDialog() {
        final ImageView imgClose = bottomSheetLayout.findViewById(ViewIds.exitClose);
        final LinearLayout llStay = bottomSheetLayout.findViewById(ViewIds.exitStay);
        final LinearLayout llQuit = bottomSheetLayout.findViewById(ViewIds.exitQuit);

        llStay.setOnClickListener(v -> onExitSheetStay(v));

        llQuit.setOnClickListener(v -> onExitSheetQuit(v));

        // A tap on the sheet's own background also hides it, the same as the stay and close
        // buttons.
        bottomSheetLayout.setOnClickListener(v -> onExitSheetBackground(v));

        imgClose.setOnClickListener(v -> onExitSheetClose(v));

        LinearLayout nativeAdLayout = bottomSheetLayout.findViewById(ViewIds.exitNativeAd);
        if (!MyApplication.adsDisabled && MyApplication.remoteConfig.getBoolean("isHomeExitDialogNative")) {
            loadExitNativeAd(nativeAdLayout);
        }

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Resets the template video-show flag before opening the photo template screen. It is reached
     * from the photo template tile and from the month promo.
     */
    public void openPhotoTemplates() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PhotoTemplateMainActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics firebaseAnalytics = MyApplication.firebaseAnalytics;

        if (firebaseAnalytics != null) firebaseAnalytics.logEvent("select_content", bundle);

        AppPrefs.putBoolean(getApplicationContext(), "is_video_show_Template", false);
        startActivity(new Intent(getApplicationContext(), PhotoTemplateMainActivity.class));
    }

    /**
     * Returns true when the permissions are already held. Otherwise it requests them with code 1
     * and returns false, and the answer arrives in onRequestPermissionsResult. Android 13 and
     * later needs image and video read access, versions 6 to 12 need storage read and write, and
     * older versions grant at install, so storage is prepared at once.
     */
    public boolean checkPhotoPermissions() {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            if (version >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 1);
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
        } else {
            prepareStorage();
            return true;
        }
    }

    /**
     * Shows the monthly promo automatically only on days 1 to 20, only until the promo has been
     * shown (the preference defaults to true), and only while the remote flag is on. On day 21,
     * for example, nothing happens.
     */
    private void showMonthDialogIfNeeded() {
        if (getDayOfMonth() <= 20) {
            if (AppPrefs.getBoolean(getApplicationContext(), AppUtils.isMonthOpenKey, true)) {
                if (MyApplication.remoteConfig.getBoolean("home_month_dialog"))
                    loadBirthTemplateBanner();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. loadBanner's throttle keeps quick resumes from sending a new
        // banner request inside the interval.
        refreshBanner();

        // languageChanged is one-shot. An empty saved locale consumes the flag without recreating.
        if (AppUtils.languageChanged) {
            AppUtils.languageChanged = false;
            if (!AppPrefs.getString(getApplicationContext(), "local").equals("")) {
                // The new locale is applied before recreate() so the recreated activity loads its
                // resources in it. return skips the reset of the recreate marker below.
                AppUtils.setAppLocale(HomeActivity.this, AppPrefs.getString(getApplicationContext(), "local"));
                recreating = true;
                recreate(); // recreate app
                return;
            }
        }
        recreating = false;
    }

    /**
     * Explanation sheet shown when the system suggests a rationale. Allow goes to the system
     * request, and deny continues to the month dialog check, so both buttons move startup on.
     */
    public void showNotificationPermissionSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(LayoutIds.notificationPermissionSheet);

        LinearLayout btnAllow = dialog.findViewById(ViewIds.notificationAllow);
        LinearLayout btnDeny = dialog.findViewById(ViewIds.notificationDeny);

        btnDeny.setOnClickListener(v -> onNotificationDialogDeny(dialog, v));

        btnAllow.setOnClickListener(v -> onNotificationDialogAllow(dialog, v));

        dialog.show();
    }
}
