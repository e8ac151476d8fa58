package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, an int and two longs to
 * {@link AnalyticsListener#onAudioUnderrun} of the listener given.
 */
public final class IntLongLongForwarderB
        implements ListenerSet.Event {
    /**
     * start and end are stored as given, and nothing here checks that start is not after end.
     */
    public IntLongLongForwarderB(AnalyticsListener.EventTime target,
            int value,
            long start,
            long end) {
        this.target = target;
        this.value = value;
        this.start = start;
        this.end = end;
    }

    @Override
    public void invoke(Object result) {
        // The order is value, start, end.
        ((AnalyticsListener) result).onAudioUnderrun(target, value, start, end);
    }

    public final AnalyticsListener.EventTime target;
    public final int value;
    public final long start;
    public final long end;
}
