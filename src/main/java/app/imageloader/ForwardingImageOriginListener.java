/*
 * Fans each image-loaded callback out to a list of ImageOriginListeners in order, skipping null
 * entries. An exception thrown by one listener is logged and does not reach the caller, so the
 * rest still run. All three methods lock the instance, so adding or removing waits for a broadcast
 * in progress.
 */
package app.imageloader;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Forwards notifications to the internal listeners it holds to report image origin
 */

public class ForwardingImageOriginListener implements ImageOriginListener {

    /**
     * An ArrayList, so nulls and duplicates are kept: a listener added twice is called twice, and
     * remove drops only its first occurrence.
     */
    private final List<ImageOriginListener> listeners;

    public ForwardingImageOriginListener(ImageOriginListener... listeners) {
        this.listeners = new ArrayList<>(listeners.length);
        Collections.addAll(this.listeners, listeners);
    }

    public ForwardingImageOriginListener(Set<ImageOriginListener> listeners) {
        // Copies the set, so call order follows that set's iteration order.
        this.listeners = new ArrayList<>(listeners);
    }

    @Override
    public synchronized void onImageLoaded(String controllerId, int imageOrigin, boolean successful, String ultimateProducerName) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ImageOriginListener listener = listeners.get(i);
            try {
                if (listener != null) {
                    listener.onImageLoaded(controllerId, imageOrigin, successful, ultimateProducerName);
                }
            } catch (Exception e) {
                FLog.e("ForwardingImageOriginListener", "InternalListener exception in onImageLoaded", e);
            }
        }
    }

    public synchronized void addListener(ImageOriginListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ImageOriginListener listener) {
        listeners.remove(listener);
    }
}
