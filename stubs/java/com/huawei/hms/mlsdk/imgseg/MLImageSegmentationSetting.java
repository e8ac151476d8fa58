// Stand-in for HMS ML Kit's MLImageSegmentationSetting (com.huawei.hms:ml-computer-vision-segmentation, not served):
// the analyzer's options. The stand-in analyzer does not segment, so they are taken and have no effect.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    public static class Factory {
        public Factory setExact(boolean exact) {
            return this;
        }

        public Factory setAnalyzerType(int type) {
            return this;
        }

        public Factory setScene(int scene) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
