package com.ixberix.birthday.videomaker.ultil;

/**
 * The photo editor's canvas reports a layer gesture: it starts (the tool panel closes so the photo
 * shows) and ends (the panel comes back).
 */
public interface LayerGestureCallback {
    void onLayerGestureStarted();

    void onLayerGestureEnded();
}
