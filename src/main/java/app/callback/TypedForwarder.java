package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and source data to
 * {@link AnalyticsListener#onMetadata} of the listener given.
 */
public final class TypedForwarder
        implements ListenerSet.Event {
    /**
     * The source data reference is stored as given, with no copy made here.
     */
    public TypedForwarder(AnalyticsListener.EventTime target, Metadata source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so if it throws, onMetadata is not called.
        ((AnalyticsListener) result).onMetadata(target, source);
    }

    public final AnalyticsListener.EventTime target;
    public final Metadata source;
}
