/*
 * Shows quote strings in a two-column grid. They are loaded from the Firebase Realtime Database
 * node under AppUtils.birthdayQuotesKey, or from a TemplatePrefs cache that is stored together
 * with its fetch date. loadQuotes chooses between a fresh read, the cache and the retry view, and
 * fetchQuotesFromFirebase and showCacheOrRetry both end in showQuotesGrid, whose non-null adapter
 * marks the grid as shown. Tapping a quote either returns it to the caller in pick mode, or shows
 * an interstitial and then opens QuotesViewActivityIMG at that position with the whole list.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import app.frames.EdgeToEdgeActivity;
import ads.InterstitialAdManager;

import java.util.ArrayList;

public class QuotesListActivityIMG extends EdgeToEdgeActivity {


    private QuotesAdapter adapter;
    /**
     * This list is shared with the adapter once the grid is built. It holds strings, because it is
     * passed as a string list extra and each fetched value is converted with String.valueOf.
     */
    public ArrayList quotes = new ArrayList();

    /**
     * Set from the tapped holder's binding position and passed as "pos" to the viewer.
     */
    private int selectedPosition = 0;
    /**
     * Comes from the intent extra isQuotesLoadMain; when true, a tap returns the quote as a result
     * instead of opening the viewer.
     */
    private boolean isPickMode = false;
    private ProgressBar progressBar;
    private LinearLayout retryContainer;

    private RecyclerView recyclerView;
    private OnBackPressedCallback backPressedCallback;

    /**
     * The viewer gets the full list and the index of the tapped quote.
     */
    private void openQuotesViewer() {
        Intent intent = new Intent(getApplicationContext(), QuotesViewActivityIMG.class);
        intent.putExtra("pos", selectedPosition);
        intent.putStringArrayListExtra("alist", quotes);
        startActivity(intent);
    }

    /**
     * Returns whether a fetch may go ahead. Online, only the retry view is hidden and the spinner
     * stays up for the fetch; offline, the spinner is hidden and the retry view is shown.
     */
    private boolean updateEmptyViews(View retryContainer, View progressBar) {
        if (AppUtils.isNetworkConnected(this)) {

            retryContainer.setVisibility(View.GONE);
            return true;
        }
        progressBar.setVisibility(View.INVISIBLE);
        retryContainer.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Order of checks: a cache older than a day refetches when online. No cache at all needs the
     * network. A cached list is shown only while no adapter exists, and otherwise only the spinner
     * is hidden.
     */
    private void loadQuotes() {
        progressBar.setVisibility(View.VISIBLE);
        // The stored fetch date is handed to AppUtils.isOneDayPassed, which decides whether the
        // cache is stale.
        final String currentDate = TemplatePrefs.getPreference(this, AppUtils.birthdayQuotesDateKey);
        if (AppUtils.isOneDayPassed(this, currentDate) && AppUtils.isNetworkConnected(this)) {
            fetchQuotesFromFirebase();
            return;
        }
        if (TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey) == null) {
            if (updateEmptyViews(retryContainer, progressBar)) {
                fetchQuotesFromFirebase();
            }
        } else if (this.adapter == null) {
            quotes = new ArrayList();
            this.quotes = (ArrayList) TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey);
            showQuotesGrid();
        } else {

            // A grid is already shown, so a retry tap here only clears the spinner.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    private void fetchQuotesFromFirebase() {
        // A single read of the node, ordered by key. Each child's value is appended to the current
        // quotes list as a string. On cancel the user sees a toast, then the cache or the retry
        // view.
        MyApplication.databaseReference.child(AppUtils.birthdayQuotesKey).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

                AppUtils.showCustomToast(QuotesListActivityIMG.this, getString(StringIds.stringLoadError));
                showCacheOrRetry();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    quotes.add(String.valueOf(snapshot.getValue()));
                }
                // An empty result writes no cache, so the earlier cache and its date are kept and
                // shown; without one the progress bar gives way to the retry view.
                if (quotes.size() >= 1) {
                    if (QuotesListActivityIMG.this != null) {
                        if (adapter == null) {
                            showQuotesGrid();
                        }
                        if (QuotesListActivityIMG.this != null) {
                            // Cache the quotes together with the date they were fetched
                            TemplatePrefs.putObject(QuotesListActivityIMG.this, AppUtils.birthdayQuotesKey, quotes);
                            TemplatePrefs.putPreference(QuotesListActivityIMG.this, AppUtils.birthdayQuotesDateKey, AppUtils.currentDateString());
                        }
                    }
                } else {
                    showCacheOrRetry();
                }
            }
        });
    }

    /**
     * After a read that brought nothing, a cached list is still shown while no grid exists;
     * without one the progress bar gives way to the retry view.
     */
    private void showCacheOrRetry() {
        ArrayList cached = (ArrayList) TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey);
        if (adapter == null && cached != null) {
            quotes = cached;
            showQuotesGrid();
        } else {
            progressBar.setVisibility(View.GONE);
            if (adapter == null) {
                retryContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter keeps a reference to quotes, not a copy. A non-null adapter is what loadQuotes
     * and showCacheOrRetry treat as the grid being on screen.
     */
    private void showQuotesGrid() {
        adapter = new QuotesAdapter(quotes);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A loading dialog covers the ad load. The viewer opens only from onAdClosed, so a failed ad
     * dismisses the dialog without opening it.
     */
    private void showInterstitialThenOpen() {
        InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(QuotesListActivityIMG.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                AppUtils.dismissLoadingDialog();
                openQuotesViewer();
            }
        }, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the interstitial manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityQuotesListImg);
        TextView toolbarTitle = (TextView) findViewById(ViewIds.toolbarTitle);
        toolbarTitle.setText(StringIds.stringQuotesTitle);
        View toolbarBackButton = findViewById(ViewIds.toolbarBack);
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressedCallback.handleOnBackPressed();
            }
        });
        isPickMode = getIntent().getBooleanExtra("isQuotesLoadMain",false);
        progressBar= findViewById(ViewIds.quotesProgress);
        retryContainer= findViewById(ViewIds.retryLayout);
        recyclerView= findViewById(ViewIds.quotesRecycler);
        // Two columns, vertical, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2, RecyclerView.VERTICAL, false));
        // The grid's size does not depend on its adapter's contents, so RecyclerView can skip a
        // relayout when the items change.
        this.recyclerView.setHasFixedSize(true);


        // A tap on the retry view reruns the whole loadQuotes decision, including the staleness
        // and network checks.
        retryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuotes();
            }
        });




        loadQuotes();

        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        // The analytics event is logged only when the screen is opened for browsing, not in pick
        // mode.
        if(!isPickMode) AppUtils.logEvent("Quotes_list_view","Quotes");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {

            // Home goes through the back callback, so it finishes the same way as Back.
            backPressedCallback.handleOnBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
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
     * Each list element is cast to CharSequence and bound into one quote cell; the elements are
     * the strings stored in quotes.
     */
    public class QuotesAdapter extends RecyclerView.Adapter {
        private ArrayList quotes;

        @Override
        public int getItemCount() {
            return quotes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((QuotesAdapter.QuoteViewHolder) viewHolder).quoteText.setText((CharSequence) quotes.get(i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View createQuoteView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemQuote, viewGroup, false);
            return new QuotesAdapter.QuoteViewHolder(createQuoteView);
        }

        public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView quoteText;
            RelativeLayout itemLayout;

            QuoteViewHolder(View view) {
                super(view);
                quoteText = (TextView)view.findViewById(ViewIds.quoteText);
                itemLayout = (RelativeLayout) view.findViewById(ViewIds.quoteItem);
                itemLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The listener is registered only on the quoteItem layout, so this check passes
                // for clicks coming from this holder.
                if (view.getId() == ViewIds.quoteItem) {
                    String quote = quoteText.getText().toString();
                    // getBindingAdapterPosition gives the item's position in this adapter at the
                    // moment of the click.
                    selectedPosition = getBindingAdapterPosition();

                    // In pick mode the chosen quote is returned to the caller
                    if (isPickMode) {
                        // The quote text goes back under "msg" with RESULT_OK, and the screen
                        // closes.
                        Intent intent = new Intent();
                        intent.putExtra("msg", quote);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showInterstitialThenOpen();
                    }
                }
            }
        }

        private QuotesAdapter(ArrayList arrayList) {
            this.quotes = arrayList;
        }
    }
}
