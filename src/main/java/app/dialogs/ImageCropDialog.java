/*
 * Shows a full-screen dialog where the user crops a supplied bitmap at a supplied aspect ratio and
 * can rotate it in 90-degree steps. On confirmation the crop is written to a JPEG file, and its
 * file Uri goes to a CropListener. The static show method stores the bitmap, listener and ratio
 * before showing the fragment, because onCreateView reads them. The completion callback of the
 * asynchronous crop calls saveInBackground, which queues the write on a one-thread executor. The
 * write then posts back through mainHandler.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StyleIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCropDialog extends androidx.fragment.app.DialogFragment {
    public CropImageView cropView;
    public CropListener listener;
    private Bitmap sourceBitmap;
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by show, before the view exists; onCreateView passes both to
     * cropView.setAspectRatio, so 16 and 9 give a 16:9 crop frame.
     */
    private int aspectX;
    private int aspectY;
    private ProgressBar progressBar;

    private void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }



    /**
     * The setters run before show because the fragment manager calls onCreateView later, and
     * onCreateView reads the bitmap and ratio.
     */
    public static ImageCropDialog show(AppCompatActivity activity, CropListener cropListener, Bitmap bitmap, int aspectX, int aspectY) {
        ImageCropDialog cropDialog = new ImageCropDialog();
        cropDialog.setSourceBitmap(bitmap);
        cropDialog.setListener(cropListener);
        cropDialog.setAspectRatio(aspectX,aspectY);
        cropDialog.show(activity.getSupportFragmentManager(), "CropDialogFragment");
        return cropDialog;
    }

    /**
     * Runs on the main thread, posted by saveBitmapToFile only after the JPEG was written;
     * dismissing removes the fragment, which reaches onDestroy and shuts the executor down.
     */
    private void finishWithFile(File imgFile) {
        progressBar.setVisibility(View.INVISIBLE);
        listener.onCropped(Uri.fromFile(imgFile));
        this.dismiss();
    }

    /**
     * Runs on saveExecutor's thread. The file name is "_" plus the current millisecond count with
     * a .jpeg suffix, inside the directory given by getCroppedDir().
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        //save bitmap
        File imgFile = new File(MyApplication.getInstance().getCroppedDir(), "_" + System.currentTimeMillis() + ".jpeg");

        try {
            // A name clash is not an error: the stream opened next truncates the existing file and
            // overwrites it.
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            // Any exception while creating, writing or closing leaves the dialog open with the
            // progress bar hidden and no listener call, so the user can confirm again.
            e.printStackTrace();
            mainHandler.post(() -> progressBar.setVisibility(View.INVISIBLE));
            return;
        }

        mainHandler.post(() -> finishWithFile(imgFile));
    }

    /**
     * Called on the main thread from the crop-complete callback, since it touches progressBar.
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

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // shutdown lets a write already queued finish, but later execute calls would throw
        // RejectedExecutionException.
        saveExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(LayoutIds.cropDialog, container, false);
        cropView = view.findViewById(ViewIds.viewId2131362100);
        progressBar = view.findViewById(ViewIds.viewId2131362784);
        // Each click turns the image a further 90 degrees; four clicks bring it back to the start.
        view.findViewById(ViewIds.viewId2131362891).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.rotateImage(90);
            }
        });

        view.findViewById(ViewIds.viewId2131362341).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCroppedImageAsync returns nothing useful; the cropped bitmap arrives in this
                // listener, which is set again on each click and replaces the previous one.
                cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                    @Override
                    public void onCropImageComplete(CropImageView view, CropImageView.CropResult cropResult) {
                        saveInBackground(cropResult.getBitmap());
                    }
                });
                cropView.getCroppedImageAsync();
            }
        });
        // Closes without calling the listener, so the caller gets no result.
        view.findViewById(ViewIds.viewId2131362339).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cropView.setImageBitmap(sourceBitmap);
        cropView.setAspectRatio(aspectX, aspectY);
        return view;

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
            // Only API level 35 and above take this branch; older versions keep just the
            // FLAG_FULLSCREEN set in onCreateView.
            if (Build.VERSION.SDK_INT > 34) {
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
                android.view.WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
                WindowManager.LayoutParams attrs = window.getAttributes();
                // Short-edges mode lets the window extend into a display cutout on the short
                // edges; setAttributes applies the changed attributes to the window.
                WindowUtils.setDisplayCutoutMode(attrs, android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes(attrs);
            }
        }
    }


    /**
     * Receives a file Uri for the saved JPEG, on the main thread, just before the dialog is
     * dismissed.
     */
    public interface CropListener {
        void onCropped(Uri uri);
    }
}
