/*
 * Shows one quote image with the user's profile photo and name laid over it, and turns the drawn
 * layout into a PNG that can be shared, saved or opened in the editor. newInstance puts the model,
 * size limits and category into both fields and arguments, and onViewCreated restores them from
 * the arguments when the fields are empty. onViewCreated then loads the quote into the top, bottom
 * or middle slot chosen by the model's display value and fills the single profile card chosen by
 * its position. A button click stores a shareAction and calls shareImage. With no imageUri yet,
 * shareImage captures the container, saveBitmap writes it on a background thread, and
 * onSaveFinished calls shareImage again on the main thread so the stored action runs.
 */
package com.ixberix.birthday.videomaker.quotes;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ColorIds;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FitBitmapTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.RewardedAdManager;

import shape.ShapeBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Several paths cast getActivity() to QuotesListActivity, so this fragment has to be hosted by
 * that activity. One onClick serves the four action buttons, the ad container and every profile
 * image.
 */
public class QuotesImageFragment extends Fragment implements View.OnClickListener {
  /**
   * These are the upper bounds in pixels for the image container. Before the quote is loaded,
   * onViewCreated lowers maxHeight by the height of the profile strip. For example, with maxHeight
   * 1200 and a strip of 150, the top-display layout leaves 1050 for FitBitmapTransformation and
   * resizeImageContainer.
   */
  private int maxWidth, maxHeight;
  /**
   * category is used only for the analytics event in shareImage. shareAction holds the pending
   * action that shareImage carries out once an image exists. It starts empty, and in that state
   * shareImage only triggers a capture or a media scan.
   */
  private String category,shareAction="";
  private QuotesModel quotesModel;
  private LinearLayout imageContainer, adContainer;
  /**
   * saveBitmap sets this on the worker thread, and the main thread reads it after the handler
   * post. Nothing here clears it, so once a save succeeds, later clicks reuse the same file
   * instead of capturing again.
   */
  private Uri imageUri;
    /**
     * A single thread runs saves one at a time in submission order. onDestroy shuts the executor
     * down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The worker thread posts onSaveFinished through this handler, because dialogs, toasts and
     * activity launches must run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * onUserEarnedReward sets this flag. onAdDismissed checks it together with the manager's own
   * flag to decide whether to hide the ad container.
   */
  boolean rewardEarned = false;

