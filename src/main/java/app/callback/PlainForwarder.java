package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onSeekStarted}
 * of the listener given.
 */
public final class PlainForwarder
        implements ListenerSet.Event {
    public PlainForwarder(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onSeekStarted is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onSeekStarted(target);
    }

    public final AnalyticsListener.EventTime target;
}
