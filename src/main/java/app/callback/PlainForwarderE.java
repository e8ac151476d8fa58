package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onDrmKeysRemoved}
 * of the listener given.
 */
public final class PlainForwarderE
        implements ListenerSet.Event {
    public PlainForwarderE(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDrmKeysRemoved is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onDrmKeysRemoved(target);
    }

    public final AnalyticsListener.EventTime target;
}
