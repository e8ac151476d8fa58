package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and item to
 * {@link AnalyticsListener#onVideoEnabled} of the listener given.
 */
public final class ItemForwarder
        implements ListenerSet.Event {
    /**
     * The item reference is stored as given, with no copy made here.
     */
    public ItemForwarder(AnalyticsListener.EventTime target, DecoderCounters item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public void invoke(Object result) {
        // Only the captured time and item are passed.
        ((AnalyticsListener) result).onVideoEnabled(target, item);
    }

    public final AnalyticsListener.EventTime target;
    public final DecoderCounters item;
}
