package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and two ints to
 * {@link AnalyticsListener#onSurfaceSizeChanged} of the listener given.
 */
public final class IntIntForwarder
        implements ListenerSet.Event {
    /**
     * Both ints are fixed when this is built, so invoke sends these values and not any later ones.
     */
    public IntIntForwarder(AnalyticsListener.EventTime target, int first, int second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void invoke(Object result) {
        // If the cast throws, the listener is never reached.
        // first goes before second.
        ((AnalyticsListener) result).onSurfaceSizeChanged(target, first, second);
    }

    public final AnalyticsListener.EventTime target;
    public final int first;
    public final int second;
}
