package app.callback;

/**
 * Passes the captured event time and int to
 * {@link EventCollector#onIntB}, without a listener.
 */
public final class IntForwarderB
        implements event.Listeners.Event {
    /**
     * The int is captured once, and invoke sends that value.
     */
    public IntForwarderB(EventListener.EventTime target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onIntB.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onIntB(target, value, null);
    }

    public final EventListener.EventTime target;
    public final int value;
}
