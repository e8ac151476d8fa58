package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, response and call to
 * {@link AnalyticsListener#onLoadStarted} of the listener given.
 */
public final class ResponsePairForwarder
        implements ListenerSet.Event {
    /**
     * response and call are stored by reference, so onLoadStarted sees their state when invoke
     * runs.
     */
    public ResponsePairForwarder(AnalyticsListener.EventTime target,
            LoadEventInfo response,
            MediaLoadData call) {
        this.target = target;
        this.response = response;
        this.call = call;
    }

    @Override
    public void invoke(Object result) {
        // response goes before call.
        ((AnalyticsListener) result).onLoadStarted(target, response, call);
    }

    public final AnalyticsListener.EventTime target;
    public final LoadEventInfo response;
    public final MediaLoadData call;
}
