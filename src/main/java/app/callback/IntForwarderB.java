package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and int to
 * {@link AnalyticsListener#onRepeatModeChanged} of the listener given.
 */
public final class IntForwarderB
        implements ListenerSet.Event {
    /**
     * The int is captured once, and invoke sends that value.
     */
    public IntForwarderB(AnalyticsListener.EventTime target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onRepeatModeChanged.
        ((AnalyticsListener) result).onRepeatModeChanged(target, value);
    }

    public final AnalyticsListener.EventTime target;
    public final int value;
}
