/*
 * Loads an image from the given URL with Glide and shows it in a crop view fixed to a square. On
 * confirmation the crop is written to a JPEG file whose absolute path goes to a UrlCropListener.
 * show stores the URL, listener and maxSize before the fragment is shown. onViewCreated binds the
 * crop view and progress bar, wires the rotate, crop and cancel clicks, and starts the Glide
 * request with a signature built from maxSize. Load results and save results both return to the
 * main thread before any view changes. Saves run one at a time on a single-thread executor and
 * dismiss the dialog when done.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.StyleIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUrlCropDialog extends androidx.fragment.app.DialogFragment {
    public CropImageView cropView;
    public UrlCropListener listener;
    /**
     * Passed unchanged to Glide's load; set only by show.
     */
    private String imageUrl;
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    /**
     * Used only to build the CacheSignature that Glide adds to the request's cache key.
     */
    private int maxSize;

    /**
     * Runs on saveExecutor's thread. The name is "_" plus the current millisecond count, inside
     * the directory from getCroppedDir(). finishWithFile is posted back to the main thread because
     * it touches views and dismisses the dialog.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        File imgFile = new File(MyApplication.getInstance().getCroppedDir(), "_" + System.currentTimeMillis() + ".jpeg");

        try {
            if (!imgFile.exists()) {
                // A name clash is not an error: the stream below truncates the existing file and
                // overwrites it.
                imgFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            // On failure the dialog stays open with the progress bar hidden and no listener call,
            // so the user can confirm again.
            e.printStackTrace();
            mainHandler.post(() -> progressBar.setVisibility(View.INVISIBLE));
            return;
        }

        mainHandler.post(() -> finishWithFile(imgFile));
    }

    private void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The setters run before show because onViewCreated, called later by the fragment manager,
     * reads the URL and maxSize.
     */
    public static ImageUrlCropDialog show(AppCompatActivity activity, UrlCropListener cropListener, String imageUrl, int maxSize) {
        ImageUrlCropDialog cropDialog = new ImageUrlCropDialog();
        cropDialog.setImageUrl(imageUrl);
        cropDialog.setListener(cropListener);
        cropDialog.setMaxSize(maxSize);
        cropDialog.show(activity.getSupportFragmentManager(), "CropDialogFragment");
        return cropDialog;
    }

    /**
     * Runs on the main thread after a successful write and passes the absolute path rather than a
     * Uri. Dismissing reaches onDestroy, which shuts the executor down.
     */
    private void finishWithFile(File imgFile) {
        progressBar.setVisibility(View.INVISIBLE);
        listener.onCropped(imgFile.getAbsolutePath());
        this.dismiss();
    }

    /**
     * Called on the main thread from the crop-complete callback, since it changes progressBar.
     */
    public void saveInBackground(Bitmap bitmap) {
        // A crop that completes after onDestroy (cancel or a second OK tap while the first save
        // closes the dialog) must not reach the shut-down executor.
        if (saveExecutor.isShutdown()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        saveExecutor.execute(() -> saveBitmapToFile(bitmap));
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setListener(UrlCropListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops new saves from being accepted; a write already queued still runs to the end.
        saveExecutor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the window has content, so it has to come before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views are looked up in onViewCreated, after this returns.
        return inflater.inflate(LayoutIds.cropDialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = StyleIds.dialogAnimation;
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            window.setWindowAnimations(StyleIds.dialogAnimation);
            if (Build.VERSION.SDK_INT > 34) {
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
                android.view.WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
                WindowManager.LayoutParams attrs = window.getAttributes();
                WindowUtils.setDisplayCutoutMode(attrs, android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes(attrs);
            }
        }
    }

    /**
     * From here on cropView and progressBar are set, so the Glide callbacks started below can use
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cropView = view.findViewById(ViewIds.viewId2131362100);
        progressBar = view.findViewById(ViewIds.viewId2131362784);

        view.findViewById(ViewIds.viewId2131362891).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.rotateImage(90);
            }
        });

        view.findViewById(ViewIds.viewId2131362341).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered again on each click; the cropped bitmap arrives here and goes to
                // saveInBackground.
                cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                    @Override
                    public void onCropImageComplete(CropImageView view, CropImageView.CropResult cropResult) {
                        saveInBackground(cropResult.getBitmap());
                    }
                });
                cropView.getCroppedImageAsync();
            }
        });

        view.findViewById(ViewIds.viewId2131362339).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Glide.with(this) ties the request to the fragment's lifecycle. submit loads into a
        // target that has no view, so the image reaches the crop view only through this listener.
        Glide.with(this).load(imageUrl).signature(new CacheSignature(maxSize)).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Posted to the main thread so view changes happen there whichever thread Glide
                // reports on. The toast is skipped once the fragment has no activity.
                mainHandler.post(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (getActivity() != null) {
                        AppUtils.showCustomToast(getActivity(), getString(StringIds.imageLoadFailed));
                    }
                });
                // Returning false lets Glide continue its usual failure handling instead of
                // treating the failure as consumed.
                return false;
            }

            private void showDrawable(Drawable resource) {
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The cast expects a BitmapDrawable; any other drawable type, or null, throws
                    // here and is caught below.
                    cropView.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                    // The frame is fixed to 1:1 whatever the shape of the image.
                    cropView.setAspectRatio(1, 1);
                    cropView.setFixedAspectRatio(true);
                } catch (Exception ex) {
                    // Shows the same load-failed message that onLoadFailed uses.
                    AppUtils.showCustomToast(getActivity(), getString(StringIds.imageLoadFailed));
                }
            }

            // Not a Glide override; only onResourceReady calls it. Nothing is shown if the
            // fragment has already left its activity.
            public boolean onDrawableReady(@Nullable Drawable resource, Object model, Target target, @NonNull DataSource dataSource, boolean isFirstResource) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showDrawable(resource));
                }
                // Returning false lets Glide also deliver the resource to its target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // load with a String builds a Drawable request by default, so the untyped resource
                // is cast to Drawable here.
                return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }
        }).submit();
    }

    /**
     * Receives the saved JPEG's absolute path, on the main thread, just before dismissal.
     */
    public interface UrlCropListener {
        void onCropped(String imagePath);
    }
}
