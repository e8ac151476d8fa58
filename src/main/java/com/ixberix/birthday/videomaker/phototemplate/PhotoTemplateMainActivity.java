/*
 * Lists the photo-template categories as tabs over a pager. onCreate binds the views and calls
 * loadCategories, which either shows the cached list at once or fetches it. A fetch is a single
 * read of "TemplateCategory" sorted by "order"; a non-empty answer replaces the cache and its date
 * stamp, while an empty answer or a failed read falls back to the cache. Every path ends in
 * setupPager or in hiding the spinner. setupPager builds the pager only the first time it is
 * called, so the first list to arrive stays for this activity's life.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.frames.EdgeToEdgeActivity;

import java.util.ArrayList;

/**
 * The photo-template categories (database node "TemplateCategory") as tabs over a pager, one
 * TemplateFragment per category. Like the other list screens, the categories are cached in
 * TemplatePrefs and read again from the database once a day.
 */
public class PhotoTemplateMainActivity extends EdgeToEdgeActivity {

    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * The list the pager shows, holding BirthTemplateCategory items. It stays null until
     * setupPager runs, and that null is what lets only the first setupPager call build the pager.
     */
    private ArrayList categories;

    private void fetchCategoriesFromServer() {
        MyApplication.databaseReference.child("TemplateCategory").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child is mapped to a BirthTemplateCategory in the order the query returns
                // it, so the tabs follow the "order" field.
                ArrayList list = new ArrayList();
                for (DataSnapshot child : snapshot.getChildren()) {
                    list.add(child.getValue(BirthTemplateCategory.class));
                }
                // An empty answer never overwrites the cache or its date, so a good cached list
                // survives an empty node.
                if (list.size() >= 1) {
                    TemplatePrefs.putObject(PhotoTemplateMainActivity.this, "CATEGORYDATATEMPLATES", list);
                    // The date is stamped only with a non-empty list, so the next loadCategories
                    // counts its one day from this successful fetch.
                    TemplatePrefs.putPreference(PhotoTemplateMainActivity.this, "TEMPLATESCATEGORYDATE", AppUtils.currentDateString());
                    setupPager(list);
                } else {
                    showCachedCategories();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showCachedCategories();
            }
        });
    }

    private void showCachedCategories() {
        Object cached = TemplatePrefs.getObject(this, "CATEGORYDATATEMPLATES");
        if (cached != null) {
            setupPager((ArrayList) cached);
        } else {
            // With no server data and no cache, only the spinner is hidden and the pager stays
            // without an adapter.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        Object cached = TemplatePrefs.getObject(this, "CATEGORYDATATEMPLATES");
        // The server is read when AppUtils.isOneDayPassed says the stored date is stale, or when
        // nothing is cached yet. Otherwise the cached list is shown without a network call.
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this, "TEMPLATESCATEGORYDATE")) || cached == null) {
            fetchCategoriesFromServer();
        } else {
            setupPager((ArrayList) cached);
        }
    }

    private void setupPager(ArrayList list) {
        progressBar.setVisibility(View.GONE);
        if (categories != null) {
            // A later call, for example a fetch answering after the cache was already shown, only
            // hides the spinner.
            return;
        }
        categories = list;
        viewPager.setAdapter(new CategoryPagerAdapter(this, categories));
        // Stops the pager from saving and restoring its own state, so it always starts from the
        // adapter set just above.
        viewPager.setSaveEnabled(false);
        // With a single category the tab strip is hidden, since there is nothing to switch
        // between. For example, 1 category gives GONE and 2 give VISIBLE.
        tabLayout.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
        // The title is worked out when each tab is set up, from the category's localized name for
        // the current "local" preference.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(AppUtils.getLocalizedName(
                AppPrefs.getString(this, "local"), (BirthTemplateCategory) categories.get(position)))).attach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPhotoTemplateMain);
        ((TextView) findViewById(ViewIds.toolbarTitle)).setText(StringIds.templatesTitle);
        findViewById(ViewIds.backButton).setOnClickListener(v -> finish());
        tabLayout = findViewById(ViewIds.templateTabs);
        viewPager = findViewById(ViewIds.templatePager);
        progressBar = findViewById(ViewIds.progressBar);
        loadCategories();
        AppUtils.logEvent("PhotoTemplates_category_view", "PhotoTemplates");
    }

    /** One TemplateFragment per category. */
    public static class CategoryPagerAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public CategoryPagerAdapter(FragmentActivity activity, ArrayList categories) {
            super(activity);
            this.categories = categories;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets its category and its own index in the pager.
            return TemplateFragment.newInstance((BirthTemplateCategory) categories.get(position), position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
