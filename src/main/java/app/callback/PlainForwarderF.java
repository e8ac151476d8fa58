package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onDrmSessionReleased}
 * of the listener given.
 */
public final class PlainForwarderF
        implements ListenerSet.Event {
    public PlainForwarderF(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDrmSessionReleased is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onDrmSessionReleased(target);
    }

    public final AnalyticsListener.EventTime target;
}
