/*
 * Opens the crop dialog on a 300x100 bitmap with a 2:1 ratio and presses the control with the OK
 * id. It polls until the callback hands back a URI, then checks the saved file's folder, its
 * decoded size and that the dialog was dismissed.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** The video template's photo crop: the dialog crops to the slot's ratio and hands back the JPEG (CropImageView stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ImageCropDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void okSavesTheCropAtTheGivenRatioAndClosesTheDialog() throws Exception {
        // Points the cropped-file folder at the temporary folder so the file's parent can be
        // asserted and is removed after the test.
        MyApplication.getInstance().setCroppedDir(tmp.getRoot().getPath());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Uri[] cropped = new Uri[1];

        ImageCropDialog dialog = ImageCropDialog.show(activity, uri -> cropped[0] = uri,
                Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 2, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(ViewIds.viewId2131362341).performClick();
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted to it can run.
        for (int i = 0; i < 100 && cropped[0] == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(cropped[0]);
        File file = new File(cropped[0].getPath());
        assertEquals(tmp.getRoot(), file.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
        // A null dialog means it was dismissed after saving.
        assertEquals(null, dialog.getDialog());
    }
}
