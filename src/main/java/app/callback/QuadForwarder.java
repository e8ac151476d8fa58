package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, three ints and a float to
 * {@link AnalyticsListener#onVideoSizeChanged} of the listener given.
 */
public final class QuadForwarder
        implements ListenerSet.Event {
    /**
     * The three ints and scale are fixed at construction, and nothing here checks their range.
     */
    public QuadForwarder(AnalyticsListener.EventTime target,
            int first,
            int second,
            int third,
            float scale) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.scale = scale;
    }

    @Override
    public void invoke(Object result) {
        // The ints keep their constructor order, scale comes last, and
        // onVideoSizeChanged expects that order.
        ((AnalyticsListener) result).onVideoSizeChanged(target, first, second, third, scale);
    }

    public final AnalyticsListener.EventTime target;
    public final int first;
    public final int second;
    public final int third;
    public final float scale;
}
