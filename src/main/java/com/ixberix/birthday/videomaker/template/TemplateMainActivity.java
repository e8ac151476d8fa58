/*
 * Builds a swipeable screen of template categories read from a JSON config string. loadCategories
 * parses the "data" array into CategoryModel objects, and setupTabs hands that same list to a
 * ViewPager2 adapter (one TemplateListFragment per category) and to a TabLayoutMediator (one
 * icon-and-name tab per position). Tab and page counts match because both read the shared
 * categories list. onCreate must inflate the binding before loadCategories, since both loading
 * paths touch binding views. A system back press or a tap on the header icon pops a fragment shown
 * in the fragment container, or else closes the screen.
 */
package com.ixberix.birthday.videomaker.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.template.models.CategoryModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.frames.EdgeToEdgeActivity;
import ads.InterstitialAdManager;
import app.template.ui.TemplateListFragment;
import app.ui.binding.TabPagerBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateMainActivity extends EdgeToEdgeActivity implements androidx.appcompat.widget.SearchView.OnQueryTextListener,
        View.OnClickListener {

    private TabPagerBinding binding;
    /**
     * Raw list of CategoryModel filled by loadCategories; the adapter and the tab configurer hold
     * this same reference, so position N means the same category in both.
     */
    ArrayList categories;
    /**
     * Assigned near the end of onCreate; the header icon reads it only when clicked, and by then
     * it is set.
     */
    private OnBackPressedCallback backCallback;

    private void setupTabs() {
        binding.loadingSecondary.setVisibility(View.GONE);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(this, categories);
        binding.pager.setAdapter(adapter);
        // With saving off, the pager does not restore its own state after recreation and starts
        // again from the adapter built here.
        binding.pager.setSaveEnabled(false);

        // A selected tab gets colorSixth text on the selected background, and an unselected one
        // gets colorSecond text with no background; both rely on the custom view set in
        // onConfigureTab.
        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(ViewIds.tabTitle);
                title.setTextColor(getResources().getColor(ColorRes.colorSixth));
                title.setBackground(ContextCompat.getDrawable(TemplateMainActivity.this, DrawableRes.tabSelectedBackground));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(ViewIds.tabTitle);
                title.setTextColor(getResources().getColor(ColorRes.colorSecond));
                title.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first flag (autoRefresh) rebuilds the tabs when the adapter's data set changes; the
        // second (smoothScroll) animates the page change when a tab is tapped.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(binding.tabs, binding.pager, true, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated without a parent, so each tab gets a fresh view holding its category's
                // icon URI and name.
                View tabView = LayoutInflater.from(TemplateMainActivity.this).inflate(LayoutIds.tabItem, null, false);
                TextView title = tabView.findViewById(ViewIds.tabTitle);
                SimpleDraweeView icon = tabView.findViewById(ViewIds.tabIcon);
                icon.setImageURI(((CategoryModel) categories.get(position)).getIcon());
                title.setText(((CategoryModel) categories.get(position)).getName());
                tab.setCustomView(tabView);
            }
        });
        tabLayoutMediator.attach();
    }

    /**
     * Any failure (bad JSON, no "data" key, a missing config value) is printed, the loading
     * indicator is hidden and a short message is shown. An empty
     * "data" array also skips setupTabs, so no tabs appear and loadingSecondary stays visible.
     */
    private void loadCategories() {
        try {
            // A fresh list on each call, so a repeated load never adds duplicates to earlier
            // entries.
            categories = new ArrayList();
            JSONObject jsonObject = new JSONObject(MyApplication.remoteConfig.getString("app_category"));
            JSONArray data = jsonObject.getJSONArray("data");
            // The anonymous TypeToken subclass keeps the generic List<CategoryModel> type, which a
            // class literal would lose, so Gson builds CategoryModel items; a data array of 3
            // objects gives 3 categories, 3 tabs and 3 pages.
            Type typeCat = new TypeToken<List<CategoryModel>>() {
            }.getType();
            if (data.length() > 0) {
                categories.addAll((Collection) AppUtils.getGson().fromJson(data.toString(), typeCat));
                setupTabs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            binding.loadingSecondary.setVisibility(View.GONE);
            Toast.makeText(this, "Could not load templates", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * popBackStack queues the pop rather than running it at once, so the fragment goes away after
     * the current call returns.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onCategoryReset() {
    }

    /**
     * Serves one TemplateListFragment per category, passing the category and its index; it stores
     * the list reference it was given.
     */
    public class CategoryPagerAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public CategoryPagerAdapter(FragmentActivity fragmentActivity, ArrayList<CategoryModel> categories) {
            super(fragmentActivity);
            this.categories = categories;
        }

        @Override
        public Fragment createFragment(int position) {
            return TemplateListFragment.newInstance((CategoryModel) categories.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages.
            if (categories != null)
                return categories.size();
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2024 are forwarded to the interstitial ad manager; super
        // still receives every result.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TabPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.includedHeader.label.setText(StringIds.headerTitle);
        binding.includedHeader.icon.setOnClickListener(v -> {
            backCallback.handleOnBackPressed();
        });
        loadCategories();

        // Back closes an open fragment first, otherwise leaves the screen
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A fragment in the container counts as open, and popping it returns to the pager;
                // with none, the activity finishes.
                Fragment visibleFragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
                if (visibleFragment != null) {
                    popFragment();
                } else {
                    finish();
                }
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("VideoTemplates_list_view", "VideoTemplates");
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
