package app.callback;

/**
 * Passes the captured event time and two ints to
 * {@link EventCollector#onIntInt}, without a listener.
 */
public final class IntIntForwarder
        implements event.Listeners.Event {
    /**
     * Both ints are fixed when this is built, so invoke sends these values and not any later ones.
     */
    public IntIntForwarder(EventListener.EventTime target, int first, int second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void invoke(Object result) {
        // If this call throws, the collector is never reached.
        androidx.appcompat.app.d0_2.a(result);
        // first goes before second, and the listener is null.
        EventCollector.onIntInt(target, first, second, null);
    }

    public final EventListener.EventTime target;
    public final int first;
    public final int second;
}
