package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onDrmKeysRestored}
 * of the listener given.
 */
public final class PlainForwarderD
        implements ListenerSet.Event {
    public PlainForwarderD(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onDrmKeysRestored is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onDrmKeysRestored(target);
    }

    public final AnalyticsListener.EventTime target;
}
