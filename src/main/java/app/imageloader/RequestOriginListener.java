package app.imageloader;

/**
 * Reports each load to the wrapped listener under the stored request id, with the origin taken
 * from ImageOriginMapper.map(uri).
 */
public class RequestOriginListener extends o9.a_2 {

    private final ImageOriginListener listener;
    private String requestId;

    public RequestOriginListener(String requestId, ImageOriginListener listener) {
        this.listener = listener;
        setRequestId(requestId);
    }

    @Override
    public void i(String cacheKey, String uri, boolean isMemoryCache) {
        // A null listener makes this a no-op.
        if (listener != null) listener.onImageLoaded(requestId, ImageOriginMapper.map(uri), isMemoryCache, uri);

    }

    /**
     * The id can be replaced after construction; later loads report the new id.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
