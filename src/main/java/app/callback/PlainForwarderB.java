package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time to {@link AnalyticsListener#onSeekProcessed}
 * of the listener given.
 */
public final class PlainForwarderB
        implements ListenerSet.Event {
    public PlainForwarderB(AnalyticsListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onSeekProcessed is not called.
        // Only the event time is passed.
        ((AnalyticsListener) result).onSeekProcessed(target);
    }

    public final AnalyticsListener.EventTime target;
}
