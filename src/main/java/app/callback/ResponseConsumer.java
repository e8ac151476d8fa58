package app.callback;

import android.util.SparseArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ExoFlags;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the finished batch of events to {@link AnalyticsListener#onEvents}
 * of the listener given, with the player and the event times of the batch.
 */
public final class ResponseConsumer
        implements ListenerSet.IterationFinishedEvent {
    private final Player player;
    private final SparseArray<AnalyticsListener.EventTime> eventTimes;

    /**
     * eventTimes is the collector's own map, filled as events are sent, so each batch reads the
     * times of its events.
     */
    public ResponseConsumer(Player player, SparseArray<AnalyticsListener.EventTime> eventTimes) {
        this.player = player;
        this.eventTimes = eventTimes;
    }

    @Override
    public void invoke(Object result, ExoFlags response) {
        // The cast throws ClassCastException unless result is an AnalyticsListener.
        ((AnalyticsListener) result).onEvents(player,
                new AnalyticsListener.Events(response, eventTimes));
    }
}
