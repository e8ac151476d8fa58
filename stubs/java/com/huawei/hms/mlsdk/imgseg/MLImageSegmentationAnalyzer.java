// Plain stand-in for HMS ML Kit's image segmentation analyzer (com.huawei.hms:ml-computer-vision-segmentation, not
// served; the on-device model is not rebuilt): the foreground is the whole image, a mutable ARGB copy that the cut-out
// screen's brushes can then work on. A frame without an image fails.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import java.io.IOException;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap image = frame.readBitmap();
        if (image == null) {
            return Task.forException(new IllegalArgumentException("no image in the frame"));
        }
        return Task.forResult(new MLImageSegmentation(image.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /** The stand-in holds no model, so there is nothing to release. */
    public void stop() throws IOException {
    }
}
