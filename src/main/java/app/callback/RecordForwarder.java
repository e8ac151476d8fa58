package app.callback;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and record to
 * {@link AnalyticsListener#onMediaMetadataChanged} of the listener given.
 */
public final class RecordForwarder
        implements ListenerSet.Event {
    /**
     * The record reference is stored as given, with no copy made here.
     */
    public RecordForwarder(AnalyticsListener.EventTime target, MediaMetadata record) {
        this.target = target;
        this.record = record;
    }

    @Override
    public void invoke(Object result) {
        // A throw here stops the forward, so onMediaMetadataChanged is not called.
        ((AnalyticsListener) result).onMediaMetadataChanged(target, record);
    }

    public final AnalyticsListener.EventTime target;
    public final MediaMetadata record;
}
