/*
 * Shows a swipeable pager of quote strings taken from the launching intent, opening at a given
 * index, with buttons to step between pages, copy the visible quote, or share it generally or to
 * WhatsApp or Instagram. onCreate reads the "pos" int and "alist" string-list extras, builds the
 * inner pager adapter over that list, and routes every action button to the activity's single
 * onClick. Each branch of onClick reads the pager's current item at click time to pick the quote.
 * A banner ad with a shimmer placeholder appears only when ads are enabled and the remote config
 * flag allows it. The toolbar back button, the home menu item and system back all end in one
 * callback that sets RESULT_OK and finishes.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.BannerAdManager;
import app.frames.EdgeToEdgeActivity;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Objects;

public class QuotesViewActivityIMG extends EdgeToEdgeActivity implements View.OnClickListener {
    /**
     * Assigned near the end of onCreate; the toolbar back button and the home menu item call it
     * directly, so they rely on onCreate having completed.
     */
    private OnBackPressedCallback backPressCallback;
    private ViewPager viewPager;
    /**
     * Starts as the "pos" extra; after that only the previous-button branch updates it, so it can
     * differ from the pager after swipes.
     */
    private int currentPosition;
    /**
     * Raw list of quote strings from the "alist" extra, shared by reference with the pager
     * adapter; entries are cast to String when read.
     */
    private ArrayList quotes;

    /**
     * Restricts a plain-text send intent to the WhatsApp package and wraps it in a chooser; an
     * ActivityNotFoundException from startActivity becomes an app-not-installed toast instead of a
     * crash.
     */
    public void shareToWhatsApp(String text) {
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(whatsappIntent, "Share with"));
        } catch (ActivityNotFoundException ex) {
            AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
        }
    }

    /**
     * Same flow as shareToWhatsApp, but limited to the Instagram package.
     */
    public void shareToInstagram(String text) {
        try {
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            instagramIntent.setType("text/plain");
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(instagramIntent, "Share with"));
        } catch (ActivityNotFoundException ex) {
            AppUtils.showCustomToast(this, getString(StringIds.appNotInstalled));
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves all six buttons registered in onCreate; each branch asks the pager
        // for its current item rather than reading the field, so pages reached by swiping are
        // respected.
        int id = view.getId();
        if (id == ViewIds.btnPrevious) {
            currentPosition = viewPager.getCurrentItem();
            // On the first page (index 0) the click does nothing.
            if (currentPosition > 0) {
                ViewPager viewPager = this.viewPager;
                int i = currentPosition - 1;
                viewPager.setCurrentItem(i);
                return;
            }
            return;
        }
        if (id == ViewIds.btnNext) {
            int currentPosition2 = viewPager.getCurrentItem();
            // Moves one page forward from the pager's current item.
            if (currentPosition2 < quotes.size()) {
                ViewPager viewPager2 = this.viewPager;
                int i2 = currentPosition2 + 1;
                viewPager2.setCurrentItem(i2);
                return;
            }
            return;
        }
        if (id == ViewIds.ivCopy) {
            int currentPosition3 = viewPager.getCurrentItem();
            // Copies the quote on the visible page as plain text under a fixed clip label, then
            // confirms with a toast.
            String quotestr = (String) quotes.get(currentPosition3);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", quotestr);
            clipboard.setPrimaryClip(clip);
            AppUtils.showCustomToast(this, getString(StringIds.copiedToClipboard));
            return;
        }
        if (id == ViewIds.btnShareMore) {
            int currentPosition4 = viewPager.getCurrentItem();
            String quotestr2 = (String) quotes.get(currentPosition4);

            // Implicit send with no target package, so the system picks among apps that accept
            // plain text.
            Intent share = new Intent();
            share.setAction(
                    Intent.ACTION_SEND);
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    quotestr2);
            share.setType("text/plain");
            startActivity(
                    share);
            return;
        }
        // The app-specific branches delegate to the helpers above, which handle the not-installed
        // case.
        if (id == ViewIds.btnShareWhatsapp) {
            int currentPosition5 = viewPager.getCurrentItem();
            String quotestr3 = (String) quotes.get(currentPosition5);
            shareToWhatsApp(quotestr3);
            return;
        }
        if (id == ViewIds.btnShareInstagram) {
            int currentPosition6 = viewPager.getCurrentItem();
            String quotestr4 = (String) quotes.get(currentPosition6);
            shareToInstagram(quotestr4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityQuotesView);
        ((TextView) findViewById(ViewIds.tvTitle)).setText(StringIds.stringQuotesTitle);
        findViewById(ViewIds.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back goes through the same callback as system back, so the result code
                // is set before finishing.
                backPressCallback.handleOnBackPressed();
            }
        });

        LinearLayout llAdOnline = findViewById(ViewIds.llAdOnline);
       ShimmerFrameLayout bannerShimmerFrame = findViewById(ViewIds.bannerShimmerFrame);

        // Both the ads-disabled branch and the flag-off branch hide the shimmer placeholder and
        // the ad container.
        if (!MyApplication.adsDisabled) {


            if (MyApplication.remoteConfig.getBoolean("is_display_banner_ads"))  {

                // Only onBannerLoaded stops and hides the shimmer, so the placeholder keeps
                // animating until a banner arrives.
                bannerShimmerFrame.startShimmer();


                    // The ad unit id is read from the remote config key "banner".
                    BannerAdManager.getInstance().showBanner(
                            QuotesViewActivityIMG.this,
                            llAdOnline,
                            MyApplication.remoteConfig.getString("banner"),
                            new BannerAdManager.BannerAdListener() {
                                @Override
                                public void onBannerLoaded() {
                                    bannerShimmerFrame.stopShimmer();
                                    bannerShimmerFrame.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdClicked() {
                                }
                            }
                    );

            } else {
                bannerShimmerFrame.setVisibility(View.GONE);
                llAdOnline.setVisibility(View.GONE);
            }
        } else {
            bannerShimmerFrame.setVisibility(View.GONE);
            llAdOnline.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        ImageView btnPrevious = (ImageView) findViewById(ViewIds.btnPrevious);
        ImageView btnNext = (ImageView) findViewById(ViewIds.btnNext);
        ImageView ivCopy = (ImageView) findViewById(ViewIds.ivCopy);
        ImageView btnShareWhatsapp = (ImageView) findViewById(ViewIds.btnShareWhatsapp);
        ImageView btnShareInstagram = (ImageView) findViewById(ViewIds.btnShareInstagram);
        ImageView btnShareMore = (ImageView) findViewById(ViewIds.btnShareMore);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Fails fast with a NullPointerException when the activity is launched without extras,
        // because "pos" is read from the bundle.
        Objects.requireNonNull(bundle);
        currentPosition = bundle.getInt("pos");
        // The caller must supply the "alist" extra; without it quotes is null and the adapter's
        // getCount throws.
        quotes = intent.getStringArrayListExtra("alist");
        QuotesPagerAdapter quotesPagerAdapter = new QuotesPagerAdapter(quotes);
        viewPager.setAdapter(quotesPagerAdapter);
        // Called after setAdapter so the start index refers to existing pages; for example, pos 3
        // opens on the fourth quote.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        btnShareMore.setOnClickListener(this);
        btnShareWhatsapp.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
        // Created enabled, so it intercepts system back; it reports RESULT_OK to the caller before
        // closing.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the dispatcher tracks it with the
        // activity's lifecycle and drops it on destroy.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);


        // log analytics event
        AppUtils.logEvent("Quotes_selection_view", "Quotes");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers the same finish path and then still falls through to the
        // superclass handling.
        if (item.getItemId() == android.R.id.home) {
            backPressCallback.handleOnBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inner, non-static class so it can call the activity's getSystemService; it produces one page
     * per list entry.
     */
    public class QuotesPagerAdapter extends PagerAdapter {
        private ArrayList items;

        private QuotesPagerAdapter(ArrayList arrayList) {
            items = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, cast to the RelativeLayout
            // expected at the item layout's root.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // The page count tracks the shared list directly.
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater comes from the enclosing activity, so pages use its context and theme.
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            if (mLayoutInflater != null) {
                // Inflated with attachToRoot false and added explicitly below, so the container
                // receives the view exactly once.
                itemView = mLayoutInflater.inflate(LayoutIds.itemQuotePage, container, false);
            }
            if (itemView != null) {
                ((TextView) itemView.findViewById(ViewIds.tvQuote)).setText((CharSequence) items.get(position));
            }
            container.addView(itemView);
            // The page view itself serves as the pager's key object, which is why isViewFromObject
            // compares by identity.
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity match ties each attached view to its page.
            return view == object;
        }
    }
}
