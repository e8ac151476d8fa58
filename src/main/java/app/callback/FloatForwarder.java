package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and float to
 * {@link AnalyticsListener#onVolumeChanged} of the listener given.
 */
public final class FloatForwarder
        implements ListenerSet.Event {
    /**
     * ratio is fixed at construction, and nothing here checks its range.
     */
    public FloatForwarder(AnalyticsListener.EventTime target, float ratio) {
        this.target = target;
        this.ratio = ratio;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onVolumeChanged.
        ((AnalyticsListener) result).onVolumeChanged(target, ratio);
    }

    public final AnalyticsListener.EventTime target;
    public final float ratio;
}
