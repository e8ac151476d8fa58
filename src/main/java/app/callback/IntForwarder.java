package app.callback;

/**
 * Passes the captured event time and an int to
 * {@link EventCollector#onInt}, without a listener.
 */
public final class IntForwarder
        implements event.Listeners.Event {
    /**
     * The int is captured once, and invoke sends that value.
     */
    public IntForwarder(EventListener.EventTime target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void invoke(Object result) {
        // This must stay before the forward, because a throw here skips onInt.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onInt(target, value, null);
    }

    public final EventListener.EventTime target;
    public final int value;
}
