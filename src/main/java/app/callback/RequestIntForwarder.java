package app.callback;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, request and int to
 * {@link AnalyticsListener#onMediaItemTransition} of the listener given.
 */
public final class RequestIntForwarder
        implements ListenerSet.Event {
    /**
     * The request is stored by reference, and code is fixed at construction.
     */
    public RequestIntForwarder(AnalyticsListener.EventTime target,
            MediaItem request,
            int code) {
        this.target = target;
        this.request = request;
        this.code = code;
    }

    @Override
    public void invoke(Object result) {
        // request goes before code.
        ((AnalyticsListener) result).onMediaItemTransition(target, request, code);
    }

    public final AnalyticsListener.EventTime target;
    public final MediaItem request;
    public final int code;
}
