/*
 * Shows a selectable list of languages, saves the chosen code as the app locale, and then sends
 * the user on depending on whether the screen was opened from the splash flow. onCreate builds a
 * fixed list of name/code pairs, preselects the entry that matches the stored "local" code, and
 * hands both to the inner adapter; the header confirm button reads the chosen entry back from it.
 * The ad path runs in stages: showNativeAdInto asks NativeAdManager for an ad, a failure there
 * makes loadNativeAdInto issue a fresh AdLoader request, and a failure of that request may show a
 * dynamic ad once, guarded by the shared adFallbackPending flag.
 */
package com.ixberix.birthday.videomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.intro.IntroActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.NameValuePair;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import ads.NativeAdManager;
import app.ui.binding.HomeScreenBinding;
import app.ui.binding.ListItemBinding;
import app.frames.EdgeToEdgeActivity;

public class LanguageListActivity extends EdgeToEdgeActivity {

    private HomeScreenBinding binding;
    /**
     * Cleared when a ready ad is shown or after the dynamic fallback is placed, so the fallback in
     * onAdFailedToLoad runs at most once per activity instance.
     */
    boolean adFallbackPending = true;
    private OnBackPressedCallback backCallback;
    /**
     * Read from the "isFromSplash" extra; it decides whether a native ad is requested and how the
     * confirm button leaves the screen.
     */
    private boolean fromSplash;
    /**
     * Built in loadNativeAdInto and null until then, which is why requestNativeAd checks it.
     */
    private AdLoader adLoader;

