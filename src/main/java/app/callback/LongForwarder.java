package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and long to
 * {@link AnalyticsListener#onAudioPositionAdvancing} of the listener given.
 */
public final class LongForwarder
        implements ListenerSet.Event {
    /**
     * time is fixed when this is built, and invoke sends that value.
     */
    public LongForwarder(AnalyticsListener.EventTime target, long time) {
        this.target = target;
        this.time = time;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onAudioPositionAdvancing.
        ((AnalyticsListener) result).onAudioPositionAdvancing(target, time);
    }

    public final AnalyticsListener.EventTime target;
    public final long time;
}
