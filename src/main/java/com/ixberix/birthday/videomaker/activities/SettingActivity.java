/*
 * Runs a settings screen whose rows route through clickSetting to mail or share intents, store
 * pages, web-page fragments, a language picker or the consent form. Two switches persist boolean
 * preferences. The notification switch also turns Firebase auto-init on or off. The unlock switch
 * flips directly when ads are disabled; otherwise it opens a bottom sheet whose rewarded-ad and
 * purchase paths both write the unlock preference on success and then call refreshUnlockIcon.
 * Results from the purchase and language screens return through launchers registered in onCreate,
 * and back presses pop any shown fragment before finishing the activity.
 */
package com.ixberix.birthday.videomaker.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.WebPageFragment;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;

import ads.RewardedAdManager;
import app.frames.EdgeToEdgeActivity;

/**
 * Settings screen with notification toggle, an unlock toggle (rewarded ad or purchase),
 * info pages (rate, share, privacy, contact) and language selection.
 */
public class SettingActivity extends EdgeToEdgeActivity {

    // ── UI ────────────────────────────────────────────────────────────────────
    private ActivityResultLauncher purchaseLauncher;
    /**
     * Results from the language list screen go to onLanguageResult.
     */
    private ActivityResultLauncher languageLauncher;
    /**
     * Set only by the ad's earned-reward callback and read in onAdDismissed, so the unlock is
     * granted if either this flag or the manager's own rewarded value says the user was rewarded.
     */
    private boolean rewardEarned = false;
    /**
     * Controls whether the unlock sheet is visible; onCreate hides it, so it only appears through
     * showBottomSheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetLayout;
    private ImageView unlockIcon;
    /**
     * Public and kept as a field so the toolbar back button can invoke the same logic as the
     * system back gesture.
     */
    public OnBackPressedCallback onBackPressedCallback;

    // ── Fragment navigation ───────────────────────────────────────────────────

    public void showFragment(Fragment fragment) {
        // Uses add rather than replace, so the settings list stays underneath. The back-stack
        // entry is what lets handleOnBackPressed find a fragment in the container and pop it
        // instead of finishing.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(AnimIds.fragmentAnim, AnimIds.fragmentAnim, AnimIds.fragmentPopAnim, AnimIds.fragmentPopAnim)
                .add(ViewIds.fragmentContainer, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Reverses the most recent showFragment transaction.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    // ── Privacy options ───────────────────────────────────────────────────────

    public void showPrivacyOptions() {
        // Opens the consent SDK's privacy options form; its outcome is passed to
        // onPrivacyFormResult.
        UserMessagingPlatform.showPrivacyOptionsForm(this, SettingActivity::onPrivacyFormResult);
    }

    private static void onPrivacyFormResult(FormError formError) {
    }

    // ── Bottom sheet ──────────────────────────────────────────────────────────

    public void showBottomSheet() {
        // Listeners are attached again on every open, and each setOnClickListener call replaces
        // the previous one, so reopening the sheet never stacks handlers.
        ImageView closeButton = (ImageView) bottomSheetLayout.findViewById(ViewIds.sheetClose);
        LinearLayout rewardButton = (LinearLayout) bottomSheetLayout.findViewById(ViewIds.sheetRewardOption);
        LinearLayout purchaseButton = (LinearLayout) bottomSheetLayout.findViewById(ViewIds.sheetPurchaseOption);

        rewardButton.setOnClickListener(SettingActivity.this::onRewardAdClick);
        purchaseButton.setOnClickListener(SettingActivity.this::onPurchaseClick);
        // A tap on the sheet body outside its option rows dismisses it the same way the close
        // button does.
        bottomSheetLayout.setOnClickListener(SettingActivity.this::onSheetBackgroundClick);
        closeButton.setOnClickListener(SettingActivity.this::onSheetCloseClick);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Hides the sheet before loading the ad, so the loading dialog and the ad are not shown behind
     * it.
     */
    private void onRewardAdClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        loadRewardedAd();
    }

    private void onPurchaseClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The purchase screen's result comes back through onPurchaseResult; only RESULT_OK
        // unlocks.
        purchaseLauncher.launch(new Intent(this, AppPurchaseActivity.class));
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    private void onSheetBackgroundClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onSheetCloseClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    // ── Play store ────────────────────────────────────────────────────────────

    private void openPlayStore() {
        try {
            // Puts this app's own package name in the store address's id parameter, so the link
            // always targets the installed build's listing.
            String uri = "https://play.google.com/store/apps/details?id=" + getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the view intent.
            AppUtils.showCustomToast(this, getString(StringIds.appNotFound));
        }
    }

    // ── Reward ad ─────────────────────────────────────────────────────────────

    private void loadRewardedAd() {
        // The manager reports progress through this listener. onAdLoading shows a dialog,
        // onAdLoaded or onAdLoadFailed closes it, and the unlock decision is made only in
        // onAdDismissed.
        RewardedAdManager.getInstance().show(this, new RewardedAdManager.RewardedAdListener() {
            @Override
            public void onAdLoading() {
                // Keeps a dialog from being attached to an activity that is already closing.
                if (!isFinishing()) {
                    AppUtils.showLoadingDialog(SettingActivity.this, 3);
                    AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
                }
            }

            @Override
            public void onAdLoadFailed(boolean showMessage) {
                AppUtils.dismissLoadingDialog();
                // The toast appears only when the manager asks for it (no ad and no fallback page); the
                // unlock itself is handled in onAdDismissed.
                if (showMessage) {
                    AppUtils.showCustomToast(SettingActivity.this, getResources().getString(StringIds.rewardAdMessage));
                }
            }

            @Override
            public void onAdDismissed(boolean rewarded) {
                // Writes the same preference key that the switch and the purchase path use, so all
                // three agree on the unlocked state.
                if (rewardEarned || rewarded) {
                    AppPrefs.putBoolean(SettingActivity.this, AppUtils.isSelectImagesKey, true);
                    refreshUnlockIcon();
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                AppUtils.dismissLoadingDialog();
                ad.show(SettingActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem item) {
                        // Only records the reward here; the preference is not written until the ad
                        // is dismissed.
                        rewardEarned = true;
                    }
                });
            }
        });
    }

    private void refreshUnlockIcon() {
        // Defaults to false, so a missing key shows the switch as off.
        if (AppPrefs.getBoolean(this, AppUtils.isSelectImagesKey, false)) {
            unlockIcon.setImageResource(DrawableRes.drawableSwitchOn);
        } else {
            unlockIcon.setImageResource(DrawableRes.drawableSwitchOff);
        }
    }

    private void rateApp() {
        openPlayStore();
    }

    private void onPurchaseResult(ActivityResult result) {
        // A cancelled or failed purchase leaves the stored unlock state unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppPrefs.putBoolean(this, AppUtils.isSelectImagesKey, true);
            refreshUnlockIcon();
        }
    }

