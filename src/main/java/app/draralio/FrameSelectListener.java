package app.draralio;

import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;

public interface FrameSelectListener {
    /**
     * resType is 1 for frames flagged as ads and 0 for all other frames.
     */
    void onFrameSelected(VideoFrameModel frame, int resType, String categoryName, int catPos);

    void onPickFromGallery();

    void onAssetSelected(String assetPath, int resType, String categoryName, int catPos);
}
