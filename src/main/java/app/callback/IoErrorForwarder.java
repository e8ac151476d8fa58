package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;
import java.io.IOException;

/**
 * Passes the captured event time, response, call, IOException and flag to
 * {@link AnalyticsListener#onLoadError} of the listener given.
 */
public final class IoErrorForwarder
        implements ListenerSet.Event {
    /**
     * All five values are fixed at construction, and the exception is only kept, never thrown
     * here.
     */
    public IoErrorForwarder(AnalyticsListener.EventTime target,
            LoadEventInfo response,
            MediaLoadData call,
            IOException error,
            boolean retry) {
        this.target = target;
        this.response = response;
        this.call = call;
        this.error = error;
        this.retry = retry;
    }

    @Override
    public void invoke(Object result) {
        // A throw here means onLoadError is never called.
        // The arguments follow the constructor order, with retry last.
        ((AnalyticsListener) result).onLoadError(target, response, call, error, retry);
    }

    public final AnalyticsListener.EventTime target;
    public final LoadEventInfo response;
    public final MediaLoadData call;
    public final IOException error;
    public final boolean retry;
}
