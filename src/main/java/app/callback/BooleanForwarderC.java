package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and flag to
 * {@link AnalyticsListener#onShuffleModeChanged} of the listener given.
 */
public final class BooleanForwarderC
        implements ListenerSet.Event {
    /**
     * enabled is fixed when this is built, and invoke sends that value even if the state has
     * changed since.
     */
    public BooleanForwarderC(AnalyticsListener.EventTime target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onShuffleModeChanged.
        ((AnalyticsListener) result).onShuffleModeChanged(target, enabled);
    }

    public final AnalyticsListener.EventTime target;
    public final boolean enabled;
}
