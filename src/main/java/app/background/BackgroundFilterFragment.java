/*
 * Shows a photo and lets the user lay a downloadable filter image over it. Filter categories are
 * read from the Firebase path Filter/Category and cached in TemplatePrefs, and they are read again
 * from Firebase once the stored date is a day old. Each category becomes a tab whose page is a
 * CategoryFragment, and that page reports picks back through FilterListener. A pick is resolved to
 * a local file, which is downloaded through the shared Fetch instance if it is missing. The file
 * is then decoded, blended on a single-thread executor, and posted to the main thread, where it is
 * masked by the photo's alpha and shown in the preview. The confirm button returns the previewed
 * bitmap and selectedIndex through FilterCallback.
 */
package app.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundFilterFragment extends Fragment implements FilterListener {
   /**
    * Source photo. Every filter result is built from it at its size, and onCreateView shows it
    * right away, so it must be set before the view is created.
    */
   public Bitmap bitmap;
   /**
    * Gets the result on confirm. When it is null, confirm only returns to the activity.
    */
   public BackgroundFilterFragment.FilterCallback callback;
   CategoryPagerAdapter adapter;
   /**
    * Category list the pager and tab titles read from. A fetch replaces it, or it is loaded from
    * the cached CATEGORYDATAFILTER object.
    */
   private ArrayList categories;
   /**
    * Retry view. It is shown when offline or when the fetch is cancelled, and tapping it runs
    * loadCategories again.
    */
   private LinearLayout container;
   private ProgressBar progressBar;
   private ViewPager2 pager;
   /**
    * Index from the latest pick, sent with the result on confirm.
    */
   private int selectedIndex = 0;
   private boolean showEditIcon;
   private TabLayout tabLayout;
   private ImageView previewView;
   /**
    * One worker thread, so blends run one at a time in the order they were picked.
    */
   private final ExecutorService executor = Executors.newSingleThreadExecutor();
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Id of the last enqueued request, -1 until one is enqueued. The enqueue callback writes it and
    * downloadListener reads it, so a download from an older pick that ends later is ignored.
    */
   final int[] downloadId = new int[]{-1};
   // Only reacts to events of the download this fragment enqueued last
   private final com.tonyodev.fetch2.FetchListener downloadListener = new com.tonyodev.fetch2.FetchListener() {
      @Override
      public void onError(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
         // The toast and the dialog dismissal are skipped once the fragment is detached.
         if (download.getId() == BackgroundFilterFragment.this.downloadId[0]) {
            if (BackgroundFilterFragment.this.getActivity() != null) {
               AppUtils.showCustomToast(BackgroundFilterFragment.this.getActivity(), BackgroundFilterFragment.this.getString(StringIds.stringDownloadError));
               AppUtils.dismissLoadingDialog();
            }

         }
      }

      @Override
      public void onStarted(com.tonyodev.fetch2.Download download, List blocks, int totalBlocks) {
      }

      @Override
      public void onProgress(com.tonyodev.fetch2.Download download, long remainingMillis, long bytesPerSecond) {
         if (download.getId() == BackgroundFilterFragment.this.downloadId[0]) {
            int progress = download.getProgress();
            // A negative progress value is shown as 0.
            if (progress >= 0) {
               AppUtils.updateLoadingSubtitle(progress + "");
            } else {
               AppUtils.updateLoadingSubtitle("0");
            }

         }
      }

      @Override
      public void onDownloadBlockUpdated(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2core.DownloadBlock block, int totalBlocks) {
      }

      @Override
      public void onAdded(com.tonyodev.fetch2.Download download) {
      }

      @Override
      public void onWaitingNetwork(com.tonyodev.fetch2.Download download) {
      }

      @Override
      public void onPaused(com.tonyodev.fetch2.Download download) {
      }

      @Override
      public void onCancelled(com.tonyodev.fetch2.Download download) {
         if (download.getId() == BackgroundFilterFragment.this.downloadId[0]) {
            AppUtils.dismissLoadingDialog();
         }
      }

      @Override
      public void onResumed(com.tonyodev.fetch2.Download download) {
      }

      @Override
      public void onQueued(com.tonyodev.fetch2.Download download, boolean waitingNetwork) {
      }

      @Override
      public void onCompleted(com.tonyodev.fetch2.Download download) {
         Log.d("MyDDDDD", "Download Filter: " + download.getFile());
         if (download.getId() == BackgroundFilterFragment.this.downloadId[0]) {
            // Decodes the finished file and hands it on to the blend.
            BackgroundFilterFragment.this.decodeAndProcess(download.getFile());
         }
      }

      @Override
      public void onRemoved(com.tonyodev.fetch2.Download download) {
      }
   };

   /**
    * Closes this screen through the host activity's back callback. With any other host it does
    * nothing.
    */
   private void returnToActivity() {
      if (this.getActivity() instanceof BirthdayTemplateActivity) {
         ((BirthdayTemplateActivity)this.getActivity()).backCallback.handleOnBackPressed();
      } else if (this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).backPressedCallback.handleOnBackPressed();
      }

   }

   /**
    * Returns true and hides the retry view when online. When offline it hides the progress view,
    * shows the retry view and returns false, so the caller skips the fetch.
    */
   private boolean toggleLoadingView(View retryView, View progressView) {
      if (AppUtils.isNetworkConnected(this.getActivity())) {
         retryView.setVisibility(View.GONE);
         return true;
      } else {
         progressView.setVisibility(View.INVISIBLE);
         retryView.setVisibility(View.VISIBLE);
         return false;
      }
   }

   /**
    * Runs on the main thread. The overlay is drawn at the origin without scaling, so with SRC_IN
    * any part of the photo the overlay does not cover comes out transparent. Dismissing the dialog
    * here ends the loading flow that the pick started.
    */
   private void applyOverlay(Bitmap overlay) {
      Paint paint = new Paint();
      Bitmap result = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      canvas.drawColor(Color.TRANSPARENT);
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
      // Draw the filter only where the source bitmap is opaque
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(overlay, 0.0F, 0.0F, paint);
      this.previewView.setImageBitmap(result);
      AppUtils.dismissLoadingDialog();
   }

   private void blendWithEffect(Bitmap overlay) {
      // Runs on the executor thread. cgeLibLoaded and yuvDecoderLibLoaded hold the results of loading the
      // CGE and yuv-decoder libraries in onCreateView. If either failed, or the fragment is
      // detached, the overlay is used as it is.
      if (this.getActivity() != null && MyApplication.cgeLibLoaded && MyApplication.yuvDecoderLibLoaded && overlay != null) {
         // GPUImage renders the photo through a normal blend filter whose second input is the
         // overlay, and that output replaces the overlay passed on.
         jp.co.cyberagent.android.gpuimage.GPUImage renderer = new jp.co.cyberagent.android.gpuimage.GPUImage(this.getActivity());
         renderer.setImage(this.bitmap);
         jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter filter = new jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter();
         filter.setBitmap(overlay);
         renderer.setFilter(filter);
         overlay = renderer.getBitmapWithFilterApplied();
      }

      final Bitmap result = overlay;
      // View updates must happen on the main thread, so the masking step is posted there.
      this.mainHandler.post(() -> BackgroundFilterFragment.this.applyOverlay(result));
   }

   private void setTabTitle(TabLayout.Tab tab, int position) {
      // Tab text is the category name localized for the language stored under the "local"
      // preference.
      tab.setText(AppUtils.getLocalizedBackgroundName(AppPrefs.getString(this.getActivity(), "local"), (BirthTemplateCategory)this.categories.get(position)));
   }

   private void onDownloadEnqueued(com.tonyodev.fetch2.Request request) {
      // Stored so the listener can match later events to this request.
      this.downloadId[0] = request.getId();
      Log.d("Fetch", "Download Enqueued: " + request.getFile());
   }

   /**
    * Static, so it touches no fragment state. The caller adds the toast only when the fragment is
    * attached.
    */
   private static void logEnqueueError(com.tonyodev.fetch2.Error error) {
      Log.e("Fetch", "Error enqueuing download: " + error.toString());
      AppUtils.dismissLoadingDialog();
   }

   private void processInBackground(Bitmap overlay) {
      this.executor.execute(() -> BackgroundFilterFragment.this.blendWithEffect(overlay));
   }

   /**
    * Picks a source for the categories. When a day has passed since the stored date it fetches
    * without a network check. With no cache it fetches only when online. With a cache and no pager
    * yet it builds the pager from the cache. When the pager already exists it only hides the
    * progress bar.
    */
   private void loadCategories() {
      this.progressBar.setVisibility(View.VISIBLE);
      if (AppUtils.isOneDayPassed(this.getActivity(), TemplatePrefs.getPreference(this.getActivity(), "FILTERCATEGORYDATAPORTDATE"))) {
         this.fetchCategories();
      } else if (TemplatePrefs.getObject(this.getActivity(), "CATEGORYDATAFILTER") == null) {
         if (this.toggleLoadingView(this.container, this.progressBar)) {
            this.fetchCategories();
         }
      } else if (this.adapter == null) {
         this.categories = new ArrayList();
         this.categories = (ArrayList)TemplatePrefs.getObject(this.getActivity(), "CATEGORYDATAFILTER");
         this.setupPager();
      } else {
         this.progressBar.setVisibility(View.INVISIBLE);
      }

   }

   private void fetchCategories() {
      // Reads once, ordered by each child's order field, so the tabs follow that order.
      MyApplication.databaseReference.child("Filter/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
         // On failure the retry view appears so the user can try again.
         public void onCancelled(DatabaseError error) {
            if (BackgroundFilterFragment.this.getActivity() != null) {
               BackgroundFilterFragment.this.progressBar.setVisibility(View.INVISIBLE);
               BackgroundFilterFragment.this.container.setVisibility(View.VISIBLE);
            }
         }

         public void onDataChange(DataSnapshot snapshot) {
            BackgroundFilterFragment.this.categories = new ArrayList();
            Iterator children = snapshot.getChildren().iterator();

            while(children.hasNext()) {
               DataSnapshot child = (DataSnapshot)children.next();
               BirthTemplateCategory category = child.getValue(BirthTemplateCategory.class);
               BackgroundFilterFragment.this.categories.add(category);
            }

            // An empty result leaves the cache and the stored date unchanged, so the next load
            // fetches again.
            if (BackgroundFilterFragment.this.categories.size() >= 1) {
               // The pager is built only when no adapter exists. A later fetch still refreshes the
               // cache but keeps the adapter's list.
               if (BackgroundFilterFragment.this.getActivity() != null && BackgroundFilterFragment.this.adapter == null) {
                  BackgroundFilterFragment.this.setupPager();
               }

               if (BackgroundFilterFragment.this.getActivity() != null) {
                  TemplatePrefs.putObject(BackgroundFilterFragment.this.getActivity(), "CATEGORYDATAFILTER", BackgroundFilterFragment.this.categories);
                  // isOneDayPassed compares against this date on the next load.
                  TemplatePrefs.putPreference(BackgroundFilterFragment.this.getActivity(), "FILTERCATEGORYDATAPORTDATE", AppUtils.currentDateString());
               }
            }

         }
      });
   }

   /**
    * Builds the adapter and attaches TabLayoutMediator only once, with auto refresh and smooth
    * scrolling turned on.
    */
   private void setupPager() {
      this.progressBar.setVisibility(View.INVISIBLE);
      if (this.adapter == null) {
         this.adapter = new CategoryPagerAdapter(this.getActivity(), this.categories);
         this.pager.setAdapter(this.adapter);
         new TabLayoutMediator(this.tabLayout, this.pager, true, true, (tab, position) -> {
            BackgroundFilterFragment.this.setTabTitle(tab, position);
         }).attach();
      }

   }

   /**
    * Sets the photo, the callback and the edit-icon flag on a new instance before its view exists.
    * onCreateView reads the photo and the flag.
    */
   public static BackgroundFilterFragment newInstance(BackgroundFilterFragment.FilterCallback callback, Bitmap bitmap, boolean showEditIcon) {
      BackgroundFilterFragment fragment = new BackgroundFilterFragment();
      fragment.setBitmap(bitmap);
      fragment.setCallback(callback);
      fragment.showEditIcon = showEditIcon;
      return fragment;
   }

   /**
    * A file that fails to decode, or a missing photo, ends the flow by dismissing the loading
    * dialog. Otherwise the blend is queued on the executor.
    */
   private void decodeAndProcess(String path) {
      Bitmap overlay = BitmapFactory.decodeFile(path);
      if (overlay != null && this.bitmap != null) {
         this.processInBackground(overlay);
      } else {
         AppUtils.dismissLoadingDialog();
      }

   }

   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public void selectBackground(BackgroundModel model, int index, String directory) {
      this.selectedIndex = index;
      // The file is named by the model id inside the directory, so directory D and id 7 give D/7.
      // A stored file is reused without downloading.
      String path = directory + "/" + model.getId();
      if (AppUtils.fileExists(path)) {
         this.decodeAndProcess(path);
      } else {
         AppUtils.showLoadingDialog(this.getActivity(), 1);
         this.startDownload(model.getUrl(), directory, model.getId());
      }
   }

   public void setCallback(BackgroundFilterFragment.FilterCallback callback) {
      this.callback = callback;
   }

   /**
    * The request runs at HIGH priority on any network type. If enqueuing fails, the error is
    * logged, the dialog is dismissed and a toast is shown when the fragment is attached.
    */
   public void startDownload(String url, String directory, String fileName) {
      if (directory != null) {
         String path = AppUtils.buildFilePath(directory, fileName);
         com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(url, path);
         request.setPriority(com.tonyodev.fetch2.Priority.HIGH);
         request.setNetworkType(com.tonyodev.fetch2.NetworkType.ALL);
         MyApplication.downloadManager.enqueue(request, enqueued -> BackgroundFilterFragment.this.onDownloadEnqueued(enqueued), error -> {
            BackgroundFilterFragment.logEnqueueError(error);
            if (BackgroundFilterFragment.this.getActivity() != null) {
               AppUtils.showCustomToast(BackgroundFilterFragment.this.getActivity(), BackgroundFilterFragment.this.getString(StringIds.stringDownloadError));
            }
         });
      } else {
         AppUtils.dismissLoadingDialog();
         AppUtils.showCustomToast(this.getActivity(), this.getString(StringIds.stringPathError));
      }

   }

   @Override
   public void showPreview() {
      // The original photo carries no premium flag.
      this.selectedIndex = 0;
      this.previewView.setImageBitmap(this.bitmap);
   }

   @Override
   public void onBackgroundChosen(BackgroundModel model, int index, String folder, int position) {
      // The folder lives under getFiltersDir(). When it is missing, ensureDir's return value
      // becomes the directory, and a null there makes startDownload show the path error.
      String directory = MyApplication.getInstance().getFiltersDir() + "/" + folder;
      // An existing folder goes through selectBackground, which can reuse a stored file. A new
      // folder cannot hold the file yet, so the download starts at once.
      if (AppUtils.fileExists(directory)) {
         this.selectBackground(model, index, directory);
      } else {
         AppUtils.showLoadingDialog(this.getActivity(), 1);
         // Set here because selectBackground, which would otherwise set it, is skipped.
         this.selectedIndex = index;
         directory = AppUtils.ensureDir(this.getActivity(), directory);
         this.startDownload(model.getUrl(), directory, model.getId());
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   /**
    * Binds the views, shows the unfiltered photo, wires the confirm, back and retry clicks, and
    * starts loading categories. It then loads the two native libraries whose flags blendWithEffect
    * checks.
    */
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      View root = inflater.inflate(LayoutIds.layoutBackgroundFilter, parent, false);
      this.pager = (ViewPager2)root.findViewById(ViewIds.viewId2131362236);
      this.progressBar = (ProgressBar)root.findViewById(ViewIds.viewId2131362793);
      this.container = (LinearLayout)root.findViewById(ViewIds.viewId2131362704);
      this.previewView = (ImageView)root.findViewById(ViewIds.viewId2131362781);
      this.previewView.setImageBitmap(this.bitmap);
      this.tabLayout = (TabLayout)root.findViewById(ViewIds.viewId2131363019);
      ImageView editIcon = (ImageView)root.findViewById(ViewIds.viewId2131362463);
      // The edit icon keeps its layout visibility unless showEditIcon is true.
      if (this.showEditIcon) {
         editIcon.setVisibility(View.VISIBLE);
      }

      root.findViewById(ViewIds.viewId2131362341).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BackgroundFilterFragment fragment = BackgroundFilterFragment.this;
            if (fragment.callback != null) {
               // Hands back whatever the preview shows, filtered or not, with the premium flag of
               // the last choice. setImageBitmap makes the drawable a BitmapDrawable.
               Bitmap result = ((BitmapDrawable)fragment.previewView.getDrawable()).getBitmap();
               BackgroundFilterFragment.this.callback.onBackgroundSelected(result, BackgroundFilterFragment.this.selectedIndex);
            }

            BackgroundFilterFragment.this.returnToActivity();
         }
      });
      // Back button: returns to the activity without sending a result.
      root.findViewById(ViewIds.viewId2131362339).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BackgroundFilterFragment.this.returnToActivity();
         }
      });
      this.container.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BackgroundFilterFragment.this.loadCategories();
         }
      });
      this.loadCategories();
      MyApplication.cgeLibLoaded = AppUtils.loadNativeLibrary("CGE");
      MyApplication.yuvDecoderLibLoaded = AppUtils.loadNativeLibrary("yuv-decoder");
      return root;
   }

   /**
    * Blends already queued still run but no new ones are accepted. blendWithEffect checks
    * getActivity before rendering.
    */
   public void onDestroy() {
      this.executor.shutdown();
      super.onDestroy();
   }

   /**
    * The listener is attached only between onStart and onStop. Download events that happen while
    * the fragment is stopped, completion included, are not handled.
    */
   public void onStart() {
      super.onStart();
      if (this.downloadListener != null) {
         com.tonyodev.fetch2.Fetch downloader = MyApplication.downloadManager;
         if (downloader != null) {
            downloader.addListener(this.downloadListener);
         }
      }

   }

   public void onStop() {
      super.onStop();
      if (this.downloadListener != null) {
         com.tonyodev.fetch2.Fetch downloader = MyApplication.downloadManager;
         if (downloader != null) {
            downloader.removeListener(this.downloadListener);
         }
      }

   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }

   /**
    * Receives the previewed bitmap and selectedIndex when the user confirms.
    */
   public interface FilterCallback {
      void onBackgroundSelected(Bitmap bitmap, int index);
   }

   /**
    * One CategoryFragment page per category. Each page gets the category name, this fragment as
    * its listener and its position.
    */
   public class CategoryPagerAdapter extends FragmentStateAdapter {
      /**
       * Keeps the list given at construction, so later reassignments of the outer categories field
       * do not change the page count.
       */
      private final ArrayList categories;

      public CategoryPagerAdapter(FragmentActivity activity, ArrayList<BirthTemplateCategory> categories) {
         super(activity);
         this.categories = categories;
      }

      public Fragment createFragment(int position) {
         String categoryName = ((BirthTemplateCategory)this.categories.get(position)).getCat_name();
         return CategoryFragment.newInstance(categoryName, BackgroundFilterFragment.this, position);
      }

      public int getItemCount() {
         return this.categories.size();
      }
   }
}
