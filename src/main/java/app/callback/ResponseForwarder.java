package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and call info to
 * {@link AnalyticsListener#onDownstreamFormatChanged} of the listener given.
 */
public final class ResponseForwarder
        implements ListenerSet.Event {
    /**
     * The field named response holds a CallInfo, stored by reference.
     */
    public ResponseForwarder(AnalyticsListener.EventTime target, MediaLoadData response) {
        this.target = target;
        this.response = response;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDownstreamFormatChanged is not called.
        ((AnalyticsListener) result).onDownstreamFormatChanged(target, response);
    }

    public final AnalyticsListener.EventTime target;
    public final MediaLoadData response;
}
