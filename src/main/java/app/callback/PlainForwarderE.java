package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlainE},
 * without a listener.
 */
public final class PlainForwarderE
        implements event.Listeners.Event {
    public PlainForwarderE(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlainE is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlainE(target, null);
    }

    public final EventListener.EventTime target;
}
