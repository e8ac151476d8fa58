package app.imageloader;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;
import com.facebook.imagepipeline.listener.BaseRequestListener;

/**
 * Reports each load to the wrapped listener under the stored request id, with the origin taken
 * from ImageOriginUtils.mapProducerNameToImageOrigin(uri).
 */
public class RequestOriginListener extends BaseRequestListener {

    private final ImageOriginListener listener;
    private String requestId;

    public RequestOriginListener(String requestId, ImageOriginListener listener) {
        this.listener = listener;
        setRequestId(requestId);
    }

    @Override
    public void onUltimateProducerReached(String cacheKey, String uri, boolean isMemoryCache) {
        // A null listener makes this a no-op.
        if (listener != null) listener.onImageLoaded(requestId, ImageOriginUtils.mapProducerNameToImageOrigin(uri), isMemoryCache, uri);

    }

    /**
     * The id can be replaced after construction; later loads report the new id.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
