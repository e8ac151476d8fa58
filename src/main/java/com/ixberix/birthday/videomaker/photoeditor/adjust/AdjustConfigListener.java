/*
 * Receives an adjust config so the receiver can show its current value.
 */
package com.ixberix.birthday.videomaker.photoeditor.adjust;

public interface AdjustConfigListener {
    void onConfigChanged(AdjustAdapter.AdjustConfig config);
}
