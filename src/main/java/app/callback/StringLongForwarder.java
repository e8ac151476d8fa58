package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, string and long to
 * {@link AnalyticsListener#onAudioDecoderInitialized} of the listener given.
 */
public final class StringLongForwarder
        implements ListenerSet.Event {
    /**
     * key is not checked for null here, and time is fixed when this is built.
     */
    public StringLongForwarder(AnalyticsListener.EventTime target, String key, long time) {
        this.target = target;
        this.key = key;
        this.time = time;
    }

    @Override
    public void invoke(Object result) {
        // The string goes before the long.
        ((AnalyticsListener) result).onAudioDecoderInitialized(target, key, time);
    }

    public final AnalyticsListener.EventTime target;
    public final String key;
    public final long time;
}
