package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and an int to
 * {@link AnalyticsListener#onPlaybackStateChanged} of the listener given.
 */
public final class IntForwarder
        implements ListenerSet.Event {
    /**
     * The int is captured once, and invoke sends that value.
     */
    public IntForwarder(AnalyticsListener.EventTime target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void invoke(Object result) {
        // The cast must stay before the forward, because a throw here skips onPlaybackStateChanged.
        ((AnalyticsListener) result).onPlaybackStateChanged(target, value);
    }

    public final AnalyticsListener.EventTime target;
    public final int value;
}
