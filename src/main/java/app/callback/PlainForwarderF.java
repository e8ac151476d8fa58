package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlainF},
 * without a listener.
 */
public final class PlainForwarderF
        implements event.Listeners.Event {
    public PlainForwarderF(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlainF is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlainF(target, null);
    }

    public final EventListener.EventTime target;
}
