package app.callback;

/**
 * Passes the captured event time, source and request to
 * {@link EventCollector#onTypedPair}, without a listener.
 */
public final class TypedPairForwarder
        implements event.Listeners.Event {
    /**
     * source and request are stored as given, with no copy here, so onTypedPair sees their state
     * when invoke runs.
     */
    public TypedPairForwarder(EventListener.EventTime target, model.SourceInfo source, data.RequestDetails request) {
        this.target = target;
        this.source = source;
        this.request = request;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // source goes before request, and the listener is null.
        EventCollector.onTypedPair(target, source, request, null);
    }

    public final EventListener.EventTime target;
    public final model.SourceInfo source;
    public final data.RequestDetails request;
}