    /**
     * The RewardedAdManager singleton does the loading and calls back through this listener. The
     * loading dialog is shown while an ad loads and is dismissed on failure or on load. After a
     * successful load, this fragment shows the ad itself and attaches the reward callback.
     */
    private void showRewardAd() {

    RewardedAdManager.getInstance().show(getActivity(), new RewardedAdManager.RewardedAdListener() {
      @Override
      public void onAdLoading() {

        // Callbacks can arrive after the fragment has detached. getResources() on a detached
        // fragment throws IllegalStateException, so every callback checks for an activity first.
        if(getActivity() != null) {
          AppUtils.showLoadingDialog(getActivity(), 1);
          AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
        }
      }

      @Override
      public void onAdLoadFailed(boolean adLoadFailed) {
        if(getActivity() != null) {
          AppUtils.dismissLoadingDialog();

          // The dialog is dismissed in any case, but the failure toast appears only when the
          // manager reports a real failure through the flag.
          if(getActivity() != null && adLoadFailed) {
            AppUtils.showCustomToast(getActivity(), getResources().getString(StringIds.adLoadFailed));
          }
        }
      }

      @Override
      public void onAdDismissed(boolean rewardEarned) {
        // The container is hidden with GONE when either the manager's flag or the field set by
        // onUserEarnedReward is true. Closing the ad without a reward leaves it visible, so the
        // offer can be tried again.
        if(QuotesImageFragment.this.rewardEarned || rewardEarned){
          adContainer.setVisibility(View.GONE);
        }

      }

      @Override
      public void onAdLoaded(RewardedAd rewardedAd) {
        if(getActivity() != null) {
          AppUtils.dismissLoadingDialog();

          // The reward callback only flips the field. The container itself is hidden later, in
          // onAdDismissed, once the ad closes.
          rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
              // Handle the reward.
              rewardEarned = true;
            }
          });


        }
      }
    });
    }

    /**
     * The loading dialog opens on the main thread before the bitmap goes to the worker.
     * onSaveFinished dismisses it whether the save succeeded or not.
     */
    private void saveBitmapAsync(final Bitmap bitmap) {
      AppUtils.showLoadingDialog(getActivity(), 1);
        executor.execute(() -> saveBitmap(bitmap));
    }
    /**
     * Runs on the main thread once the background save returns, whether or not it succeeded. When
     * imageUri is set it hands it to shareImage, which carries out the pending shareAction.
     */
    private void onSaveFinished() {
    AppUtils.dismissLoadingDialog();
    if (imageUri != null) {
      shareImage(imageUri);
    } else if (getActivity() != null) {
      AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
    }
    }
  /**
   * This runs on the executor thread and writes the bitmap as PNG by one of two routes, chosen by
   * API level. It finishes by posting onSaveFinished. An Exception from either route is swallowed
   * by the outer catch, which leaves imageUri at its previous value.
   */
  private void saveBitmap(Bitmap bitmap) {

    try {
        // The folder is computed here but is used only by the route for versions before Q.
        File folder = AppUtils.getPicturesFolder(getActivity());
      // On Q and later, the image goes through a MediaStore insert under a relative Pictures path
      // instead of a direct file path.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The millisecond suffix gives each save a distinct display name. The name has no
        // extension, and the MIME type supplies the format.
        String time = "Birthday" + System.currentTimeMillis();
        String myPath = Environment.DIRECTORY_PICTURES + AppUtils.appFolderSuffix;
        File myFile = new File(myPath);

        if (myFile.exists()) {
          myFile.mkdir();
        }

        // These values describe the new media row: display name, PNG MIME type, and the relative
        // folder under Pictures where the file is stored.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, time);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, myPath);
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = null;
        OutputStream stream= null;
        try {
          final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          // insert returns the content Uri of the new row, and openOutputStream writes the image
          // bytes into it. A failure to open the stream raises FileNotFoundException, which the
          // IOException catch below handles.
          uri = resolver.insert(contentUri, contentValues);

           stream = resolver.openOutputStream(uri);
          // PNG is lossless, so compress ignores the quality value of 100.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IllegalStateException e) {
          // Retry without the relative path
          ContentValues contentValues1 = new ContentValues();
          // The retry row has a TITLE and a DISPLAY_NAME but no RELATIVE_PATH, so the resolver
          // places it in its default images location.
          contentValues1.put(MediaStore.Images.Media.TITLE, time);
          contentValues1.put(MediaStore.Images.Media.DISPLAY_NAME, time);
          contentValues1.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
          uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues1);

          try {
            stream = resolver.openOutputStream(uri);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
          } catch (FileNotFoundException ex) {
            // Here a failure is rethrown unchecked. The finally block still closes the stream,
            // then the outer catch swallows the exception. The assignment to imageUri is skipped,
            // so onSaveFinished sees the old value.
            throw new RuntimeException(ex);
          }
        }catch (IOException e) {
          // On an I/O failure, the row that insert already created is deleted. Nulling uri then
          // makes imageUri null, and onSaveFinished shows the error toast instead of sharing.
          if (uri != null) {
            resolver.delete(uri, null, null);
            uri = null;
          }
        } finally {
          // The stream is closed on every route through the try, including the retry and the
          // failure paths.
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        // This publishes the result for onSaveFinished. A null value here means the write failed.
        imageUri = uri;
      } else {
        // Before Q, the file is written directly into the app's pictures folder with a .png name,
        // made distinct by the current time in milliseconds.
        String fileName = "Birthday" + System.currentTimeMillis() + ".png";
        // mkdirs creates any missing parent folders as well as the target folder.
        if (!folder.exists()) {
          folder.mkdirs();
        }

        // Any existing file of the same name is removed first, so the new PNG starts from an empty
        // file.
        File path = new File(folder, fileName);
        if (path.exists())
          path.delete();
        try {
          if (!path.exists())
            path.createNewFile();

          FileOutputStream out = new FileOutputStream(path);
          if (Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().equals("SAMSUNG")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }else{
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
          out.close();
          // AppUtils turns the file into a Uri that the share intents and the editor can receive.
          // This is set only after the stream is closed, so a partial write never becomes
          // imageUri.
          imageUri = AppUtils.getFileUri(getActivity(), path);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      // Ignored; onSaveFinished runs either way
    }

    // The completion step goes back to the main thread because onSaveFinished touches dialogs and
    // may start activities.
    mainHandler.post(() -> onSaveFinished());

  }

  /**
   * Because the fields are filled directly, the first onViewCreated of this instance skips reading
   * the arguments. putSerializable requires QuotesModel to be Serializable.
   */
  static synchronized QuotesImageFragment newInstance(QuotesModel quotesModel, int width, int height, String category) {
    QuotesImageFragment myFragment = new QuotesImageFragment();
    // The same values go into the arguments, from which a recreated fragment takes them back.
    Bundle args = new Bundle();
    args.putSerializable("model", quotesModel);
    args.putInt("maxWidth", width);
    args.putInt("maxHeight", height);
    args.putString("category", category);
    myFragment.setArguments(args);
    myFragment.setModel(quotesModel);
    myFragment.setMaxWidth(width);
    myFragment.setMaxHeight(height);
    myFragment.setCategory(category);
    return myFragment;
  }

  /**
   * The dialog closes before the ad flow starts, so the ad's loading dialog is not stacked over
   * it.
   */
  private void onWatchAdClicked(Dialog d,View v) {
    d.dismiss();
    showRewardAd();
  }

  /**
   * The cancel choice leads to the purchase screen that the host activity opens. The cast requires
   * a QuotesListActivity host.
   */
  private void onCancelClicked(Dialog d,View v) {
    d.dismiss();
    if (getActivity() != null) {
      ((QuotesListActivity) getActivity()).openPurchase();
    }
  }

  /**
   * The close icon dismisses the dialog and does nothing else.
   */
  private static void onDismissClicked(Dialog d,View v) {
    d.dismiss();
  }
  /**
   * The dialog offers the rewarded ad, purchase, or closing. It is not cancelable, so back presses
   * and outside touches do nothing, and only its three controls close it. Feature 1 is
   * Window.FEATURE_NO_TITLE.
   */
  public void showOptionsDialog() {
    final Dialog d = new Dialog(getActivity(), ColorIds.dialogTheme);
    d.requestWindowFeature(1);
    d.setCancelable(false);
    d.setContentView(LayoutIds.dialogWatchAd);
    // A transparent window background leaves only the layout's own background visible.
    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The dialog layout has to contain all three views. Otherwise findViewById returns null and
    // setting a listener throws.
    ImageView close = d.findViewById(ViewIds.dialogClose);
    LinearLayout cancel = d.findViewById(ViewIds.dialogCancel);
    LinearLayout watchAd = d.findViewById(ViewIds.dialogWatchAd);

    watchAd.setOnClickListener(v -> {
      onWatchAdClicked(d, v);
    });
    cancel.setOnClickListener(v -> {
      onCancelClicked(d, v);
    });
    close.setOnClickListener(v -> {
      onDismissClicked(d, v);
    });


    d.show();

  }

  /**
   * Each of the four action buttons records its action and then calls shareImage. The first click
   * captures and saves the image, and later clicks reuse the stored imageUri. Every profile image
   * leads to the same check for a missing profile.
   */
  @Override
  public void onClick(View view) {
    if(view.getId() == ViewIds.whatsAppButton){
      shareAction = "WhatsApp";
      shareImage(imageUri);
    }else if(view.getId() == ViewIds.shareButton){
      shareAction = "share";
      shareImage(imageUri);
    }else if(view.getId() == ViewIds.saveButton){
      shareAction = "save";
      shareImage(imageUri);
    }else if(view.getId() == ViewIds.editButton){
      shareAction = "edit";
      shareImage(imageUri);
    }else if(view.getId() == ViewIds.adContainer){

      // The ad container opens the choice between watching an ad and buying.
      showOptionsDialog();

    }else if(view.getId() == ViewIds.bottomLeftProfileImage){
      requireProfileIfMissing();

    }else if(view.getId() == ViewIds.bottomCenterProfileImage){
      requireProfileIfMissing();
    }
    else if(view.getId() == ViewIds.middleProfileImage){
      requireProfileIfMissing();
    }
    else if(view.getId() == ViewIds.bottomRightProfileImage){
      requireProfileIfMissing();
    }
    else if(view.getId() == ViewIds.topLeftProfileImage){
      requireProfileIfMissing();
    }
    else if(view.getId() == ViewIds.topCenterProfileImage){
      requireProfileIfMissing();
    }
    else if(view.getId() == ViewIds.topRightProfileImage){
      requireProfileIfMissing();
    }
  }

  /**
   * When the stored profile_url is empty, the host activity is asked to show its profile dialog.
   * Otherwise a tap on a profile image does nothing.
   */
  private void requireProfileIfMissing() {
    if(getActivity() != null && (AppPrefs.getString(getActivity(),"profile_url").equals(""))){
      ((QuotesListActivity)getActivity()).showProfileDialog();
    }
  }


  /**
   * The container is drawn into an ARGB_8888 bitmap of its current size, and that bitmap becomes
   * the saved image. If the container has not been laid out yet, its size is zero, and
   * createBitmap throws IllegalArgumentException. The catch below only prints that exception, so
   * no dialog opens and nothing is saved.
   */
  private void captureAndSave() {

    try {
      if(imageContainer != null) {
        Bitmap bitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // layout is called with the container's own current bounds, so draw renders it exactly
        // where it sits, without changing its size.
        imageContainer.layout(imageContainer.getLeft(), imageContainer.getTop(), imageContainer.getRight(), imageContainer.getBottom());
        imageContainer.draw(canvas);
        saveBitmapAsync(bitmap);
      } else {
          // imageContainer stays null until onViewCreated has run, so a capture before that point
          // only shows this toast.
          AppUtils.showCustomToast(getActivity(),getString(StringIds.imageNotReady));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void setMaxHeight(int i) {
    maxHeight = i;
  }

  private void setMaxWidth(int width) {
    maxWidth = width;
  }

  private void setCategory(String name) {
    category = name;
  }

  private void setModel(QuotesModel model) {
    quotesModel = model;
  }

  /**
   * First this logs the category to analytics. If a Uri exists, it asks the media scanner to index
   * the file and then carries out shareAction. Otherwise it starts a capture and save, and
   * onSaveFinished calls back here with the new Uri. A failed save leaves imageUri null, and
   * onSaveFinished then shows a toast instead of calling back, so the two never loop.
   */
  private void shareImage(Uri fileReference) {


    Bundle params = new Bundle();
    if(category != null) {
      params.putString("category_name", category);
      // The event is logged only when the application's analytics instance exists and a category
      // was given.
      if (MyApplication.firebaseAnalytics != null)
        MyApplication.firebaseAnalytics.logEvent("Quotes_Category", params);
    }


    if(fileReference != null) {
      if(getActivity()!= null) {
        // The scan broadcast carries the saved image's Uri, so the file can show up in gallery
        // apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(fileReference);
        getActivity().sendBroadcast(scanIntent);

        // A shareAction that matches no case, including the empty starting value, does nothing
        // after the scan.
        switch (shareAction) {
          case "edit":
            try {
              // The editor activity receives the image Uri together with the type and the blend
              // flag it reads from its extras.
              Intent i = new Intent(getActivity(), MainActivity.class);
              i.putExtra("imageUri", fileReference);
              i.putExtra("type", 7);
              i.putExtra("isFromBlend", true);
              startActivity(i);
            } catch (Exception e){
              AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
            }
            break;
          case "save":
            // The file was written when the image was captured, so saving here only confirms with
            // a toast.
            AppUtils.showCustomToast(getActivity(), getString(StringIds.imageSaved));

            break;
          case "share":

            try {
              Intent intentShare = new Intent(Intent.ACTION_SEND);
              intentShare.setType("image/*");
              intentShare.putExtra(Intent.EXTRA_STREAM, fileReference);

              // Add the app link and default message
              intentShare.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(StringIds.shareSubject));
              // The remote-config ShortLink is appended to the share message. Whatever that key
              // returns is sent as part of the text.
              intentShare.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(StringIds.shareMessage) + MyApplication.remoteConfig.getString("ShortLink"));

              startActivity(Intent.createChooser(intentShare, "Email:"));
            } catch (Exception e){
              AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
            }
            break;

          case "WhatsApp":

            try {

              Intent i = new Intent(Intent.ACTION_SEND);
              // setPackage limits the send to one installed app. If that app is missing,
              // startActivity throws ActivityNotFoundException, which the catch turns into the
              // error toast.
              i.setType("image/gif");
              i.putExtra(Intent.EXTRA_STREAM, fileReference);
              i.setPackage("com.whatsapp");
              startActivity(i);
            } catch (Exception e){
              AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
            }
            break;
          case "Facebook":
            try {

              Intent i = new Intent(Intent.ACTION_SEND);
              i.setType("image/gif");
              i.putExtra(Intent.EXTRA_STREAM, fileReference);
              i.setPackage("com.facebook.katana");
              startActivity(i);
            } catch (Exception e){
              AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
            }
            break;

          case "instagram":
            try {
              Intent i = new Intent(Intent.ACTION_SEND);
              i.setType("image/gif");
              i.putExtra(Intent.EXTRA_STREAM, fileReference);
              i.setPackage("com.instagram.android");
              startActivity(i);

            } catch (Exception e){
              AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
            }
            break;

        }
      }
    }else{
      // With no image yet, this captures and saves it. The pending shareAction runs when the save
      // completes.
      captureAndSave();
    }
  }

  /**
   * The width is clamped to maxWidth. The height is written only when it exceeds maxHeight, and
   * otherwise the layout's own height is kept. For example, a 1200×800 bitmap with limits
   * 1080×1050 gives width 1080 and leaves the height unchanged. The cast means the container's
   * parent must be a FrameLayout.
   */
  private void resizeImageContainer(int width, int height) {
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
    if(width > maxWidth)
      params.width = maxWidth;
    else
      params.width = width;
    if(height > maxHeight)
      params.height = maxHeight;
    imageContainer.setLayoutParams(params);
    // requestLayout makes the new parameters take effect on the next layout pass.
    imageContainer.requestLayout();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated without being attached, because the fragment manager adds the
    // returned view to the container itself.
    return inflater.inflate  (LayoutIds.fragmentQuotesImage  , container, false);
  }

  /**
   * The loading dialog is closed, and the executor stops accepting new saves. A save that is
   * already running can still finish and post onSaveFinished afterwards.
   */
  @Override
  public void onDestroy() {
    AppUtils.dismissLoadingDialog();
    executor.shutdown();
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fields are empty only when the system recreated this fragment through its no-argument
    // constructor. In that case they are refilled from the arguments that newInstance stored.
    if (quotesModel == null && getArguments() != null) {
      setModel((QuotesModel) getArguments().getSerializable("model"));
      setMaxWidth(getArguments().getInt("maxWidth"));
      setMaxHeight(getArguments().getInt("maxHeight"));
      setCategory(getArguments().getString("category"));
    }

    ImageView middleImageView = view.findViewById(ViewIds.middleImage);
    ImageView bottomImageView = view.findViewById(ViewIds.bottomImage);
    ImageView topImageView = view.findViewById(ViewIds.topImage);
    QuotesModel qoutesModel = quotesModel;
    imageContainer = view.findViewById(ViewIds.imageContainer);
    adContainer = view.findViewById(ViewIds.adContainer);
    final RelativeLayout topProfileMainLayout = view.findViewById(ViewIds.topProfileLayout);
    final RelativeLayout middleProfileMainLayout = view.findViewById(ViewIds.middleProfileLayout);
    final LinearLayout bottomProfileMainLayout = view.findViewById(ViewIds.bottomProfileLayout);
    final RelativeLayout bottomLowerProfileCardView = view.findViewById(ViewIds.bottomCenterProfileCard);
    final RelativeLayout bottomLeftProfileCardView = view.findViewById(ViewIds.bottomLeftProfileCard);
    final RelativeLayout bottomRightProfileCardView = view.findViewById(ViewIds.bottomRightProfileCard);
    final RelativeLayout topMiddleProfileCardView = view.findViewById(ViewIds.topCenterProfileCard);
    final RelativeLayout topLeftProfileCardView = view.findViewById(ViewIds.topLeftProfileCard);
    final RelativeLayout topRightProfileCardView = view.findViewById(ViewIds.topRightProfileCard);
    final RelativeLayout middleProfileCardView = view.findViewById(ViewIds.middleProfileCard);

    // The four action buttons always get listeners. Profile image listeners are added only for the
    // card that is shown.
    view.findViewById(ViewIds.whatsAppButton).setOnClickListener(this);
    view.findViewById(ViewIds.shareButton).setOnClickListener(this);
    view.findViewById(ViewIds.saveButton).setOnClickListener(this);
    view.findViewById(ViewIds.editButton).setOnClickListener(this);


    // With no model, none of the slots, cards or ad settings are configured, and the layout stays
    // at its inflated defaults.
    if(qoutesModel != null) {
      // Display "T" uses the top image slot and the top profile strip, "B" uses the bottom slot,
      // and "C" uses the middle slot. Any other value leaves the image unloaded and all strips
      // hidden.
      if (qoutesModel.getDisplay().equals("T")) {
        // Reduce the available height before sizing the quote image
        maxHeight -= (int) getResources().getDimension(DimenRes.profileLayoutHeight);

        // FitBitmapTransformation receives maxWidth and maxHeight when the request is built, so
        // the subtraction above has to happen before this call. The listener then sizes the
        // container to the bitmap it gets back.
        Glide.with(this)
                .load(qoutesModel.getUrl())
                .listener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target. The container keeps its layout size.
                    return false;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The drawable is cast to BitmapDrawable, so the loaded resource has to be a
                    // plain bitmap. Returning false below still lets Glide set the drawable into
                    // the view.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap != null) {
                      // Fit the container to the loaded image
                      resizeImageContainer(bitmap.getWidth(), bitmap.getHeight());
                    }
                    return false;
                  }

                })
                .transform(new FitBitmapTransformation(maxWidth, maxHeight))
                .into(topImageView);
        // The strip becomes visible, but only the card chosen by position is shown inside it. "L",
        // "R" and "C" select a card, and any other value shows an empty strip.
        topProfileMainLayout.setVisibility(View.VISIBLE);

        if (qoutesModel.getPosition().equals("L")) {

          topLeftProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.topLeftProfileImage);
          // Only the visible profile image gets the listener, which routes to
          // requireProfileIfMissing.
          view.findViewById(ViewIds.topLeftProfileImage).setOnClickListener(this);
          TextView textView = view.findViewById(ViewIds.topLeftProfileName);
          // Crop style 1 draws an oval backdrop with a circle-cropped photo. Style 2 draws a
          // rectangle with corner radius 20 and a photo rounded by 20. Any other value drops the
          // backdrop and loads the cut_profile_url image as it is.
          if (qoutesModel.getCropstyle() == 1) {
            // Color.parseColor throws IllegalArgumentException when bg_color is not a valid color
            // string, and nothing in onViewCreated catches it.
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            // The saved profile photo is used when one is stored. Otherwise the bundled default is
            // loaded with the same crop.
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
          } else if (qoutesModel.getCropstyle() == 2) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .rectangle()
                            .cornerRadius(20)
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .transform(new RoundedCorners(20))
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfileRounded)
                      .into(imageView);
            }
          } else {

            // The cut-out image is drawn without a backdrop, so the quote shows around it.
            imageView.setBackground(
                    null
            );
            if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
            // With no backdrop, the name is pinned to the parent's start edge instead of following
            // the image. The larger outer padding is on the start side.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            relativeParams.removeRule(RelativeLayout.END_OF);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            textView.setPaddingRelative((int) getResources().getDimension(DimenRes.profileNameOuterPadding), (int) getResources().getDimension(DimenRes.profileNameVerticalPadding), (int) getResources().getDimension(DimenRes.profileNameInnerPadding), (int) getResources().getDimension(DimenRes.profileNameVerticalPadding));
          }

          // The same pill-shaped background and text color are applied whatever the crop style.
          textView.setBackground(
                  new ShapeBuilder()
                          .rectangle()
                          .rounded()
                          .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                          .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                          .build()
          );
          textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
          if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
            textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
          } else {
            // This int overload takes a string resource id, so the default name comes from
            // resources.
            textView.setText(StringIds.defaultUsername);
          }


        } else if(qoutesModel.getPosition().equals("R")) {
          // The right card mirrors the left one. In the cut-out style it removes START_OF, aligns
          // to the end edge and swaps the inner and outer padding.
          topRightProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.topRightProfileImage);
          view.findViewById(ViewIds.topRightProfileImage).setOnClickListener(this);

          TextView textView = view.findViewById(ViewIds.topRightProfileName);
          if (qoutesModel.getCropstyle() == 1) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
          } else if (qoutesModel.getCropstyle() == 2) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .rectangle()
                            .cornerRadius(20)
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {

                    imageView.setBackground(
                            null
                    );

                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                    // END_OF and START_OF are the image-relative rules for the left and right
                    // cards. Removing them before adding the parent alignment frees the name from
                    // the image.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    relativeParams.removeRule(RelativeLayout.START_OF);
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    textView.setPaddingRelative((int) getResources().getDimension(DimenRes.profileNameInnerPadding), (int) getResources().getDimension(DimenRes.profileNameVerticalPadding), (int) getResources().getDimension(DimenRes.profileNameOuterPadding), (int) getResources().getDimension(DimenRes.profileNameVerticalPadding));
                  }
                  textView.setBackground(
                          new ShapeBuilder()
                                  .rectangle()
                                  .rounded()
                                  .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                                  .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                                  .build()
                  );

                  textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
                  if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
                    textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
                  } else {
                    textView.setText(StringIds.defaultUsername);
                  }


                } else if(qoutesModel.getPosition().equals("C")) {

          // The centered top card keeps its layout rules in every crop style. Only the backgrounds
          // and images change.
          topMiddleProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.topCenterProfileImage);
          view.findViewById(ViewIds.topCenterProfileImage).setOnClickListener(this);
          TextView textView = view.findViewById(ViewIds.topCenterProfileName);

          if (qoutesModel.getCropstyle() == 1) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);

            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }

                  } else if (qoutesModel.getCropstyle() == 2) {
                    imageView.setBackground(
                            new ShapeBuilder()
                                    .rectangle()
                                    .cornerRadius(20)
                                    .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .build()
                    );

                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {
                    imageView.setBackground(
                            null
                    );
                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                .into(imageView);
            }
          }

          textView.setBackground(
                  new ShapeBuilder()
                          .rectangle()
                          .rounded()
                          .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                          .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                          .build()
          );
          textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));

          if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
            textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
          } else {
            textView.setText(StringIds.defaultUsername);
          }
        }

      } else if (qoutesModel.getDisplay().equals("B")) {
        // Reduce the available height before sizing the quote image
        maxHeight -= ((int) getResources().getDimension(DimenRes.bottomMargin) + (int) getResources().getDimension(DimenRes.profileLayoutHeight));

        // The bottom display subtracts the bottom margin as well as the strip height. For example,
        // 1200 − (40 + 150) gives 1010 for the image.
        Glide.with(this)
                .load(qoutesModel.getUrl())
                .listener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap != null) {
                      // Fit the container to the loaded image
                      resizeImageContainer(bitmap.getWidth(), bitmap.getHeight());
                    }
                    return false;
                  }

                })
                .transform(new FitBitmapTransformation(maxWidth, maxHeight))
                .into(bottomImageView);

        // The bottom strip is a LinearLayout, unlike the top and middle strips.
        bottomProfileMainLayout.setVisibility(View.VISIBLE);

        // Bottom cards give the name a flat background color instead of the rounded pill used at
        // the top and middle.
        if (qoutesModel.getPosition().equals("L")) {
          bottomLeftProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.bottomLeftProfileImage);
          view.findViewById(ViewIds.bottomLeftProfileImage).setOnClickListener(this);
          TextView textView = view.findViewById(ViewIds.bottomLeftProfileName);
          if (qoutesModel.getCropstyle() == 1) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
          } else if (qoutesModel.getCropstyle() == 2) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .rectangle()
                            .cornerRadius(20)
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {

                    imageView.setBackground(
                            null
                    );
                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                    // For the bottom-left cut-out style, only the image-relative rule is removed,
                    // and no parent alignment is added. Start padding is the outer padding, and
                    // the other sides are zero.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    relativeParams.removeRule(RelativeLayout.END_OF);
                    textView.setPaddingRelative((int) getResources().getDimension(DimenRes.profileNameOuterPadding), 0, 0, 0);

                  }
                  textView.setBackgroundColor(Color.parseColor(qoutesModel.getBg_color()));
                  textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
                  if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
                    textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
                  } else {
                    textView.setText(StringIds.defaultUsername);
                  }


                } else if(qoutesModel.getPosition().equals("R")) {

          // The bottom-right card mirrors the bottom-left one, with END_OF and START_OF swapped
          // and the outer padding moved to the end side.
          bottomRightProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.bottomRightProfileImage);
          view.findViewById(ViewIds.bottomRightProfileImage).setOnClickListener(this);
          TextView textView = view.findViewById(ViewIds.bottomRightProfileName);
          if (qoutesModel.getCropstyle() == 1) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
          } else if (qoutesModel.getCropstyle() == 2) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .rectangle()
                            .cornerRadius(20)
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {

                    imageView.setBackground(
                            null
                    );

                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                    // Removing START_OF frees the name from the image. The outer padding then goes
                    // on the end side.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    relativeParams.removeRule(RelativeLayout.START_OF);
                    textView.setPaddingRelative(0, 0, (int) getResources().getDimension(DimenRes.profileNameOuterPadding), 0);

                  }
                  textView.setBackgroundColor(Color.parseColor(qoutesModel.getBg_color()));
                  textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
                  if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
                    textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
                  } else {
                    textView.setText(StringIds.defaultUsername);
                  }


                } else if(qoutesModel.getPosition().equals("C")) {
          // The bottom center card leaves its layout rules untouched in every crop style.
          bottomLowerProfileCardView.setVisibility(View.VISIBLE);
          ImageView imageView = view.findViewById(ViewIds.bottomCenterProfileImage);
          view.findViewById(ViewIds.bottomCenterProfileImage).setOnClickListener(this);
          TextView textView = view.findViewById(ViewIds.bottomCenterProfileName);
          if (qoutesModel.getCropstyle() == 1) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .oval()
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
            if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
              Glide.with(this)
                      .load(AppPrefs.getString(getActivity(), "profile_url"))
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            } else {
              Glide.with(this)
                      .load(DrawableRes.defaultProfile)
                      .apply(RequestOptions.circleCropTransform())
                      .into(imageView);
            }
          } else if (qoutesModel.getCropstyle() == 2) {
            imageView.setBackground(
                    new ShapeBuilder()
                            .rectangle()
                            .cornerRadius(20)
                            .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                            .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                            .build()
            );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {

                    imageView.setBackground(
                            null
                    );

                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                  }
                  textView.setBackgroundColor(Color.parseColor(qoutesModel.getBg_color()));
                  textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
                  if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
                    textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
                  } else {
                    textView.setText(StringIds.defaultUsername);
                  }

                }

              } else if (qoutesModel.getDisplay().equals("C")) {
                // Reduce the available height before sizing the quote image
                maxHeight -= ((int) getResources().getDimension(DimenRes.bottomMargin) + (int) getResources().getDimension(DimenRes.profileLayoutHeight));

                // The middle display subtracts the same margin and strip height as the bottom
                // display before loading into the middle image view.
                Glide.with(this)
                        .load(qoutesModel.getUrl())
                        .listener(new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                          }

                          @Override
                          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                              // Fit the container to the loaded image
                              resizeImageContainer(bitmap.getWidth(), bitmap.getHeight());
                            }
                            return false;
                          }

                        })
                        .transform(new FitBitmapTransformation(maxWidth, maxHeight))
                        .into(middleImageView);

                middleProfileMainLayout.setVisibility(View.VISIBLE);

                // Only position "C" fills a card in the middle strip. Any other position leaves
                // the strip visible but empty.
                if (qoutesModel.getPosition().equals("C")) {
                  middleProfileCardView.setVisibility(View.VISIBLE);
                  ImageView imageView = view.findViewById(ViewIds.middleProfileImage);
                  // The profile image found on the line above is the one that gets the click
                  // listener.
                  imageView.setOnClickListener(this);
                  TextView textView = view.findViewById(ViewIds.middleProfileName);
                  if (qoutesModel.getCropstyle() == 1) {
                    imageView.setBackground(
                            new ShapeBuilder()
                                    .oval()
                                    .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .build()
                    );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                  } else if (qoutesModel.getCropstyle() == 2) {
                    imageView.setBackground(
                            new ShapeBuilder()
                                    .rectangle()
                                    .cornerRadius(20)
                                    .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                                    .build()
                    );
                    if (!(AppPrefs.getString(getActivity(), "profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "profile_url"))
                              .transform(new RoundedCorners(20))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfileRounded)
                              .into(imageView);
                    }
                  } else {

                    imageView.setBackground(
                            null
                    );
                    if (!(AppPrefs.getString(getActivity(), "cut_profile_url").equals(""))) {
                      Glide.with(this)
                              .load(AppPrefs.getString(getActivity(), "cut_profile_url"))
                              .into(imageView);
                    } else {
                      Glide.with(this)
                              .load(DrawableRes.defaultProfile)
                              .apply(RequestOptions.circleCropTransform())
                              .into(imageView);
                    }
                  }
                  // The middle name uses the same rounded pill background as the top cards.
                  textView.setBackground(
                          new ShapeBuilder()
                                  .rectangle()
                                  .rounded()
                                  .solidColor(Color.parseColor(qoutesModel.getBg_color()))
                                  .strokeColor(Color.parseColor(qoutesModel.getBg_color()))
                                  .build()
                  );
                  textView.setTextColor(Color.parseColor(qoutesModel.getTxt_color()));
                  if (!(AppPrefs.getString(getActivity(), "profile_username").equals(""))) {
                    textView.setText(AppPrefs.getString(getActivity(), "profile_username"));
                  } else {
                    textView.setText(StringIds.defaultUsername);
                  }

                }
              }



      // When ads are disabled globally, the container is INVISIBLE, which keeps its space, and
      // gets no click listener. Otherwise the model's isads value decides visibility: 1 shows the
      // container, and any other value hides it.
      if (MyApplication.adsDisabled){
        adContainer.setVisibility(View.INVISIBLE);

      } else {
        if(qoutesModel.getIsads()==1){
          adContainer.setVisibility(View.VISIBLE);
        } else {
          adContainer.setVisibility(View.INVISIBLE);
        }
        // The listener is attached even when the container is invisible. An invisible view
        // receives no touches, so the dialog can only open while the container is shown.
        adContainer.setOnClickListener(this);
      }
    }
  }
  
}
