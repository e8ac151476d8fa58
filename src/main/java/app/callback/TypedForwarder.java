package app.callback;

import meta.SourceData;

/**
 * Passes the captured event time and source data to
 * {@link EventCollector#onTyped}, without a listener.
 */
public final class TypedForwarder
        implements event.Listeners.Event {
    /**
     * The source data reference is stored as given, with no copy made here.
     */
    public TypedForwarder(EventListener.EventTime target, SourceData source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onTyped is not called.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onTyped(target, source, null);
    }

    public final EventListener.EventTime target;
    public final SourceData source;
}
