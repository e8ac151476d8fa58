package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, source groups and selection set to
 * {@link AnalyticsListener#onTracksChanged} of the listener given.
 */
public final class TripleForwarder
        implements ListenerSet.Event {
    /**
     * The field named listener holds a TrackSelectionArray, not the analytics listener.
     */
    public TripleForwarder(AnalyticsListener.EventTime target,
            TrackGroupArray source,
            TrackSelectionArray listener) {
        this.target = target;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void invoke(Object result) {
        // source goes before the selection set.
        ((AnalyticsListener) result).onTracksChanged(target, source, listener);
    }

    public final AnalyticsListener.EventTime target;
    public final TrackGroupArray source;
    public final TrackSelectionArray listener;
}
