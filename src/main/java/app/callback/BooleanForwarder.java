package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and flag to
 * {@link AnalyticsListener#onIsLoadingChanged} of the listener given.
 */
public final class BooleanForwarder
        implements ListenerSet.Event {
    /**
     * enabled is fixed when this is built, and invoke sends that value.
     */
    public BooleanForwarder(AnalyticsListener.EventTime target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void invoke(Object result) {
        // The cast must come first, because a throw here stops the forward.
        ((AnalyticsListener) result).onIsLoadingChanged(target, enabled);
    }

    public final AnalyticsListener.EventTime target;
    public final boolean enabled;
}
