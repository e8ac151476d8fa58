// Stand-in for HMS ML Kit's MLImageSegmentation (com.huawei.hms:ml-computer-vision-segmentation, not served): the
// result of a segmentation, its foreground image.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
