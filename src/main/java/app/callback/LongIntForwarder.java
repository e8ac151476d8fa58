package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, a long and an int to
 * {@link AnalyticsListener#onVideoFrameProcessingOffset} of the listener given.
 */
public final class LongIntForwarder
        implements ListenerSet.Event {
    /**
     * time and flags are primitives, fixed when this is built.
     */
    public LongIntForwarder(AnalyticsListener.EventTime target, long time, int flags) {
        this.target = target;
        this.time = time;
        this.flags = flags;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onVideoFrameProcessingOffset.
        // The long goes before the int.
        ((AnalyticsListener) result).onVideoFrameProcessingOffset(target, time, flags);
    }

    public final AnalyticsListener.EventTime target;
    public final long time;
    public final int flags;
}
