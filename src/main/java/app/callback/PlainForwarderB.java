package app.callback;

/**
 * Passes the captured event time to {@link EventCollector#onPlainB},
 * without a listener.
 */
public final class PlainForwarderB
        implements event.Listeners.Event {
    public PlainForwarderB(EventListener.EventTime target) {
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onPlainB is not called.
        androidx.appcompat.app.d0_2.a(result);
        // Only the event time is passed, and the listener is null.
        EventCollector.onPlainB(target, null);
    }

    public final EventListener.EventTime target;
}