    private void onLanguageResult(ActivityResult result) {
        // Does nothing unless the picker returned RESULT_OK and a non-empty locale code is stored
        // under "selected_local".
        if (result.getResultCode() != Activity.RESULT_OK || AppPrefs.getString(getApplicationContext(), "selected_local").equals("")) {
            return;
        }
        AppUtils.setAppLocale(this, AppPrefs.getString(getApplicationContext(), "selected_local"));
        // Recreating the activity reloads its layout and strings under the newly applied locale.
        recreate();
    }

    // ── Item click ────────────────────────────────────────────────────────────

    public void clickSetting(View v) {
        // Each branch matches one row's view id; a view with any other id does nothing.
        if (v.getId() == ViewIds.feedbackItem) {
            try {
                // ACTION_SEND with the message/rfc822 type targets mail apps, and setPackage pins
                // it to one mail client. If that client is missing, the catch shows the
                // app-not-found toast.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Birthday Video Maker Feedback");
                // Only the feedback mail sets an empty body; the contact and request mails leave
                // EXTRA_TEXT unset.
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setPackage("com.google.android.gm");
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                AppUtils.showCustomToast(this, getResources().getString(StringIds.appNotFound));
            }
        } else if (v.getId() == ViewIds.contactItem) {
            try {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Birthday Video Maker Contact");
                i.setPackage("com.google.android.gm");
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                AppUtils.showCustomToast(this, getResources().getString(StringIds.appNotFound));
            }
        } else if (v.getId() == ViewIds.requestItem) {
            try {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Birthday Video Maker Request");
                i.setPackage("com.google.android.gm");
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                AppUtils.showCustomToast(this, getResources().getString(StringIds.appNotFound));
            }
        } else if (v.getId() == ViewIds.shareItem) {
            try {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(StringIds.shareSubject));
                // The shared text is the localized message followed directly by the remote-config
                // "ShortLink" value, with no separator added.
                i.putExtra(android.content.Intent.EXTRA_TEXT,
                        getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink"));
                // A chooser lets the user pick any app that accepts text/plain. Any exception, not
                // just a missing handler, ends in the same toast.
                startActivity(Intent.createChooser(i, "Share Using"));
            } catch (Exception e) {
                AppUtils.showCustomToast(this, getResources().getString(StringIds.appNotFound));
            }
        } else if (v.getId() == ViewIds.rateItem) {
            // Rating is refused offline with a toast. The store-page row below opens the same page
            // without this check.
            if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                AppUtils.showCustomToast(this, getResources().getString(StringIds.noInternet));
            } else {
                rateApp();
            }
        } else if (v.getId() == ViewIds.storePageItem) {
            openPlayStore();
        } else if (v.getId() == ViewIds.privacyPolicyItem) {
            // The privacy and terms pages open as web-page fragments on the back stack, so back
            // returns to the settings list.
            showFragment(WebPageFragment.newInstance("https://docs.example/privacy", "Privacy Policy"));
        } else if (v.getId() == ViewIds.termsItem) {
            showFragment(WebPageFragment.newInstance("https://docs.example/terms", "Terms of Service"));
        } else if (v.getId() == ViewIds.languageItem) {
            Intent intent = new Intent(getApplicationContext(), LanguageListActivity.class);
            // Launched through the registered launcher so the result reaches onLanguageResult.
            languageLauncher.launch(intent);
        } else if (v.getId() == ViewIds.consentItem) {
            showPrivacyOptions();
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so the framework's own result handling still runs. Only request code
        // 2025 is forwarded to the rewarded ad manager.
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 2025 belong to the rewarded ad manager
        if (requestCode == 2025) {
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetting);
        
        TextView versionText = (TextView) findViewById(ViewIds.versionText);
        TextView languageText = (TextView) findViewById(ViewIds.languageText);
        unlockIcon = (ImageView) findViewById(ViewIds.unlockSwitch);
        ImageView notifyIcon = (ImageView) findViewById(ViewIds.notificationSwitch);
        LinearLayout gdprLayout = (LinearLayout) findViewById(ViewIds.consentItem);
        bottomSheetLayout = (LinearLayout) findViewById(ViewIds.bottomSheet);
        // BottomSheetBehavior.from throws unless this view's layout params carry a bottom-sheet
        // behavior, so the layout must provide one.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        languageText.setText(getResources().getString(StringIds.languageLabel));
        try {
            // If the package lookup fails, the error is only logged and the version text keeps its
            // layout value.
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow goes through the same fragment-pop-or-finish logic as
                // the system back gesture.
                onBackPressedCallback.handleOnBackPressed();
            }
        });
        // Defaults to true, so a missing key counts as notifications enabled.
        if (AppPrefs.getBoolean(this, AppUtils.isNotificationKey, true)) {
            notifyIcon.setImageResource(DrawableRes.drawableSwitchOn);
        } else {
            notifyIcon.setImageResource(DrawableRes.drawableSwitchOff);

        }
        refreshUnlockIcon();
        unlockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When ads are disabled, the switch flips the stored unlock flag both ways.
                    // Otherwise it opens the sheet, whose options can only turn the unlock on.
                    if (MyApplication.adsDisabled || purchaseLauncher == null) {
                        if (AppPrefs.getBoolean(SettingActivity.this, AppUtils.isSelectImagesKey, false)) {
                            AppPrefs.putBoolean(SettingActivity.this, AppUtils.isSelectImagesKey, false);
                            unlockIcon.setImageResource(DrawableRes.drawableSwitchOff);
                        } else {
                            AppPrefs.putBoolean(SettingActivity.this, AppUtils.isSelectImagesKey, true);
                            unlockIcon.setImageResource(DrawableRes.drawableSwitchOn);
                        }
                    } else {
                        showBottomSheet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Flips the stored notification flag and mirrors it into Firebase auto-init, so messaging
        // registration follows the switch.
        notifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppPrefs.getBoolean(SettingActivity.this, AppUtils.isNotificationKey, true)) {
                        AppPrefs.putBoolean(SettingActivity.this, AppUtils.isNotificationKey, false);
                        notifyIcon.setImageResource(DrawableRes.drawableSwitchOff);
                        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
                    } else {
                        AppPrefs.putBoolean(SettingActivity.this, AppUtils.isNotificationKey, true);
                        notifyIcon.setImageResource(DrawableRes.drawableSwitchOn);
                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Activity-result launchers must be registered before the activity reaches the STARTED
        // state, which is why this happens in onCreate and not in a click handler.
        purchaseLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), SettingActivity.this::onPurchaseResult);
        languageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), SettingActivity.this::onLanguageResult);
        // The consent row appears only when the "ConsentRevoke" preference is true; it defaults to
        // hidden.
        if (AppPrefs.getBoolean(this, "ConsentRevoke", false)) {
            gdprLayout.setVisibility(View.VISIBLE);
        } else {
            gdprLayout.setVisibility(View.GONE);
        }
        // Created enabled, so it always intercepts back presses while the activity is active.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) != null) {
                    popFragment();
                } else {
                    finish();
                }
            }
        };
        // Registering with the activity as lifecycle owner lets the dispatcher remove the callback
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }
}
