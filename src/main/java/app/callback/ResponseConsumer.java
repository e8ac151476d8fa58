package app.callback;

import android.util.SparseArray;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ExoFlags;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the finished batch of events to {@link AnalyticsListener#onEvents}
 * of the listener given, without a player.
 */
public final class ResponseConsumer
        implements ListenerSet.IterationFinishedEvent {
    /**
     * This class holds no state, so each call forwards only the batch it is given.
     */
    @Override
    public void invoke(Object result, ExoFlags response) {
        // The cast throws ClassCastException unless result is an AnalyticsListener; no player is
        // held here, so none is passed.
        ((AnalyticsListener) result).onEvents(null,
                new AnalyticsListener.Events(response, new SparseArray<>()));
    }
}
