package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onDrmKeysLoaded}
 * of the listener given.
 */
public final class PlainForwarderC
        implements ListenerSet.Event {
    public PlainForwarderC(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDrmKeysLoaded is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onDrmKeysLoaded(target);
    }

    public final AnalyticsListener.EventTime target;
}
