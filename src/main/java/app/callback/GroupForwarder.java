package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and group to
 * {@link AnalyticsListener#onAudioEnabled} of the listener given.
 */
public final class GroupForwarder
        implements ListenerSet.Event {
    /**
     * The group reference is stored as given, with no copy made here.
     */
    public GroupForwarder(AnalyticsListener.EventTime target, DecoderCounters group) {
        this.target = target;
        this.group = group;
    }

    @Override
    public void invoke(Object result) {
        // Only the time and the group are passed.
        ((AnalyticsListener) result).onAudioEnabled(target, group);
    }

    public final AnalyticsListener.EventTime target;
    public final DecoderCounters group;
}
