package app.callback;

/**
 * Passes the captured event time, source groups and selection set to
 * {@link EventCollector#onTriple}, without a listener.
 */
public final class TripleForwarder
        implements event.Listeners.Event {
    /**
     * The field named listener holds a SelectionSet, not the collector's listener.
     */
    public TripleForwarder(EventListener.EventTime target,
            load.SourceGroups source,
            selection.SelectionSet listener) {
        this.target = target;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // The collector's own listener argument is still null, and source goes before the
        // selection set.
        EventCollector.onTriple(target, source, listener, null);
    }

    public final EventListener.EventTime target;
    public final load.SourceGroups source;
    public final selection.SelectionSet listener;
}