    /**
     * Skips the request when no loader exists yet or the current one is still loading, so repeated
     * calls cannot stack overlapping requests on the same loader.
     */
    private void requestNativeAd() {
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Second stage of the ad path, reached when NativeAdManager reports a failure. It requests a
     * new native ad for the unit id stored under the remote config key "Native", and the shimmer
     * placeholder runs until the request resolves.
     */
    private void loadNativeAdInto(LinearLayout container) {
        binding.shimmerView.startShimmer();
        AdLoader.Builder builder = new AdLoader.Builder(this, MyApplication.remoteConfig.getString("Native"));
        // On success the placeholder is stopped and removed before the ad views are filled into
        // the container, so the two never show together.
        builder.forNativeAd(nativeAd -> {
            binding.shimmerView.stopShimmer();
            binding.shimmerView.setVisibility(View.GONE);
            NativeAdManager.getInstance().populateNativeAd(nativeAd, container, this);
        });
        adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // The dynamic fallback runs only when the remote config flag
                // "failed_native_ads_start" is true; otherwise nothing here reacts to the failure.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                if (adFallbackPending) {
                    adFallbackPending = false;
                    binding.shimmerView.stopShimmer();
                    binding.shimmerView.setVisibility(View.GONE);
                    NativeAdManager.getInstance().showDynamicAd(container, LanguageListActivity.this);
                }
            }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build();
        requestNativeAd();
    }

    /**
     * First stage of the ad path: the shimmer runs while NativeAdManager.show delivers an ad
     * through the listener, and a failure falls through to loadNativeAdInto with the same
     * container.
     */
    private void showNativeAdInto(final LinearLayout container) {
        binding.shimmerView.startShimmer();
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdReady(@NonNull NativeAd nativeAd) {
                // Clearing the flag here also stops any later failure callback from placing the
                // dynamic fallback.
                adFallbackPending = false;
                binding.shimmerView.stopShimmer();
                binding.shimmerView.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, container, LanguageListActivity.this);
            }

            @Override
            public void onNativeAdFailed() {
                // Fallback to a new native ad request into this container
                loadNativeAdInto(container);
            }
        }, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty "selected_local" means no language has been chosen yet, so the locale is left
        // unchanged. Otherwise the saved code is applied before setContentView, so the locale is
        // already set when the views are created.
        if (!AppPrefs.getString(getApplicationContext(), "selected_local").isEmpty()) {
            AppUtils.setAppLocale(this, AppPrefs.getString(getApplicationContext(), "selected_local"));
        }
        Intent intent = getIntent();
        fromSplash = intent.getBooleanExtra("isFromSplash", false);
        binding = HomeScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // List order fixes each entry's position, and index 0 (English) doubles as the fallback
        // selection below. Each entry pairs the label shown in its row with the locale code that
        // is stored and passed to setAppLocale.
        ArrayList<NameValuePair> selectedLangs = new ArrayList<>();
        NameValuePair english = new NameValuePair();
        english.setName("English");
        english.setValue("en");
        selectedLangs.add(english);
        NameValuePair arabic = new NameValuePair();
        arabic.setName("(عربي) Arabic");
        arabic.setValue("ar");
        selectedLangs.add(arabic);
        NameValuePair aymara = new NameValuePair();
        aymara.setName("Aymara ");
        aymara.setValue("ay");
        selectedLangs.add(aymara);
        NameValuePair azerbaijani = new NameValuePair();
        azerbaijani.setName("Azerbaijani (Azərbaycan)");
        azerbaijani.setValue("az");
        selectedLangs.add(azerbaijani);
        NameValuePair filipino = new NameValuePair();
        filipino.setName("Filipino");
        filipino.setValue("fil");
        selectedLangs.add(filipino);
        NameValuePair bangla = new NameValuePair();
        bangla.setName("Bangla (বাংলা)");
        bangla.setValue("bn");
        selectedLangs.add(bangla);

        NameValuePair german = new NameValuePair();
        german.setName("German (Deutsch)");
        german.setValue("de");
        selectedLangs.add(german);

        NameValuePair spanish = new NameValuePair();
        spanish.setName("Spanish (Español)");
        spanish.setValue("es");
        selectedLangs.add(spanish);

        NameValuePair persian = new NameValuePair();
        persian.setName("(فارسی) Persian");
        persian.setValue("fa");
        selectedLangs.add(persian);

        NameValuePair french = new NameValuePair();
        french.setName("French (Français)");
        french.setValue("fr");
        selectedLangs.add(french);

        NameValuePair guarani = new NameValuePair();
        guarani.setName("Guarani");
        guarani.setValue("gn");
        selectedLangs.add(guarani);

        NameValuePair hindi = new NameValuePair();
        hindi.setName("Hindi (हिंदी)");
        hindi.setValue("hi");
        selectedLangs.add(hindi);

        NameValuePair indonesian = new NameValuePair();
        indonesian.setName("Indonesia");
        indonesian.setValue("in");
        selectedLangs.add(indonesian);

        NameValuePair hebrew = new NameValuePair();
        hebrew.setName("(עִברִית) Hebrew");
        hebrew.setValue("iw");
        selectedLangs.add(hebrew);

        NameValuePair korean = new NameValuePair();
        korean.setName("Korean (한국인)");
        korean.setValue("ko");
        selectedLangs.add(korean);

        NameValuePair malay = new NameValuePair();
        malay.setName("Malay (melayu)");
        malay.setValue("ms");
        selectedLangs.add(malay);

        NameValuePair polish = new NameValuePair();
        polish.setName("Polish (Polski)");
        polish.setValue("pl");
        selectedLangs.add(polish);

        NameValuePair portuguese = new NameValuePair();
        portuguese.setName("Portuguese (português)");
        portuguese.setValue("pt");
        selectedLangs.add(portuguese);

        NameValuePair russian = new NameValuePair();
        russian.setName("Russian (русский)");
        russian.setValue("ru");
        selectedLangs.add(russian);

        NameValuePair sinhala = new NameValuePair();
        sinhala.setName("Sinhala (සිංහල)");
        sinhala.setValue("si");
        selectedLangs.add(sinhala);

        NameValuePair twi = new NameValuePair();
        twi.setName("Twi");
        twi.setValue("tw");
        selectedLangs.add(twi);

        NameValuePair urdu = new NameValuePair();
        urdu.setName("(اردو) Urdu ");
        urdu.setValue("ur");
        selectedLangs.add(urdu);

        NameValuePair chinese = new NameValuePair();
        chinese.setName("Chinese (中国人)");
        chinese.setValue("zh");
        selectedLangs.add(chinese);


        // A native ad is requested only when ads are enabled, the screen came from splash, and the
        // remote config key "isShowNative" is true. In every other case the ad container and its
        // placeholder are set to GONE so they take no space.
        if (!MyApplication.adsDisabled) {
            // Load native ad only when opened from splash and enabled in remote config
            if (fromSplash && MyApplication.remoteConfig.getBoolean("isShowNative")) {
                showNativeAdInto(binding.contentContainer);
            } else {
                binding.contentContainer.setVisibility(View.GONE);
                binding.shimmerView.setVisibility(View.GONE);
            }
        } else {
            binding.contentContainer.setVisibility(View.GONE);
            binding.shimmerView.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        binding.recyclerView.setLayoutManager(layoutManager);

        // The preselected row comes from "local", not from "selected_local".
        String local = AppPrefs.getString(getApplicationContext(), "local");

        // Starts at 0, so a stored code that matches no entry falls back to English. For example,
        // a stored "fr" stops the loop at index 9, the tenth entry.
        int selectedIndex = 0;
        for (int index = 0; index < selectedLangs.size(); index++) {
            if (local.equals(selectedLangs.get(index).getValue())) {
                selectedIndex = index;
                break;
            }
        }
        LanguageAdapter adapter = new LanguageAdapter(selectedLangs, selectedIndex);
        binding.recyclerView.setAdapter(adapter);

        // The confirm button logs the chosen code to analytics, saves it under both
        // "selected_local" and "local", applies it, and then leaves by one of three routes.
        binding.header.imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Language_name", adapter.getSelectedLanguage().getValue());
                MyApplication.firebaseAnalytics.logEvent("LanguageSelection", bundle);


                // From splash, the intro screen opens only if remote config "open_intro_screen" is
                // true and the show-intro preference is true (it defaults to true when unset);
                // otherwise HomeActivity opens. finish() in both cases removes this screen from
                // the back stack.
                if (fromSplash) {
                    AppPrefs.putString(getApplicationContext(), "selected_local", adapter.getSelectedLanguage().getValue());
                    AppPrefs.putString(getApplicationContext(), "local", adapter.getSelectedLanguage().getValue());

                    AppUtils.setAppLocale(LanguageListActivity.this, AppPrefs.getString(getApplicationContext(), "local"));
                    AppUtils.languageChanged = true;


                    if (MyApplication.remoteConfig.getBoolean("open_intro_screen") && AppPrefs.getBoolean(getApplicationContext(), AppUtils.isShowIntroKey, true)) {
                        Intent intent = new Intent(LanguageListActivity.this, IntroActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LanguageListActivity.this, HomeActivity.class);
                        intent.putExtra("isFromSplash", false);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Outside splash, a previously saved code of "ar", "iw" or "fa", or a new
                    // choice of "ar", "ur" or "fa", starts HomeActivity as a new task with the old
                    // task cleared. That rebuilds every screen under the new locale instead of
                    // returning to the caller.
                    if (AppPrefs.getString(getApplicationContext(), "selected_local").equals("ar") || AppPrefs.getString(getApplicationContext(), "selected_local").equals("iw") || AppPrefs.getString(getApplicationContext(), "selected_local").equals("fa") || adapter.getSelectedLanguage().getValue().equals("ar") || adapter.getSelectedLanguage().getValue().equals("ur") || adapter.getSelectedLanguage().getValue().equals("fa")) {
                        AppPrefs.putString(getApplicationContext(), "selected_local", adapter.getSelectedLanguage().getValue());
                        AppPrefs.putString(getApplicationContext(), "local", adapter.getSelectedLanguage().getValue());


                        AppUtils.setAppLocale(LanguageListActivity.this, adapter.getSelectedLanguage().getValue());
                        AppUtils.languageChanged = true;

                        Intent intent = new Intent(LanguageListActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        AppPrefs.putString(getApplicationContext(), "selected_local", adapter.getSelectedLanguage().getValue());
                        AppPrefs.putString(getApplicationContext(), "local", adapter.getSelectedLanguage().getValue());


                        AppUtils.setAppLocale(LanguageListActivity.this, adapter.getSelectedLanguage().getValue());
                        AppUtils.languageChanged = true;

                        // For any other language the caller receives RESULT_OK and this screen
                        // closes, so the caller reacts to the change itself.
                        setResult(RESULT_OK);
                        finish();
                    }

                }

            }
        });
        // The back icon delegates to backCallback, which is assigned further down; it is set by
        // the time any click can arrive, because clicks are delivered only after onCreate returns.
        binding.header.imageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
        // Registered with the dispatcher, so the system back gesture and the header icon both
        // simply finish the activity.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Holds the language list and the index of the checked row. Only one row shows as checked,
     * because binding compares each position against the single selectedIndex.
     */
    private class LanguageAdapter extends RecyclerView.Adapter {
        private final ArrayList languages;
        private int selectedIndex;

        private class LanguageViewHolder extends RecyclerView.ViewHolder {
            private final ListItemBinding binding;

            private LanguageViewHolder(ListItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.binding.row.setOnClickListener(view -> onItemClicked(view));
            }

            private void onItemClicked(View view) {
                // A negative position means the holder is no longer bound to an item, so a toast
                // is shown instead of changing the selection.
                if (this.getBindingAdapterPosition() < 0 || LanguageAdapter.this.languages.size() < this.getBindingAdapterPosition()) {
                    AppUtils.showCustomToast(LanguageListActivity.this, getString(StringIds.selectionError));
                    return;
                }

                // notifyDataSetChanged rebinds every row, which clears the radio on the previously
                // checked row as well as setting it on the new one.
                LanguageAdapter.this.selectedIndex = this.getBindingAdapterPosition();
                LanguageAdapter.this.notifyDataSetChanged();
            }
        }

        private LanguageAdapter(ArrayList languages, int selectedIndex) {
            this.languages = languages;
            this.selectedIndex = selectedIndex;
        }

        /**
         * Returns the entry at selectedIndex: the last row tapped, or the row preselected in
         * onCreate if none was tapped.
         */
        public NameValuePair getSelectedLanguage() {
            return (NameValuePair) languages.get(selectedIndex);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LanguageViewHolder) {
                LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
                NameValuePair language = (NameValuePair) languages.get(position);
                // Each rebind sets the radio icon from selectedIndex, so a recycled row never
                // keeps a stale checked state.
                if (selectedIndex == position) {
                    viewHolder.binding.playOverlay.setImageResource(DrawableRes.radioSelected);
                } else {
                    viewHolder.binding.playOverlay.setImageResource(DrawableRes.radioUnselected);
                }
                viewHolder.binding.trackName.setText(language.getName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder wires its row click listener once in its constructor, so rebinding
            // never adds extra listeners.
            return new LanguageViewHolder(ListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }
}
