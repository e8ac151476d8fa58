/*
 * Shows app categories read from the remote config value "more_apps", each as a titled row holding
 * a three-column grid of icons and names. onCreate wires the views and back handling, then calls
 * populateAdsList once. That method parses the JSON into an ordered title list plus a title-to-ads
 * map and hands both to CategoryAdapter. CategoryAdapter binds each row by building an AdsAdapter
 * for that title's list, which loads icons with Glide and opens the tapped entry's link.
 */
package com.ixberix.birthday.videomaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.frames.EdgeToEdgeActivity;

import com.ixberix.birthday.videomaker.activities.SettingActivity;
import com.ixberix.birthday.videomaker.template.models.AdsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsListActivity extends EdgeToEdgeActivity {

    private ProgressBar progressBar;

    private RecyclerView categoryRecycler;

    /**
     * Called from onCreate on the main thread, so parsing finishes before the first frame; the
     * progress bar is hidden on both the success path and the JSONException path.
     */
    private void populateAdsList() {

        // The list fixes row order and the map holds each title's ads. A repeated title is listed
        // twice, but both rows show the ads of the last entry with that title, because put
        // replaces the earlier list.
        HashMap categoryHashMap = new HashMap();
        ArrayList categoryArrayList = new ArrayList();

        // The string is parsed as-is; an empty or non-JSON value throws in the JSONArray
        // constructor below and leaves the list without an adapter.
        String moreApps = MyApplication.remoteConfig.getString("more_apps");

        try {


            String packageName = getPackageName();
            // Expects an array of objects with "title" and "data", and each data entry needs
            // "name", "turl" and "url". Malformed JSON or a missing key jumps to the catch, which
            // hides the progress bar and sets no adapter.
            JSONArray jsonArray = new JSONArray(moreApps);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                ArrayList adsArrayList = new ArrayList();
                for (int ji = 0; ji < dataArray.length(); ji++) {

                    AdsModel adsModel = new AdsModel();

                    JSONObject jsonObjectData = dataArray.getJSONObject(ji);

                    adsModel.setName(jsonObjectData.getString("name"));
                    adsModel.setTurl(jsonObjectData.getString("turl"));
                    adsModel.setUrl(jsonObjectData.getString("url"));

                    // Skip the entry that points to this app itself
                    if (!jsonObjectData.getString("url").substring(jsonObjectData.getString("url").indexOf("=") + 1).equals(packageName)) {

                        // The package is the text after the first "=": a url ending in
                        // "?id=com.example.app" gives "com.example.app". With no "=", indexOf
                        // returns -1, so the whole url is compared and the entry is kept unless it
                        // equals the package name.
                        adsArrayList.add(adsModel);
                    }

                }

                // Shuffles within one category only, so icon order changes each time the activity
                // is created while category order stays as in the JSON.
                Collections.shuffle(adsArrayList);

                categoryArrayList.add(jsonObject.getString("title"));
                categoryHashMap.put(jsonObject.getString("title"), adsArrayList);
            }

            progressBar.setVisibility(View.GONE);

            CategoryAdapter categoryAdapter = new CategoryAdapter(categoryHashMap, categoryArrayList);
            categoryRecycler.setAdapter(categoryAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ads_list);

        progressBar = findViewById(ViewIds.progress_bar);
        categoryRecycler = findViewById(ViewIds.category_recycler);
        // Categories stack vertically; each row's inner RecyclerView gets its own grid manager in
        // CategoryViewHolder.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        findViewById(ViewIds.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            }
        });

        findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backCallback is read when the button is clicked, not when the listener is made,
                // so assigning it a few lines below is enough.
                backCallback.handleOnBackPressed();
            }
        });

        backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        // Registering with this activity as lifecycle owner ties the callback to its lifecycle, so
        // system back also ends in finish().
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        populateAdsList();
    }

    private androidx.activity.OnBackPressedCallback backCallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item goes through the same callback as the back button; super is still called
        // afterwards and its result returned.
        if (id == android.R.id.home) {
            backCallback.handleOnBackPressed();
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


    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private ArrayList categoryTitles;
        private HashMap categoryMap;

        @Override
        public int getItemCount() {
            return categoryTitles.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {

            ArrayList adsList = (ArrayList) categoryMap.get(categoryTitles.get(position));

            holder.titleView.setText((CharSequence) categoryTitles.get(position));
            // A new AdsAdapter is made on every bind, so a recycled row never keeps the previous
            // category's ads.
            AdsAdapter adsAdapter = new AdsAdapter(adsList);
            holder.adsRecycler.setAdapter(adsAdapter);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_ads_category, parent, false);
            return new CategoryViewHolder(root);
        }

        private CategoryAdapter(HashMap categoryMap, ArrayList category) {
            this.categoryMap = categoryMap;
            this.categoryTitles = category;
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleView;
            private final RecyclerView adsRecycler;


            private CategoryViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(ViewIds.title_text);
                adsRecycler = itemView.findViewById(ViewIds.ads_recycler);
                // The three-column grid is set once per holder; only the adapter changes when the
                // row is rebound.
                adsRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            }
        }
    }


    /**
     * Creates only AdViewHolder, so the instanceof check in onBindViewHolder passes for every
     * holder this adapter made.
     */
    public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList ads;

        private AdsAdapter(ArrayList ads) {
            this.ads = ads;
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                // Both width and height come from the ad_icon_size dimension, truncated to int, so
                // each cell decodes a square bitmap.
                Glide.with(AdsListActivity.this.getApplicationContext())
                        .load(((AdsModel) ads.get(position)).getTurl())
                        .override((int) getResources().getDimension(DimenRes.ad_icon_size), (int) getResources().getDimension(DimenRes.ad_icon_size))
                        .into(adViewHolder.imageView);
                adViewHolder.nameView.setText(((AdsModel) ads.get(position)).getName());
                // Selection lets the name scroll as a marquee when the layout sets marquee
                // ellipsizing; an unselected TextView does not scroll.
                adViewHolder.nameView.setSelected(true);
                adViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than the bound position, since
                        // the holder may have been rebound or detached; NO_POSITION means it no
                        // longer maps to an item.
                        int adapterPosition = holder.getBindingAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        String url = ((AdsModel) ads.get(adapterPosition)).getUrl();

                        // Links containing "=" are treated as store links, using the same
                        // text-after-first-"=" rule that populateAdsList uses to drop this app.
                        if (url.contains("=")) {

                            String packageName = url.substring(url.indexOf("=") + 1);

                            // Prefer the store app; fall back to the plain link
                            try {
                                // The market: scheme needs an installed store app; if none handles
                                // it, the ActivityNotFoundException falls back to the entry's
                                // original url.
                                AdsListActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException unused) {
                                AdsListActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((AdsModel) ads.get(adapterPosition)).getUrl())));
                            }

                        } else {
                            // Without "=", the url is opened directly, and any failure, such as no
                            // app to handle it, is only logged.
                            try {
                                AdsListActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((AdsModel) ads.get(adapterPosition)).getUrl())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_ads, parent, false);
            return new AdViewHolder(root);
        }

        private class AdViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView nameView;
            private LinearLayout container;

            private AdViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(ViewIds.ad_icon);
                nameView = itemView.findViewById(ViewIds.title_text);
                container = itemView.findViewById(ViewIds.ad_container);

            }
        }
    }

}
