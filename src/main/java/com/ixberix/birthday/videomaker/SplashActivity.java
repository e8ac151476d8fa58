/*
 * Shows the splash screen and then decides which screen comes next. Consent is requested first,
 * then AdMob starts on a background thread, racing a three-second timeout; whichever finishes
 * first runs the version check, once, guarded by `proceeded`. After the version check, a delayed
 * network check on `uiHandler` retries every three seconds while offline. Once online, it shows a
 * splash interstitial or app-open ad, or no ad, and then opens the language, intro or home screen.
 * If the activity is paused when the ad step is reached, that step waits for onResume through the
 * `paused` and `resumeRequested` flags.
 */
package com.ixberix.birthday.videomaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.activities.LanguageListActivity;
import com.ixberix.birthday.videomaker.intro.IntroActivity;
import com.ixberix.birthday.videomaker.reminder.notification.AlarmReceiver;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.frames.EdgeToEdgeActivity;
import ads.AppOpenAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends EdgeToEdgeActivity {
    /**
     * Created only when ads are enabled; it holds the three-second fallback timer, so onDestroy
     * must null-check it.
     */
    private Handler adHandler;
    /**
     * Runs the connection checks on the main thread; it must exist before checkVersionAndProceed
     * is first called.
     */
    private Handler uiHandler;
    /**
     * The latest connection-check runnable, kept so onDestroy can remove it; each retry posts the
     * same runnable again.
     */
    private Runnable pendingRunnable;
    /**
     * Set by whichever of the timeout and the ads-initialized callback runs first, so the version
     * check starts only once. Both set it on the main thread.
     */
    private boolean proceeded = false;
    /**
     * Records that the ad step was reached while paused, so onResume can run it then.
     */
    private boolean resumeRequested = false;
    private boolean paused = false;
    /**
     * The first consent result with ads allowed initializes ads; any later result skips straight
     * to the version check.
     */
    private final AtomicBoolean consentChecked = new AtomicBoolean(false);


    /**
     * Proceed if ads initialization is too slow
     */
    private void proceedOnTimeout() {
        // If ads finished initializing first, this timeout does nothing.
        if (!proceeded) {
            proceeded = true;
            runOnUiThread(this::checkVersionAndProceed);
        }
    }

    /**
     * Initialize AdMob in background + timeout fallback
     */
    private void initializeAds() {
        try {
            // The callback can arrive on any thread, so onAdsInitialized moves the work to the
            // main thread.
            MobileAds.initialize(getApplicationContext(), this::onAdsInitialized);

            // timeout safety (3 seconds) “max wait timer”
            adHandler.postDelayed(this::proceedOnTimeout, 3000);

        } catch (Exception e) {
            e.printStackTrace();
            // If initialization throws, the flow continues without waiting for ads. This path does
            // not set `proceeded`, so the pending timeout can still fire.
            runOnUiThread(this::checkVersionAndProceed);
        }
    }


    // Open Google Play for update
    private void openStoreUpdate(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // The market: scheme opens the store app. Without a handler for it,
            // ActivityNotFoundException falls back to the web page for the same package.
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + MyApplication.remoteConfig.getString("BVM_packagename"))));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                            MyApplication.remoteConfig.getString("BVM_packagename"))));
        }
    }

    // Cancel update dialog and finish app
    private void cancelUpdate(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void checkConnectionAndStart() {
        // While offline, the same runnable is posted again every three seconds with a toast, until
        // a check finds a connection.
        if (AppUtils.isNetworkConnected(this)) {
            startOrDeferAds();
        } else {
            uiHandler.postDelayed(pendingRunnable, 3000);
            AppUtils.showCustomToast(this, getString(StringIds.noInternetConnection));
        }
    }

    // Show update dialog if version mismatch
    private void showUpdateDialog() {
        // Update is the only way to the store and Cancel finishes the splash, so neither button
        // continues to the app.
        AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setTitle(getString(StringIds.updateTitle));
        builder.setMessage(MyApplication.remoteConfig.getString("Update_message"));

        builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.updateNow), this::openStoreUpdate);
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringIds.cancel), this::cancelUpdate);

        builder.show();
    }

    private void startNextScreen() {
        Intent intent;
        // Check if language screen is enabled and not yet selected
        if (MyApplication.remoteConfig.getBoolean("open_language_Main") && AppPrefs.getString(getApplicationContext(), "selected_local").equals("")) {
            intent = new Intent(SplashActivity.this, LanguageListActivity.class);
            intent.putExtra("isFromSplash", true);
            startActivity(intent);
            finish();
        }
        // Check if intro screen is enabled and not yet shown
        else if (MyApplication.remoteConfig.getBoolean("open_intro_screen") && AppPrefs.getBoolean(getApplicationContext(), AppUtils.isShowIntroKey, true)) {
            intent = new Intent(SplashActivity.this, IntroActivity.class);
            intent.putExtra("isFromSplash", true);
            startActivity(intent);
            finish();
        }
        // Default: open home screen
        else {
            // Set app locale if language is already selected
            if (!AppPrefs.getString(getApplicationContext(), "local").isEmpty()) {
                AppUtils.setAppLocale(this, AppPrefs.getString(getApplicationContext(), "local"));
            }

            intent = new Intent(SplashActivity.this, HomeActivity.class);
            intent.putExtra("isFromSplash", true);
            startActivity(intent);
            finish();
        }
    }

    // Show splash ads based on remote config and priority
    private void showSplashAds() {
        // With ads disabled, no ad manager is touched and the splash flag is left unchanged.
        if (MyApplication.adsDisabled) {
            // Ads are disabled, go directly to next screen
            startNextScreen();
            return;
        }

        // The interstitial takes priority over the app-open ad. In this branch only onAdClosed
        // moves on to the next screen; the other callbacks just toggle the status text.
        if (MyApplication.remoteConfig.getBoolean("StartSplash")) {
            // Remote config allows interstitial on splash
            InterstitialAdManager.getInstance().show(
                    this,
                    new InterstitialAdManager.InterstitialAdListener() {
                        @Override
                        public void onAdReady(InterstitialAd ad) {
                            statusText.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdLoading() {
                            statusText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailed() {
                            statusText.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdClosed() {
                            statusText.setVisibility(View.INVISIBLE);
                            MyApplication.showSplash = true;
                            startNextScreen();
                        }
                    },
                    true,
                    true
            );
        } else {
            // Check App Open Ads
            if (MyApplication.appOpenAdEnabled && MyApplication.remoteConfig.getBoolean("showAppOpenAds")) {
                AppOpenAdManager.getInstance().show(this, new AppOpenAdManager.AppOpenAdListener() {
                    @Override
                    public void onAdLoading() {
                        statusText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClosed() {
                        statusText.setVisibility(View.INVISIBLE);
                        MyApplication.showSplash = true;
                        startNextScreen();
                    }

                    @Override
                    public void onAdFailed() {
                        statusText.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // No ad to show, proceed
                MyApplication.showSplash = true;
                startNextScreen();
            }
        }
    }


    // Status text shown while an ad is loading
    private TextView statusText;

    // Request UMP consent and initialize UI
    private void requestConsent() {
        // Requests the consent status, then shows the form only if the platform requires it.
        // Success, form dismissal and request failure all end in handleConsentStatus, so the flow
        // continues either way.
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this, consentRequestParameters,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                SplashActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    private void handleFormError(FormError formError) {
                                        Context context = SplashActivity.this;
                                        // Stores whether a privacy-options entry is required,
                                        // whatever the form error, before the flow continues.
                                        AppPrefs.putBoolean(context, "ConsentRevoke", isPrivacyOptionsRequired());
                                        handleConsentStatus(consentInfo);
                                    }

                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError formError) {
                                        handleFormError(formError);
                                    }
                                });
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {

                        // On failure the stored status is still passed on, and its canRequestAds
                        // decides the path.
                        handleConsentStatus(consentInfo);
                    }
                });

    }


    /**
     * Set in requestConsent and read by isPrivacyOptionsRequired; it stays null when ads are
     * disabled.
     */
    private ConsentInformation consentInfo;

    // Initialize preferences and preload ads
    private void initSdks() {
        // Initialize SharedPreferences helper
        AppPrefs.init(getApplicationContext());

        // Preloading here gives the ads time to load during the 100 ms and longer connection
        // checks before showSplashAds asks for them.
        if (!MyApplication.adsDisabled) {
            // Preload splash ad if enabled in config
            if (MyApplication.remoteConfig.getBoolean("StartSplash"))
                InterstitialAdManager.getInstance().loadAdIfNeeded(this);

            // Preload home native ad
            NativeAdManager.getInstance().loadAd(getApplicationContext());
        }

    }


    // Check version and proceed
    private void checkVersionAndProceed() {
        // When updates are forced, the installed versionName must end with App_Version. For
        // example, "2.3.1" passes against "3.1" or "2.3.1" but fails against "2.4", which shows
        // the update dialog.
        if (MyApplication.remoteConfig.getBoolean("ForceFullyUpdate")) {
            try {
                PackageManager pm = getApplicationContext().getPackageManager();
                PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                if (!info.versionName.endsWith(MyApplication.remoteConfig.getString("App_Version"))) {
                    showUpdateDialog();
                } else {
                    // Both branches schedule the same check; the network test is repeated inside
                    // checkConnectionAndStart.
                    if (AppUtils.isNetworkConnected(this)) {
                        // If connected, initialize SDK + move forward
                        initSdks();
                        scheduleStartCheck();
                    } else {
                        // If not connected, show toast and retry later
                        AppUtils.showCustomToast(this, getString(StringIds.noInternetConnection));
                        scheduleStartCheck();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info cannot be read, the flow stops here with no further screen.
                e.printStackTrace();
            }
        } else {
            // Without forced updates, no version is read and startup goes straight on.
            initSdks();
            scheduleStartCheck();
        }
    }


    // Initialize ads in background thread
    private void initAdsInBackground() {
        // A new single-thread executor is made for each call; shutdown lets the queued task finish
        // and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::initializeAds);
        executor.shutdown();
    }

    // Decide what to do next based on consent
    private void handleConsentStatus(ConsentInformation information) {
        try {
            // With no consent info, the flow falls back to plain ad initialization.
            if (information == null) {
                initAdsInBackground();
                return;
            }

            if (information.canRequestAds()) {
                // getAndSet returns the old value, so only the first caller sees false and
                // initializes ads.
                if (consentChecked.getAndSet(true)) {
                    // Already handled once: skip ad initialization, just check connection/version and go
                    checkVersionAndProceed();
                } else {
                    // First time: initialize ads
                    initAdsInBackground();
                }
            } else {
                // Ads cannot be requested yet - fall back to normal ad init
                initAdsInBackground();
            }

        } catch (Exception e) {
            // Any exception from the consent object still leads into ad initialization, so startup
            // never stalls here.
            e.printStackTrace();
            initAdsInBackground();
        }
    }

    private void proceedAfterAdsInit() {
        if (!proceeded) {
            proceeded = true;
            checkVersionAndProceed();
        }
    }

    private void onAdsInitialized(InitializationStatus initializationStatus) {
        // Hops to the main thread so the `proceeded` check and set run on the same thread as the
        // timeout.
        runOnUiThread(this::proceedAfterAdsInit);
    }


    /**
     * Starts ads immediately if app is active, otherwise waits until resumed.
     */
    public void startOrDeferAds() {
        // Showing an ad while paused is put off. onResume clears `paused` before calling back
        // here, so the second call goes through.
        if (paused) {
            resumeRequested = true;
        } else {
            showSplashAds();
        }
    }

    /**
     * Schedule a runnable to check for network availability
     */
    public void scheduleStartCheck() {
        // The field is replaced so onDestroy removes the most recently posted check.
        pendingRunnable = this::checkConnectionAndStart;
        uiHandler.postDelayed(pendingRunnable, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code are passed to the interstitial manager.
        if (requestCode == 2024)
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activitySplash);

        // When opened from a reminder, a still-playing alarm is stopped, released and cleared, so
        // AlarmReceiver does not keep a released player.
        boolean isNotification = getIntent().getBooleanExtra("IsFromNotification", false);
        // When opened from a reminder notification, any alarm sound still playing is stopped and
        // its player released.
        if (isNotification && AlarmReceiver.mediaPlayer != null) {
            AlarmReceiver.mediaPlayer.stop();
            AlarmReceiver.mediaPlayer.release();
            AlarmReceiver.mediaPlayer = null;
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        statusText = findViewById(ViewIds.statusText);

        // Either the Lottie animation or the static logo is shown. The status text color is chosen
        // to match the one in use.
        if (MyApplication.remoteConfig.getBoolean("is_splash_lottie_animation")) {
            statusText.setTextColor(getResources().getColor(ColorRes.splashTextOnAnimation));
            LottieAnimationView mLottieAnimationView = findViewById(ViewIds.lottieAnimationView);
            mLottieAnimationView.setAnimation("splash_animation.lottie"); // Animation Path
            mLottieAnimationView.playAnimation();
        } else {
            statusText.setTextColor(getResources().getColor(ColorRes.splashTextOnLogo));
            ImageView mLogoImageVIew = findViewById(ViewIds.logoImage);
            // The signature adds the screen width to Glide's cache key, so the logo is cached
            // separately for each display width.
            Glide.with(this).load(DrawableRes.splashLogo)
                    .signature(new CacheSignature(displayMetrics.widthPixels)).into(mLogoImageVIew);
        }

        // Both branches fully initialize the Facebook SDK; the remote flag only sets whether
        // auto-init is enabled.
        if (MyApplication.remoteConfig.getBoolean("is_start_facebook_ads")) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
        } else {
            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.fullyInitialize();
        }

        // Created before either branch, because checkVersionAndProceed leads to
        // scheduleStartCheck, which posts on this handler.
        uiHandler = new Handler();

        // With ads disabled, consent and AdMob are skipped and the version check runs immediately.
        if (MyApplication.adsDisabled) {
            checkVersionAndProceed();
        } else {
            adHandler = new Handler();
            requestConsent();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the queued connection check and the ad timeout so neither runs after the
        // activity is gone.
        if (uiHandler != null && pendingRunnable != null) {
            uiHandler.removeCallbacks(pendingRunnable);
        }
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        // The flag is cleared first, so a deferred ad step runs only once per resume.
        if (resumeRequested) {
            resumeRequested = false;
            startOrDeferAds();
        }
        super.onResume();
    }

    public boolean isPrivacyOptionsRequired() {
        // False until consent has been requested, and false whenever the status is anything but
        // REQUIRED.
        return consentInfo != null && consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }


}
