/*
 * Callbacks through which a frame list reports a chosen database frame, a chosen bundled asset
 * frame, or a request to clear the frame.
 */
package app.frames;

import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;

public interface FrameSelectListener {
    void onFrameClicked(VideoFrameModel frame, int resType, String categoryName, int catPos);

    void onFrameCleared();

    void onAssetFrameSelected(String assetPath, int resType, String categoryName, int catPos);
}
