package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlainC},
 * without a listener.
 */
public final class PlainForwarderC
        implements event.Listeners.Event {
    public PlainForwarderC(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlainC is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlainC(target, null);
    }

    public final EventListener.EventTime target;
}
