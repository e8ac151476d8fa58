/*
 * Shows song categories as swipeable tabs and acts as the SongSelectListener for every page in
 * them. Categories come from the song_category remote config JSON; unless local mode is on, a
 * Local tab is put first and a From Video tab last, and CategoryPagerAdapter picks each page
 * fragment by category id. Pages call back here to preview a file on the shared player, to refresh
 * the page that was playing before, or to open AudioCutDialog. A finished cut is forwarded to
 * whichever known activity hosts this fragment. A banner ad with a shimmer placeholder loads
 * unless ads are disabled.
 */
package app.media;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ads.BannerAdManager;

import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.VideoMakerActivity;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.reminder.activity.AddBirthdayActivity;
import com.ixberix.birthday.videomaker.template.VideoMakingActivity;
import com.ixberix.birthday.videomaker.template.models.CategoryModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCategoryFragment extends Fragment implements SongSelectListener{
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Raw list of CategoryModel objects shared by the pager adapter and the tab titles; it stays
     * null if the remote JSON fails to parse.
     */
    private ArrayList categories;
    private LinearLayout adContainer;
    private ShimmerFrameLayout shimmerView;
    /**
     * Single preview player; each new preview releases the previous one, and onPause releases it.
     */
    public MediaPlayer player;
    /**
     * In milliseconds. -1 means no fixed clip length, and onSongRemoved passes it through
     * unchanged.
     */
    private long clipDuration = 30000;
    /**
     * When true, no Local or From Video tab is added, the more button is hidden and template pages
     * receive the flag.
     */
    private boolean localMode = false;
    public MusicCategoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutMusicCategory, container, false);
    }

    /**
     * Runs the shimmer until the banner reports it has loaded, then hides it; the ad unit id comes
     * from the banner remote config key. If the banner never loads, the shimmer keeps running.
     */
    private void loadBannerAd() {

        shimmerView.startShimmer();
        BannerAdManager.getInstance().showBanner(
                getActivity(),
                adContainer,
                MyApplication.remoteConfig.getString("banner"),
                new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {

                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                });
    }

    /**
     * Values go both into the fields and into the arguments bundle; onViewCreated reads the bundle
     * back, so a fragment rebuilt by the system keeps the same clip length and mode.
     */
    public static MusicCategoryFragment newInstance(long duration, boolean mode) {
        MusicCategoryFragment fragment = new MusicCategoryFragment();
        fragment.setClipDuration(duration);
        fragment.setLocalMode(mode);
        Bundle args = new Bundle();
        args.putLong("clip_duration", duration);
        args.putBoolean("local_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the extra tabs to the given list itself, so the field and the adapter share the edited
     * list; for example remote [Pop, Rock] becomes [Local, Pop, Rock, From Video]. Nothing is
     * attached when the fragment has no activity.
     */
    private void populateCategories(ArrayList categories) {
        if (!localMode) {
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.set_id("Local");
            categoryModel.setName("Local");
            categories.add(0, categoryModel);

            CategoryModel categoryModel2 = new CategoryModel();
            categoryModel2.set_id("From_Video");
            categoryModel2.setName("From Video");
            categories.add(categories.size(), categoryModel2);
        }
        if (getActivity() != null) {
            CategoryPagerAdapter adapterModel = new CategoryPagerAdapter(getActivity(), categories);
            viewPager.setAdapter(adapterModel);
            setupTabs(viewPager);
        }
    }

    private void setClipDuration(long duration) {
        this.clipDuration = duration;
    }

    private void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * A selected tab gets the selected text color, background and icon; an unselected tab gets the
     * other color and icon and loses its background. The listener is added before
     * TabLayoutMediator attaches, so it also sees selections made by swiping the pager.
     */
    private void setupTabs(ViewPager2 viewPager2) {
        tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                View tabView = tab.getCustomView();

                if (tabView != null) {
                    if (getActivity() != null) {
                        TextView textView = (TextView) tabView.findViewById(ViewIds.viewId2131363161);
                        textView.setTextColor(getResources().getColor(ColorRes.tabTextSelected));
                        textView.setBackground(androidx.core.content.ContextCompat.getDrawable(getActivity(), DrawableRes.selectedTabBackground));
                        SimpleDraweeView imageView = (SimpleDraweeView) tabView.findViewById(ViewIds.viewId2131362362);
                        imageView.setActualImageResource(DrawableRes.selectedTabIcon);
                    }

                }
            }

            @Override
            public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
                View tabView = tab.getCustomView();

                if (tabView != null) {
                    TextView textView = (TextView) tabView.findViewById(ViewIds.viewId2131363161);
                    textView.setTextColor(getResources().getColor(ColorRes.tabTextUnselected));
                    SimpleDraweeView imageView = (SimpleDraweeView) tabView.findViewById(ViewIds.viewId2131362362);
                    imageView.setActualImageResource(DrawableRes.unselectedTabIcon);

                    textView.setBackground(null);
                }
            }

            @Override
            public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
            }
        });

        // Each tab gets an inflated custom view with the category name at that position in the
        // categories field; autoRefresh true rebuilds the tabs when the adapter changes, and
        // smoothScroll true animates the pager when a tab is tapped.
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager2, true, true, new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {
                View itemView = LayoutInflater.from(getActivity()).inflate(LayoutIds.layoutCategoryTab, null, false);
                TextView textView = itemView.findViewById(ViewIds.viewId2131363161);
                SimpleDraweeView imageView = itemView.findViewById(ViewIds.viewId2131362362);
                imageView.setActualImageResource(DrawableRes.unselectedTabIcon);
                textView.setText(((CategoryModel) categories.get(position)).getName());
                tab.setCustomView(itemView);

            }
        }).attach();
    }

    /**
     * Creates page fragments by category id: Local gives the device song list, From_Video gives
     * the extract page, and any other id gives a template list for that category. Every page
     * receives this fragment as its listener together with its own position.
     */
    private class CategoryPagerAdapter extends FragmentStateAdapter {
        ArrayList categoryList;

        public CategoryPagerAdapter(androidx.fragment.app.FragmentActivity fm, ArrayList categories) {
            super(fm);
            this.categoryList = categories;
        }

        @Override
        public Fragment createFragment(int position) {
            if (((CategoryModel) categoryList.get(position)).get_id().equals("Local")) {
                return DeviceSongsFragment.newInstance(MusicCategoryFragment.this, position);
            } else if (((CategoryModel) categoryList.get(position)).get_id().equals("From_Video")) {
                return AudioExtractFragment.newInstance(MusicCategoryFragment.this, position);
            } else {
                return TemplateListFragment.newInstance(MusicCategoryFragment.this, position, (CategoryModel) categoryList.get(position), localMode);
            }

        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Argument values replace the fields, so a recreated fragment restores what newInstance
        // set.
        Bundle args = getArguments();
        if (args != null) {
            clipDuration = args.getLong("clip_duration", clipDuration);
            localMode = args.getBoolean("local_mode", localMode);
        }
        // Resets the shared AppUtils.playingSongId each time this screen's view is created.
        AppUtils.playingSongId = "";
        tabLayout = view.findViewById(ViewIds.viewId2131362681);
        viewPager = view.findViewById(ViewIds.viewId2131362682);
        TextView toolbarTitle = view.findViewById(ViewIds.viewId2131363192);
        adContainer = view.findViewById(ViewIds.viewId2131362499);
        shimmerView = (ShimmerFrameLayout) view.findViewById(ViewIds.viewId2131362952);
        RelativeLayout layoutMore = view.findViewById(ViewIds.viewId2131362847);
        // Local mode hides the button that jumps to the last tab, since the From Video tab is not
        // added in that mode.
        if (localMode) {
            toolbarTitle.setText(getResources().getString(StringIds.titleLocalMode));
            layoutMore.setVisibility(View.GONE);
        } else {
            layoutMore.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getResources().getString(StringIds.titleDefault));
        }
        // The back control goes through the host activity's own back callback.
        view.findViewById(ViewIds.viewId2131362345).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    notifyHostActivity();
                }
            }
        });
        // Jumps to the last tab, which is From Video when local mode is off; with one category or
        // none, or when categories failed to load, the tap does nothing.
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabLayout != null) {
                    if (categories != null) {
                        if (categories.size() > 1) {
                            tabLayout.selectTab(tabLayout.getTabAt(categories.size() - 1));
                        }
                    }
                }
            }
        });
        try {
            // Gson maps the data array onto CategoryModel objects; on a JSONException the error is
            // logged, categories stays null and no pager adapter is set.
            JSONObject jsonObject = new JSONObject(MyApplication.remoteConfig.getString("song_category"));
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Type type = new TypeToken<List<CategoryModel>>() {
            }.getType();
            if (jsonArray.length() >= 0) {
                categories = new ArrayList(AppUtils.getGson().fromJson(jsonArray.toString(), type));
                populateCategories(categories);
            } else {
                categories = new ArrayList();
                populateCategories(categories);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!MyApplication.adsDisabled) {
            loadBannerAd();
        } else {
            shimmerView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calls handleOnBackPressed on the back callback of whichever of the five known activities
     * hosts the fragment; any other host gets no action.
     */
    private void notifyHostActivity() {
        if (getActivity() instanceof VideoMakingActivity) {
            ((VideoMakingActivity) getActivity()).backCallback.handleOnBackPressed();
        } else if (getActivity() instanceof AddBirthdayActivity) {
            ((AddBirthdayActivity) getActivity()).backCallback.handleOnBackPressed();
        } else if (getActivity() instanceof VideoMakerActivity) {
            ((VideoMakerActivity) getActivity()).backCallback.handleOnBackPressed();
        } else if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).onBackPressedCallback.handleOnBackPressed();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).backPressedCallback.handleOnBackPressed();
        }
    }

    /**
     * Receives the cut file path, title and length in seconds from AudioCutDialog and forwards
     * them by host type. The length is never passed on, VideoMakerActivity gets only the path, and
     * a null path or title does nothing.
     */
    @Override
    public void onSongAdded(String str, String str2, int i) {
        if (str != null && str2 != null) {
            if (getActivity() != null) {
                if (getActivity() instanceof VideoMakingActivity) {
                    ((VideoMakingActivity) getActivity()).onAudioSelected(str, str2);
                } else if (getActivity() instanceof VideoMakerActivity) {
                    ((VideoMakerActivity) getActivity()).onMusicSelected(str);
                } else if (getActivity() instanceof AddBirthdayActivity) {
                    ((AddBirthdayActivity) getActivity()).applyNote(str, str2);
                } else if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onVideoReady(str, str2);
                }
            }
        }
    }

    /**
     * Receives the index of the page that is now playing: the page stored as playing is refreshed
     * or cleared so it drops its playing state, then pos becomes the new playing index.
     */
    @Override
    public void onSelectionChanged(int pos) {
        if (getActivity() != null) {
            // ViewPager2 tags its pages "f" + item id; stop the page that was playing before
            androidx.fragment.app.Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("f" + AppUtils.playingTabIndex);
            if (f != null) {
                if (f instanceof TemplateListFragment) {
                    ((TemplateListFragment) f).notifyAdapterChanged();
                } else if (f instanceof DeviceSongsFragment) {
                    ((DeviceSongsFragment) f).refreshAdapter();
                } else if (f instanceof AudioExtractFragment) {
                    ((AudioExtractFragment) f).clearSelection();
                }
            }
            AppUtils.playingTabIndex = pos;
        }
    }

    /**
     * Releases the preview only if it is currently playing, then opens AudioCutDialog with a fixed
     * length in seconds and this fragment as its listener.
     */
    @Override
    public void onSongRemoved(TrackInfo audio) {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                    player.release();
                    player = null;
                }
            }

            // Converts the clip length to seconds, capped at the track length: clipDuration 30000
            // gives 30 for a 120000 ms track and 20 for a 20400 ms track, and -1 stays -1 so the
            // dialog lets the thumbs move freely.
            long fixedGap = clipDuration;
            if (fixedGap != -1) {
                if (fixedGap >= audio.getDuration()) {
                    fixedGap = Math.round((double) audio.getDuration() / 1000);
                } else {
                    fixedGap = Math.round((double) clipDuration / 1000);
                }
            }
            if (getActivity() != null) {
                AudioCutDialog.newInstance(this, audio, fixedGap).show(getActivity().getSupportFragmentManager(), AudioCutDialog.class.getName());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the dialog's failure message as a toast; requireActivity throws if the fragment is
     * detached.
     */
    @Override
    public void onPathSelected(String msg) {
        AppUtils.showCustomToast(requireActivity(), msg);
    }

    /**
     * isPlay true stops a preview that is playing; false releases any previous player and starts a
     * fresh one on path, prepared synchronously before start. Failures such as an unreadable path
     * are logged, and playback does not start.
     */
    @Override
    public void onPlayToggled(String path, boolean isPlay) {
        if (path != null) {
            try {
                if (isPlay) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.release();
                            player = null;
                        }
                    }
                } else {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.release();
                        player = null;
                    }
                    player = new MediaPlayer();
                    player.setVolume(50.0F, 50.0F);
                    player.setDataSource(path);
                    player.prepare();
                    player.setOnCompletionListener(completedListener);
                    player.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Completion does nothing, so a finished preview stays allocated until the next toggle, a cut
     * or onPause releases it.
     */
    private static MediaPlayer.OnCompletionListener completedListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {

        }
    };

    /**
     * Releases the preview whenever the fragment leaves the foreground, so audio does not go on
     * behind another screen; the next preview creates a new player.
     */
    @Override
    public void onPause() {
        if (player != null) {
            try {
                player.pause();
                player.release();
                player = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onPause();
    }


}
