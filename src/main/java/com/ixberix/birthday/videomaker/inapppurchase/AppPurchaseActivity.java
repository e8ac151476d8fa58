/*
 * Shows a purchase screen that lists billing products, lets the user pick one and starts a Google
 * Play Billing flow for it. onCreate inflates the layout, wires the buy and restore buttons, asks
 * the shared billing wrapper for product details and builds the privacy and terms links. The
 * wrapper answers through the BillingCallback methods: onProductsLoaded hands the list to
 * showProducts, which sorts it by price once and builds ProductAdapter. The adapter's
 * selectedPosition is read by the buy button, and each selection change re-runs showPrice to
 * refresh the header. Legal pages open as fragments in frameContainer, and the back callback pops
 * them before it closes the activity.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EdgeToEdgeActivity;
import app.ui.binding.DetailPanelBinding;
import app.ui.binding.DetailsPanelBinding;

import billing.BillingCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.ProductDetails;
import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.WebPageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives billing results as a BillingCallback; it finishes with RESULT_OK after a completed
 * purchase or a successful restore, and stays open on errors.
 */
public class AppPurchaseActivity extends EdgeToEdgeActivity implements BillingCallback {

    /**
     * Billing wrapper taken from MyApplication in onCreate; it serves the product query, the
     * purchase launch and the restore query.
     */
    private BillingClientLifeCycle billingClientLifeCycle;
    /**
     * Screen layout binding, set first in onCreate; every other method assumes onCreate has
     * already run.
     */
    private DetailPanelBinding binding;
    /**
     * Stays null until the first product list arrives, so the buy and restore handlers return
     * early until then; showProducts also uses null to choose between building the list and only
     * redrawing it.
     */
    private ProductAdapter adapter;
    /**
     * Registered with the back dispatcher at the end of onCreate and kept enabled from creation.
     */
    public OnBackPressedCallback backPressedCallback;

