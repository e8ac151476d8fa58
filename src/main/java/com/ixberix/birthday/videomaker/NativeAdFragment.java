/*
 * Fragment that shows one native ad inside a container from its own layout. newInstance stores the
 * ad on the instance. onCreateView finds the container and then calls populateAdView, which either
 * inflates and fills a NativeAdView from the ad's assets or, with no ad, asks NativeAdManager to
 * fill the container with its dynamic ad. adContainer must be set before populateAdView runs
 * because both branches write into it.
 */
package com.ixberix.birthday.videomaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdFragment extends Fragment {

    private LinearLayout adContainer;
    /**
     * Held per instance, so each fragment keeps the ad it was created with. Each instance
     * shows whatever value is stored when its view is created.
     */
    private NativeAd nativeAd;

    public NativeAdFragment() {

    }

    /**
     * Stores the ad on the new instance because the fragment keeps a public no-argument
     * constructor and takes no arguments bundle.
     */
    public static Fragment newInstance(NativeAd objects) {
        NativeAdFragment fragment = new NativeAdFragment();
        fragment.nativeAd = objects;
        return fragment;
    }

    /**
     * Fills each asset view from the ad. A missing icon is GONE so it takes no space, while a
     * missing rating, body or advertiser is INVISIBLE and keeps its space. Headline and call to
     * action are set without a null check.
     */
    private void populateAdView(NativeAd nativeAd) {
        if (nativeAd != null) {

            // Inflated without a parent, so the root's XML layout attributes are not applied;
            // addView below gives it the container's default parameters.
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(LayoutIds.layoutNativeAd, null);

            adView.findViewById(ViewIds.adLabel).setVisibility(View.GONE);

            // Registering each asset view on the NativeAdView lets the getters below return them,
            // so the casts depend on the layout's view types matching.
            adView.setMediaView((MediaView) adView.findViewById(ViewIds.adMedia));

            adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
            adView.setBodyView(adView.findViewById(ViewIds.adBody));
            adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
            adView.setIconView(adView.findViewById(ViewIds.adIcon));
            adView.setStarRatingView(adView.findViewById(ViewIds.adStars));
            adView.setAdvertiserView(adView.findViewById(ViewIds.adAdvertiser));


            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            adView.getCallToActionView().setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Registers the populated view with this native ad.
            adView.setNativeAd(nativeAd);

            // Ensure the adContainer is empty before adding a new ad
            if (adContainer.getParent() != null) {
                adContainer.removeAllViews();
            }

            // Add the NativeAdView to the adContainer
            adContainer.addView(adView);
        } else {

            // With no ad stored, NativeAdManager fills the same container itself, using the host
            // activity from getActivity.
            ads.NativeAdManager.getInstance().showDynamicAd(adContainer, getActivity());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(LayoutIds.layoutNativeAdFragment, container, false);

        // Must be assigned before populateAdView, since both of its branches write into this
        // container.
        adContainer = rootView.findViewById(ViewIds.adContainer);


        // Runs on every view creation, so a recreated view inflates and fills a fresh ad view from
        // the same stored ad.
        populateAdView(nativeAd);

        return rootView;
    }
}
