package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlain},
 * without a listener.
 */
public final class PlainForwarder
        implements event.Listeners.Event {
    public PlainForwarder(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlain is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlain(target, null);
    }

    public final EventListener.EventTime target;
}
