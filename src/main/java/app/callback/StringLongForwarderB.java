package app.callback;

/**
 * Passes the captured event time, string and long to
 * {@link EventCollector#onStringLongB}, without a listener.
 */
public final class StringLongForwarderB
        implements event.Listeners.Event {
    /**
     * key is not checked for null here, and time is fixed when this is built.
     */
    public StringLongForwarderB(EventListener.EventTime target, String key, long time) {
        this.target = target;
        this.key = key;
        this.time = time;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // The string goes before the long, and the listener is null.
        EventCollector.onStringLongB(target, key, time, null);
    }

    public final EventListener.EventTime target;
    public final String key;
    public final long time;
}
