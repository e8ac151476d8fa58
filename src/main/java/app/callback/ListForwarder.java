package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import java.util.List;

/**
 * Passes the captured event time and list to
 * {@link AnalyticsListener#onStaticMetadataChanged} of the listener given.
 */
public final class ListForwarder
        implements ListenerSet.Event {
    /**
     * The list is stored by reference, so changes made to it before invoke reach onStaticMetadataChanged.
     */
    public ListForwarder(AnalyticsListener.EventTime target, List items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public void invoke(Object result) {
        // Only the time and the list are passed.
        ((AnalyticsListener) result).onStaticMetadataChanged(target, items);
    }

    public final AnalyticsListener.EventTime target;
    public final List items;
}
