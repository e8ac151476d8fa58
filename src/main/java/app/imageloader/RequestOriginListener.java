/*
 * Turns Fresco's request-listener callback into an image-origin callback; only
 * onUltimateProducerReached is overridden, so other request events fall back to
 * BaseRequestListener. The controller id can be changed, letting its owner refresh it without
 * rebuilding the listener.
 */
package app.imageloader;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;
import com.facebook.imagepipeline.listener.BaseRequestListener;

/**
 * Reports each load to the wrapped listener under the stored controller id, with the origin taken
 * from ImageOriginUtils.mapProducerNameToImageOrigin(producerName).
 */
public class RequestOriginListener extends BaseRequestListener {

    private final ImageOriginListener listener;
    private String controllerId;

    public RequestOriginListener(String controllerId, ImageOriginListener listener) {
        this.listener = listener;
        setControllerId(controllerId);
    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        // With no wrapped listener the event is dropped; otherwise the producer name is passed
        // both as a mapped origin and raw.
        if (listener != null) listener.onImageLoaded(controllerId, ImageOriginUtils.mapProducerNameToImageOrigin(producerName), successful, producerName);

    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }
}
