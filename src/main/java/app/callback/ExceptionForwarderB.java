package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and exception to
 * {@link AnalyticsListener#onDrmSessionManagerError} of the listener given.
 */
public final class ExceptionForwarderB
        implements ListenerSet.Event {
    /**
     * The exception is only stored and passed on, never thrown here.
     */
    public ExceptionForwarderB(AnalyticsListener.EventTime target, Exception error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDrmSessionManagerError is not called.
        ((AnalyticsListener) result).onDrmSessionManagerError(target, error);
    }

    public final AnalyticsListener.EventTime target;
    public final Exception error;
}