    /**
     * Rewrites the header (titleText and subtitleText) for one product, starting from the default
     * subtitle. For a subscription it walks every pricing phase of every offer: a three-day phase
     * shows titleText and puts the trial length in the subtitle, and a monthly or yearly phase
     * writes its formatted price plus a per-month or per-year suffix into titleText. One-time
     * products skip straight to the default subtitle and a hidden title.
     */
    private void showPrice(ProductDetails productDetails) {
        binding.subtitleText.setText(getResources().getString(R.string.stringPriceDefault));
        if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            boolean isSelectedInAppTrial = false;
            boolean isSelectedMonthly = true;
            for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                List<ProductDetails.PricingPhase> inAppTrialPricingPhaseList = productDetails.getSubscriptionOfferDetails().get(i).getPricingPhases().getPricingPhaseList();
                for (int j = 0; j < inAppTrialPricingPhaseList.size(); j++) {
                    if (inAppTrialPricingPhaseList.size() > i) {
                        if (inAppTrialPricingPhaseList.get(j).getBillingPeriod().equals("P3D")) {
                            binding.titleText.setVisibility(View.VISIBLE);
                            String periodTmp = inAppTrialPricingPhaseList.get(j).getBillingPeriod();
                            // Strips every non-digit from the ISO 8601 period, so "P3D" becomes
                            // "3", which the trial string then formats as a day count.
                            String day = periodTmp.replaceAll("[^0-9]", "");
                            binding.subtitleText.setText(String.format(getResources().getString(R.string.stringTrialDays), Integer.parseInt(day)));
                            isSelectedInAppTrial = true;
                        } else if (inAppTrialPricingPhaseList.get(j).getBillingPeriod().equals("P1M") && isSelectedMonthly) {
                            // Both branches write the same text; only a finite-recurring phase
                            // clears isSelectedMonthly, so after such a phase no later monthly or
                            // yearly phase can overwrite the title.
                            if (inAppTrialPricingPhaseList.get(j).getRecurrenceMode() != 2) {// 2 = ProductDetails.RecurrenceMode.FINITE_RECURRING
                                binding.titleText.setText(inAppTrialPricingPhaseList.get(j).getFormattedPrice() + "/" + getString(R.string.stringPerMonth));
                            } else {
                                binding.titleText.setText(inAppTrialPricingPhaseList.get(j).getFormattedPrice() + "/" + getString(R.string.stringPerMonth));
                                isSelectedMonthly = false;
                            }
                        } else if (inAppTrialPricingPhaseList.get(j).getBillingPeriod().equals("P1Y") && isSelectedMonthly) {
                            if (inAppTrialPricingPhaseList.get(j).getRecurrenceMode() != 2) {
                                binding.titleText.setText(inAppTrialPricingPhaseList.get(j).getFormattedPrice() + "/" + getString(R.string.stringPerYear));
                            } else {
                                binding.titleText.setText(inAppTrialPricingPhaseList.get(j).getFormattedPrice() + "/" + getString(R.string.stringPerYear));
                                isSelectedMonthly = false;
                            }
                        }
                    }
                }
            }
            // Only a found trial keeps the header as written; otherwise control falls through to
            // the reset below, which hides titleText even when a monthly or yearly price was put
            // into it.
            if (isSelectedInAppTrial) {
                return;
            }
        } else {
            binding.subtitleText.setText(getResources().getString(R.string.stringPriceDefault));
            binding.titleText.setVisibility(View.GONE);
            return;
        }
        binding.subtitleText.setText(getResources().getString(R.string.stringPriceDefault));
        binding.titleText.setVisibility(View.GONE);
    }

    /**
     * Sends the toolbar icon through onBackPressed, so backPressedCallback decides between popping
     * a fragment and finishing.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Hides the progress bar, then on the first call sorts the list by price, builds the adapter
     * and shows the buy button and the first layout. On later calls it only redraws, so the
     * adapter keeps the list it received first.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showProducts(ArrayList<ProductDetails> products) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        if (adapter == null) {
            Collections.sort(products, new Comparator<ProductDetails>() {
                @Override
                public int compare(ProductDetails a, ProductDetails b) {
                    return compareByPrice(a, b);
                }

                // Reduces each product to one price in micros. For a subscription it reads the
                // phases of the first offer and takes the yearly price, then lets a monthly price
                // replace it; a one-time product uses its one-time price. A product without either
                // period keeps 0 and sorts first. Example: a monthly plan at 2,990,000 sorts
                // before a one-time item at 9,990,000.
                public int compareByPrice(ProductDetails a, ProductDetails b) {
                    Long aPrice = 0L, bPrice = 0L;
                    if (a.getProductType().equals(BillingClient.ProductType.SUBS)) {//Subscription
                        List<ProductDetails.PricingPhase> inAppTrialPricingPhaseList = a.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                        for (int i = 0; i < inAppTrialPricingPhaseList.size(); i++) {
                            if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1Y")) {
                                aPrice = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            }
                        }
                        // Runs after the yearly loop, so a product with both periods is ranked by
                        // its monthly price.
                        for (int i = 0; i < inAppTrialPricingPhaseList.size(); i++) {
                            if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1M")) {
                                aPrice = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            }
                        }

                    } else {//One-time purchase
                        aPrice = a.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }


                    if (b.getProductType().equals(BillingClient.ProductType.SUBS)) {//Subscription
                        List<ProductDetails.PricingPhase> inAppTrialPricingPhaseList = b.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();

                        for (int i = 0; i < inAppTrialPricingPhaseList.size(); i++) {
                            if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1Y")) {
                                bPrice = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            }
                        }

                        for (int i = 0; i < inAppTrialPricingPhaseList.size(); i++) {
                            if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1M")) {
                                bPrice = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            }
                        }


                    } else {//One-time purchase
                        bPrice = b.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }
                    // Long.compareTo gives ascending order, so the cheapest product lands at index
                    // 0.
                    return (aPrice.compareTo(bPrice));
                }
            });
            // The adapter constructor calls showPrice on the cheapest product, which matches its
            // starting selectedPosition of 0.
            adapter = new ProductAdapter(products);
            binding.recyclerList.setAdapter(adapter);
            binding.thirdLayout.setVisibility(View.VISIBLE);
            binding.firstLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the loading dialog that the restore button may have opened, hides the progress bar
     * and shows the wrapper's message as a toast.
     */
    @Override
    public void onError(String errorString) {
        AppUtils.dismissLoadingDialog();
        binding.progressBar.setVisibility(View.INVISIBLE);

        AppUtils.showCustomToast(this, errorString);
    }

    /**
     * Order matters here: the binding is inflated before any view is touched, and
     * billingClientLifeCycle is assigned before the click handlers can use it and before the
     * product query is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DetailPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppUtils.getUniqueId(getApplicationContext());
        binding.iconImage.setOnClickListener(this::onBackClicked);
        binding.recyclerList.setHasFixedSize(true);
        binding.recyclerList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerList.setLayoutManager(linearLayoutManager);


        // The activity is passed in as a BillingCallback, so it is the object that receives the
        // product list, errors and purchase results.
        billingClientLifeCycle = MyApplication.getInstance().getBillingClient(this);
        // Buy button: it builds billing params for the row currently selected in the adapter and
        // launches the flow on the wrapper.
        binding.thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter == null) return;
                try {
                    // Only subscriptions get an offer token, taken from the first offer, the same
                    // offer that sorting and row display read; a one-time product, or an empty or
                    // null token, builds params without one.
                    String offerToken = "";
                    if (adapter.getSelectedProduct().getProductType().equals(BillingClient.ProductType.SUBS)) {
                        offerToken = adapter.getSelectedProduct().getSubscriptionOfferDetails().get(0).getOfferToken();
                    }

                    List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    if (offerToken == null || offerToken.equals("")) {
                        productDetailsParamsList.add(ProductDetailsParams.newBuilder().setProductDetails(adapter.getSelectedProduct()).build());
                    } else {
                        productDetailsParamsList.add(ProductDetailsParams.newBuilder().setProductDetails(adapter.getSelectedProduct()).setOfferToken(offerToken).build());
                    }

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    billingClientLifeCycle.launchBillingFlow(AppPurchaseActivity.this, billingFlowParams);
                } catch (NoClassDefFoundError ex) {
                    AppUtils.showCustomToast(AppPurchaseActivity.this, getResources().getString(R.string.stringPurchaseError));
                }

            }
        });

        // Restore button: it opens a loading dialog and then queries existing purchases.
        // onPurchaseResult or onError closes the dialog again.
        binding.labelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null) return;
                AppUtils.showLoadingDialog(AppPurchaseActivity.this, 1);
                billingClientLifeCycle.queryPurchases(true);

            }
        });

        // Starts the product query; the answer comes back through onProductsLoaded or onError.
        billingClientLifeCycle.queryProductDetails(this);

        String generalTerms = getResources().getString(R.string.stringIntro);
        String privacyPolicy = getResources().getString(R.string.stringPrivacyPolicy);
        String terms = getResources().getString(R.string.stringTermsOfService);

        // The layout is intro, one space, privacy label, " & ", then terms label; the span offsets
        // below depend on exactly these separators.
        String fullText = generalTerms + " " + privacyPolicy + " & " + terms;
        SpannableString ss = new SpannableString(fullText);

        // Blue, underlined link that opens the privacy page in the fragment container.
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showFragment(WebPageFragment.newInstance("https://policies.example/privacy", "Privacy Policy"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };

        // Same style as the privacy link, but opens the terms page.
        ClickableSpan moreInfoClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showFragment(WebPageFragment.newInstance("https://policies.example/terms", "Terms of Service"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };

// Set clickable spans in the spannable text
        ss.setSpan(privacyClickableSpan, generalTerms.length() + 1, generalTerms.length() + 1 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The terms span starts after the intro, the privacy label and four separator characters
        // (the space plus " & "). Example: an intro of 10 characters and a privacy label of 14
        // give privacy at 11..25 and terms starting at 28.
        ss.setSpan(moreInfoClickableSpan, generalTerms.length() + privacyPolicy.length() + 4, generalTerms.length() + 4 + privacyPolicy.length() + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Set the spannable text to the TextView
        TextView textView = binding.labelThree;
        textView.setText(ss);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpans; without it
        // the links do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT); // Disable the highlight color
        // When a fragment sits in frameContainer, back pops the top back-stack entry; otherwise it
        // finishes the activity.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(binding.frameContainer.getId());
                if (fragment != null) {
                    popFragment();
                } else {
                    finish();
                }

            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * Adds nothing beyond the default teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Adds the fragment on top of the current content rather than replacing it, and names the
     * back-stack entry after the fragment class. The four animation arguments are enter, exit,
     * pop-enter and pop-exit, so both directions slide in and out.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(AnimIds.slideIn, AnimIds.slideIn, AnimIds.slideOut, AnimIds.slideOut);
        fragmentTransaction.add(binding.frameContainer.getId(), fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Refreshes the stored subscription status before finishing, so the caller sees the new state
     * together with RESULT_OK.
     */
    @Override
    public void onPurchaseComplete() {
        AppUtils.refreshSubscriptionStatus(getApplicationContext());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Removes only the top back-stack entry, which is the last fragment shown by showFragment.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Handles the restore query result. On success it finishes with RESULT_OK; on failure it shows
     * the restore-failed toast and keeps the screen open.
     */
    @Override
    public void onPurchaseResult(boolean success) {
        AppUtils.dismissLoadingDialog();
        if (success) {
            AppUtils.showCustomToast(this, getString(R.string.stringPurchaseSuccess));
            setResult(RESULT_OK);
            finish();
        } else {
            AppUtils.showCustomToast(this, getString(R.string.stringRestoreFailed));
        }
    }


    /**
     * Forwards the list to showProducts, which builds the adapter only on the first call.
     */
    @Override
    public void onProductsLoaded(ArrayList<ProductDetails> pDetailsList) {
        showProducts(pDetailsList);
    }

    /**
     * Single-choice product list; selectedPosition is the shared state read by the buy button and
     * by every row bind.
     */
    public class ProductAdapter extends RecyclerView.Adapter {
        ArrayList<ProductDetails> products;
        /**
         * Starts at 0 and changes only when a row is tapped.
         */
        private int selectedPosition = 0;

        /**
         * Needs a non-empty list, because it reads the first item at once to fill the header.
         */
        private ProductAdapter(ArrayList<ProductDetails> items) {
            products = items;
            showPrice(items.get(0));
        }


        /**
         * Returns the product at the tapped position, or the first product if nothing has been
         * tapped yet.
         */
        public ProductDetails getSelectedProduct() {
            return products.get(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Highlights the selected row and resets the others, then fills the price labels for
         * subscriptions from their first offer. One-time products, and subscriptions without
         * offers, get only the highlight.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            if (selectedPosition == position) {
                productViewHolder.binding.rootLayout.setBackgroundResource(DrawableRes.selectedBackground);
                productViewHolder.binding.iconImage.setImageResource(DrawableRes.selectedIcon);
            } else {
                productViewHolder.binding.rootLayout.setBackgroundResource(DrawableRes.unselectedBackground);
                productViewHolder.binding.iconImage.setImageResource(DrawableRes.unselectedIcon);
            }

            if (products.get(position).getProductType().equals(BillingClient.ProductType.SUBS)) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = products.get(position).getSubscriptionOfferDetails();
                if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() < 1)
                    return;

                List<ProductDetails.PricingPhase> inAppTrialPricingPhaseList = products.get(position).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                boolean selectedSubscription = false, isSelectedMonthly = false;
                String monthlyFormattedPriceForDiscount = "";
                long montlyPriceAmountMicros = 0;
                // The first monthly or yearly phase fills the labels and, when the offer has more
                // than one phase, remembers its price. A later monthly or yearly phase then shows
                // that remembered price, its own price struck through, and a save percentage.
                for (int i = 0; i < inAppTrialPricingPhaseList.size(); i++) {

                    if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1M")) {
                        // With only one phase, isSelectedMonthly stays false, so the else branch
                        // hides labelSixth, puts the phase price in labelFourth and leaves
                        // selectedSubscription false.
                        if (inAppTrialPricingPhaseList.size() > 1) {
                            isSelectedMonthly = true;
                        }
                        if (!selectedSubscription) {
                            if (isSelectedMonthly) {
                                productViewHolder.binding.labelSixth.setVisibility(View.VISIBLE);
                                productViewHolder.binding.labelSeventh.setText(getResources().getString(R.string.stringMonthlyLabel));
                                // The per-day amount with its cents: 2,990,000 micros over 30
                                // days gives 0.10.
                                productViewHolder.binding.labelFifth.setText(inAppTrialPricingPhaseList.get(i).getPriceCurrencyCode()
                                        + " " + String.format("%.2f", inAppTrialPricingPhaseList.get(i).getPriceAmountMicros() / 1_000_000.0 / 30));
                                productViewHolder.binding.labelFirst.setText(getResources().getString(R.string.stringPerPeriod));
                                monthlyFormattedPriceForDiscount = inAppTrialPricingPhaseList.get(i).getFormattedPrice();
                                montlyPriceAmountMicros = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                                selectedSubscription = true;
                            } else {
                                productViewHolder.binding.labelSixth.setVisibility(View.GONE);
                                productViewHolder.binding.labelSeventh.setText(getResources().getString(R.string.stringMonthlyLabel));
                                productViewHolder.binding.labelFifth.setText(inAppTrialPricingPhaseList.get(i).getPriceCurrencyCode()
                                        + " " + String.format("%.2f", inAppTrialPricingPhaseList.get(i).getPriceAmountMicros() / 1_000_000.0 / 30));
                                productViewHolder.binding.labelFirst.setText(getResources().getString(R.string.stringPerPeriod));
                                productViewHolder.binding.labelFourth.setText(inAppTrialPricingPhaseList.get(i).getFormattedPrice());
                            }
                        } else {
                            long price = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            String listPrice = inAppTrialPricingPhaseList.get(i).getFormattedPrice();
                            // labelFourth gets the remembered first-phase price, while this
                            // phase's own price goes struck through in labelSixth.
                            productViewHolder.binding.labelFourth.setText(monthlyFormattedPriceForDiscount);
                            productViewHolder.binding.labelSixth.setText(listPrice);
                            productViewHolder.binding.labelSixth.setPaintFlags(productViewHolder.binding.labelSixth.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            productViewHolder.binding.labelSecond.setText(getResources().getString(R.string.stringSave).toUpperCase());
                            // Uses long integer division, so the fraction is dropped before
                            // rounding. Example: a first phase of 990,000 and this phase of
                            // 2,990,000 give 200,000,000 / 2,990,000 = 66, shown as "66%".
                            int savePercent = Math.round((price - montlyPriceAmountMicros) * 100 / price);
                            productViewHolder.binding.labelThird.setText(savePercent + "%");
                        }
                    } else if (inAppTrialPricingPhaseList.get(i).getBillingPeriod().equals("P1Y")) {
                        // The yearly branch mirrors the monthly one, with the yearly label and a
                        // 365-day divisor in place of 30.
                        if (inAppTrialPricingPhaseList.size() > 1) {
                            isSelectedMonthly = true;
                        }
                        if (!selectedSubscription) {
                            if (isSelectedMonthly) {
                                productViewHolder.binding.labelSixth.setVisibility(View.VISIBLE);
                                productViewHolder.binding.labelSeventh.setText(getResources().getString(R.string.stringYearlyLabel));
                                // Same as the monthly case, but over 365 days: 9,990,000 micros
                                // gives 0.03 per day.
                                productViewHolder.binding.labelFifth.setText(inAppTrialPricingPhaseList.get(i).getPriceCurrencyCode()
                                        + " " + String.format("%.2f", inAppTrialPricingPhaseList.get(i).getPriceAmountMicros() / 1_000_000.0 / 365));
                                productViewHolder.binding.labelFirst.setText(getResources().getString(R.string.stringPerPeriod));
                                monthlyFormattedPriceForDiscount = inAppTrialPricingPhaseList.get(i).getFormattedPrice();
                                montlyPriceAmountMicros = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                                selectedSubscription = true;
                            } else {
                                productViewHolder.binding.labelSixth.setVisibility(View.GONE);
                                productViewHolder.binding.labelSeventh.setText(getResources().getString(R.string.stringYearlyLabel));
                                productViewHolder.binding.labelFifth.setText(inAppTrialPricingPhaseList.get(i).getPriceCurrencyCode()
                                        + " " + String.format("%.2f", inAppTrialPricingPhaseList.get(i).getPriceAmountMicros() / 1_000_000.0 / 365));
                                productViewHolder.binding.labelFirst.setText(getResources().getString(R.string.stringPerPeriod));
                                productViewHolder.binding.labelFourth.setText(inAppTrialPricingPhaseList.get(i).getFormattedPrice());
                            }
                        } else {
                            long price = inAppTrialPricingPhaseList.get(i).getPriceAmountMicros();
                            String listPrice = inAppTrialPricingPhaseList.get(i).getFormattedPrice();
                            productViewHolder.binding.labelFourth.setText(monthlyFormattedPriceForDiscount);
                            productViewHolder.binding.labelSixth.setText(listPrice);
                            productViewHolder.binding.labelSixth.setPaintFlags(productViewHolder.binding.labelSixth.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            productViewHolder.binding.labelSecond.setText(getResources().getString(R.string.stringSave).toUpperCase());
                            // Same saving formula as the monthly branch, here measured against
                            // this yearly phase's price.
                            int savePercent = Math.round((price - montlyPriceAmountMicros) * 100 / price);
                            productViewHolder.binding.labelThird.setText(savePercent + "%");
                        }
                    }
                }

            }
        }

        /**
         * Inflates a row with the parent for layout parameters but does not attach it;
         * RecyclerView attaches the row itself.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductViewHolder(DetailsPanelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        /**
         * Each row is its own click listener, set in the constructor on the row's root view.
         */
        private class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final DetailsPanelBinding binding;

            @Override
            public void onClick(View view) {
                // The position comes from the binding adapter, and rows with no position stop
                // here.
                selectedPosition = getBindingAdapterPosition();
                if (selectedPosition == RecyclerView.NO_POSITION) return;
                if (products.size() >= selectedPosition) {
                    // Refreshes the header for the new choice, then redraws every row so that only
                    // one keeps the selected background.
                    showPrice(products.get(selectedPosition));
                    notifyDataSetChanged();
                }
            }

            private ProductViewHolder(DetailsPanelBinding b) {
                super(b.getRoot());
                binding = b;
                binding.getRoot().setOnClickListener(this);
                // Marks labelSeventh as selected, which a TextView needs before it can run a
                // marquee when its layout turns marquee on.
                binding.labelSeventh.setSelected(true);
            }
        }
    }

}
