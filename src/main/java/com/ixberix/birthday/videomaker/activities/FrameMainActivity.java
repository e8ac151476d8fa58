/*
 * Shows frame categories as tabs over a ViewPager2, one FrameListFragment per category, and opens
 * the gallery picker for the frame the user selects. onCreate calls loadCategories, which reuses
 * the list cached in TemplatePrefs under "CATEGORYDATAFRAMES" unless the stored fetch date is
 * stale or nothing is cached. In those cases it reads the Firebase "FramesCategory" node ordered
 * by "order" and rewrites the cache. setupPager builds the adapter and tabs, and every caller runs
 * it only while adapter is still null. selectFrame stores frameUri for openGallery; when a
 * permission request is needed, onRequestPermissionsResult opens the gallery later, whether access
 * was granted or denied.
 */
package com.ixberix.birthday.videomaker.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import app.frames.EdgeToEdgeActivity;
import app.frames.FrameListFragment;
import ads.InterstitialAdManager;

import java.util.ArrayList;

/**
 * Both listener interfaces are implemented with empty bodies, so search and click events reaching
 * this activity have no effect.
 */
public class FrameMainActivity extends EdgeToEdgeActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    private ProgressBar progressBar;
    private TabLayout tabLayout;
    /**
     * Raw list of BirthTemplateCategory items, either parsed from Firebase or read back from the
     * TemplatePrefs cache; setupPager, the tab strategy and the adapter cast each entry back.
     */
    private ArrayList categories;
    private ViewPager2 viewPager;
    /**
     * Null means the pager has not been built yet; loadCategories and both fetch callbacks test it
     * before calling setupPager.
     */
    private FrameCategoryAdapter adapter;
    /**
     * Kept in a field so the toolbar back button can call the same handler as system back.
     */
    private OnBackPressedCallback backCallback;

    /**
     * Stores each cache subdirectory from FileUtils.getCacheSubdir on the MyApplication singleton,
     * where later screens read the paths. It runs on the main thread from selectFrame and on a
     * worker thread from prepareAssetsInBackground, so it can run more than once per visit.
     */
    private void initAppDirectories() {
        MyApplication.getInstance().setTempDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp"));
        MyApplication.getInstance().setTempAudioDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_audio"));
        MyApplication.getInstance().setTempVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_video"));
        MyApplication.getInstance().setFilePath(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.filesFolder));
        MyApplication.getInstance().setCroppedDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.croppedFolder));
        MyApplication.getInstance().setCutterDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.cutterFolder));
        MyApplication.getInstance().setVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.videoType));
        MyApplication.getInstance().setBImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.bImagesFolder));
        MyApplication.getInstance().setTemplateSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.mp3VideoFolder));
        MyApplication.getInstance().setDownloadedVideosDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.dvideoFolder));
        MyApplication.getInstance().setExtractedSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), "esong"));
        MyApplication.getInstance().setFiltersDir(FileUtils.getCacheSubdir(getApplicationContext(), "filter"));
        MyApplication.getInstance().setFramesDir(FileUtils.getCacheSubdir(getApplicationContext(), "Vframe"));
        MyApplication.getInstance().setLightFxDir(FileUtils.getCacheSubdir(getApplicationContext(), "LightFx"));
        MyApplication.getInstance().setOverlaysDir(FileUtils.getCacheSubdir(getApplicationContext(), "overlay"));
        MyApplication.getInstance().setFontsDir(FileUtils.getCacheSubdir(getApplicationContext(), "fonts"));
        MyApplication.getInstance().setProfileImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), "userProfile"));

    }
    /**
     * The worker thread is started and not joined, so openGallery, called right after it in
     * onRequestPermissionsResult, does not wait for the directories or the movies folder.
     */
    private void prepareAssetsInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                initAppDirectories();

                // getMoviesFolder runs unconditionally on API 33+ and below API 23; on API 23 to
                // 32 it runs only when both storage permissions are already granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                        AppUtils.getMoviesFolder();
                    }
                    else {
                        if (ContextCompat.checkSelfPermission(FrameMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(FrameMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            AppUtils.getMoviesFolder();
                        }
                    }
                }
                else {

                    AppUtils.getMoviesFolder();
                }
            }
        }).start();
    }

    /**
     * Returns true only when access is already held. Otherwise it logs the popup event, fires the
     * request and returns false, and the answer arrives in onRequestPermissionsResult. API 33+
     * asks for media images and video, API 23 to 32 for storage read and write. Below API 23
     * permissions are granted at install time, so it just starts prepareAssetsInBackground and
     * returns true.
     */
    private boolean checkPhotoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    //we have permission
                    return true;
                }
                else {
                    //lets ask for permission
                    AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                    // Request code 1 must match the check in onRequestPermissionsResult, or the
                    // gallery never opens after the dialog.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 1);
                    return false;
                }
            }
            else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //we have permission
                    return true;
                }
                else {
                    //lets ask for permission
                    AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
        }
        else {
            prepareAssetsInBackground();
            return true;
        }
    }


    /**
     * Written by selectFrame and read by openGallery, including when openGallery runs later from
     * the permission callback, so it must hold the last selected frame until then.
     */
    String frameUri;
    private void fetchCategoriesFromServer() {

        // One-shot read: the listener is removed after its first callback, so later server changes
        // do not update this screen.
        MyApplication.databaseReference.child("FramesCategory").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {

            // On failure the cached list is used if the pager is not built yet; otherwise only the
            // spinner is hidden. The error message is toasted in both cases.
            @Override public void onCancelled(@NonNull DatabaseError error) {
                Object cached = TemplatePrefs.getObject(FrameMainActivity.this, "CATEGORYDATAFRAMES");
                if (adapter == null && cached != null) {
                    categories = (ArrayList) cached;
                    setupPager();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(FrameMainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                categories = new ArrayList();

                // Children arrive sorted by their "order" child, so the tab order follows that
                // field.
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    BirthTemplateCategory categoryModel = snapshot1.getValue(BirthTemplateCategory.class);
                    categories.add(categoryModel);
                }
                // An empty result leaves the spinner showing, builds no pager and keeps the old
                // cache and date.
                if (categories.size() >= 1 ) {
                    if (FrameMainActivity.this != null && adapter == null)
                        setupPager();
                    if (FrameMainActivity.this != null) {

                        // The list and the fetch date are saved together; loadCategories reads
                        // that date to decide whether the cache is still fresh.
                        TemplatePrefs.putObject(FrameMainActivity.this, "CATEGORYDATAFRAMES", categories);
                        TemplatePrefs.putPreference(FrameMainActivity.this, "FRAMESCATEGORYDATAPORTDATE", AppUtils.currentDateString());
                    }

                }
            }
        });

    }

    /**
     * Picks the category source. Example: if isOneDayPassed reports the stored date as stale, or
     * nothing is cached, the server is queried; if a cache exists and the pager is not built, the
     * pager is built from the cache with no network call. The spinner shown here is hidden by
     * setupPager, by onCancelled or by the last branch.
     */
    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this,"FRAMESCATEGORYDATAPORTDATE"))) {
            fetchCategoriesFromServer();
        }
        else {
            if (TemplatePrefs.getObject(this, "CATEGORYDATAFRAMES") == null) {
                fetchCategoriesFromServer();
            }
            else {
                if (adapter == null) {

                    categories = new ArrayList();
                    categories = (ArrayList) TemplatePrefs.getObject(this, "CATEGORYDATAFRAMES");

                    setupPager();
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Passes typeClick 6, a single-pick limit and the selected frameUri to the gallery activity.
     */
    private void openGallery() {

        Intent intent = new Intent(this, MyGalleryActivity.class);
        intent.putExtra("typeClick", 6);
        intent.putExtra("MAX_SELECTION",   1);
        intent.putExtra("frameUri",  frameUri);
        startActivity(intent);


    }

    /**
     * Order of checks: with MyApplication.isAdShowing set, or after a stored denial, the gallery
     * opens without asking for permission. Otherwise checkPhotoPermission decides, and when it
     * returns false the gallery is opened later by onRequestPermissionsResult.
     */
    public void selectFrame(String frameUri) {
        this.frameUri = frameUri;
        initAppDirectories();
        if (MyApplication.isAdShowing) {
            openGallery();

        }
        else if (AppPrefs.getBoolean(FrameMainActivity.this, "UserDenyPermission", false)) {
            openGallery();
        }
        else {
            if (checkPhotoPermission()) {
                MyApplication.isAdShowing = true;
                openGallery();
            }
        }
    }


    /**
     * Must run after onCreate has found the views, since it uses progressBar, viewPager and
     * tabLayout.
     */
    private void setupPager() {

        progressBar.setVisibility(View.GONE);

        adapter = new FrameCategoryAdapter(this, categories);
        viewPager.setAdapter(adapter);
        // Turning off state saving keeps the ViewPager2 from saving or restoring its own view
        // state.
        viewPager.setSaveEnabled(false);

        // With one category, or none, the tab strip is hidden and no mediator is attached.
        if (categories != null && categories.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            // Restyles the tab title on selection changes. It relies on each tab already having
            // the custom view set in onConfigureTab; getCustomView would return null without it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) { }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    View customView = tab.getCustomView();
                    TextView tabText = customView.findViewById(ViewIds.tabTitle);
                    tabText.setTextColor(getResources().getColor(ColorRes.tabTextSelected));
                    tabText.setBackground(ContextCompat.getDrawable(FrameMainActivity.this, DrawableRes.tabSelectedBackground));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    View customView = tab.getCustomView();
                    TextView tabText = customView.findViewById(ViewIds.tabTitle);
                    tabText.setTextColor(getResources().getColor(ColorRes.tabTextUnselected));
                    tabText.setBackground(null);

                }
            });
            // The two true flags make the mediator rebuild tabs when adapter data changes and
            // scroll smoothly when a tab is tapped. Each tab inflates its own layout, loads the
            // category icon from its URL and shows the name localized for the stored "local"
            // preference.
            new TabLayoutMediator(this.tabLayout, this.viewPager, true, true, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab( TabLayout.Tab tab,  int position) {
                    TextView textView;

                    View root = LayoutInflater.from(FrameMainActivity.this).inflate(LayoutIds.tabItem, null, false);

                    textView = root.findViewById(ViewIds.tabTitle);
                    SimpleDraweeView imageView = root.findViewById(ViewIds.tabIcon);
                    imageView.setImageURI(((BirthTemplateCategory) categories.get(position)).getUrl());
                    textView.setText(AppUtils.getLocalizedName(AppPrefs.getString(FrameMainActivity.this, "local"), (BirthTemplateCategory) categories.get(position)));
                    tab.setCustomView(root);
                }
            }).attach();
        }
        else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only request code 2024 is forwarded to InterstitialAdManager; other results go only to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFrameMain);
        ((TextView) findViewById(ViewIds.toolbarTitle)).setText(StringIds.framesTitle);


        // Calls backCallback directly, so the toolbar button and system back share one path; the
        // callback is created later in onCreate, before any click can arrive.
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });

        tabLayout = findViewById(ViewIds.tabLayout);
        viewPager = findViewById(ViewIds.viewPager);
        progressBar = findViewById(ViewIds.progressBar);

        loadCategories();

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A fragment in fragmentContainer means back pops the fragment back stack instead
                // of closing the activity.
                Fragment f1 = getSupportFragmentManager().findFragmentById( ViewIds.fragmentContainer);
                if (f1 != null) {

                    popFragment();

                }
                else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);


        AppUtils.logEvent("Frame_list_view", "Frame");


    }

    @Override
    public void onClick(View v) { }

    @Override
    public boolean onQueryTextChange(String arg0) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog AppUtils still shows, so it does not outlive this activity.
        AppUtils.dismissLoadingDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Acts only on request code 1 with a non-empty result, and only the first grant decides. Both
     * outcomes start prepareAssetsInBackground and open the gallery. A denial also clears
     * isAdShowing and stores UserDenyPermission, so selectFrame skips the request next time. An
     * empty result, as from a cancelled dialog, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
                MyApplication.isAdShowing = true;
                prepareAssetsInBackground();
                openGallery();

            }
            else {

                AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
                MyApplication.isAdShowing = false;
                AppPrefs.putBoolean(FrameMainActivity.this, "UserDenyPermission", true);
                prepareAssetsInBackground();
                openGallery();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }



    /**
     * Builds one FrameListFragment per category, passing the category and its page position.
     */
    public static class FrameCategoryAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public FrameCategoryAdapter(FragmentActivity fa, ArrayList<BirthTemplateCategory> categories) {
            super(fa);
            this.categories = categories;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            BirthTemplateCategory category = (BirthTemplateCategory) categories.get(position);
            return FrameListFragment.newInstance(category,position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

}
