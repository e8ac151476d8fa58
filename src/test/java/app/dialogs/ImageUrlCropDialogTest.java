/*
 * Writes a 120x300 PNG, opens the dialog on its file URI and waits until the crop view's private
 * bitmap field is set. It then presses the OK control and waits for the callback's path. Finally
 * it checks that a 120x120 JPEG sits in the cropped folder and that the dialog is gone.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The quote profile's photo: the dialog loads the picked image, crops it 1:1 and hands back the JPEG's path. */
@RunWith(RobolectricTestRunner.class)
public class ImageUrlCropDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 200 times at 20 ms, about 4 seconds, idling the main looper between checks. The
     * final assertTrue makes a timeout fail the test instead of letting it continue with missing
     * data.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void okSavesASquareCropOfTheLoadedImage() throws Exception {
        // The output folder is separate from the source photo's folder, so the parent assertion
        // tells the saved crop apart from the input.
        File theme = tmp.newFolder("theme");
        MyApplication.getInstance().setCroppedDir(theme.getPath());
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] cropped = new String[1];

        ImageUrlCropDialog dialog = ImageUrlCropDialog.show(activity, path -> cropped[0] = path, Uri.fromFile(photo).toString(), 1080);
        // the stand-in cropper holds the image once Glide has delivered it
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Reads the crop view's private field named bitmap by reflection. Waiting until it is
        // non-null keeps OK from being pressed before the image has loaded.
        Field shown = dialog.cropView.getClass().getDeclaredField("bitmap");
        shown.setAccessible(true);
        await(() -> {
            try {
                return shown.get(dialog.cropView) != null;
            } catch (IllegalAccessException e) {
                // The lambda is a BooleanSupplier and cannot throw a checked exception, so the
                // access failure is rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        dialog.getView().findViewById(ViewIds.viewId2131362341).performClick();
        await(() -> cropped[0] != null);

        File file = new File(cropped[0]);
        assertEquals(theme, file.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // The largest 1:1 crop of a 120x300 image is limited by the width, so 120x120 is expected.
        assertEquals(120, bounds.outWidth);
        assertEquals(120, bounds.outHeight);
        assertEquals(null, dialog.getDialog());
    }
}
