package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlainD},
 * without a listener.
 */
public final class PlainForwarderD
        implements event.Listeners.Event {
    public PlainForwarderD(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlainD is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlainD(target, null);
    }

    public final EventListener.EventTime target;
}
