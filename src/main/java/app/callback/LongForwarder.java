package app.callback;

/**
 * Passes the captured event time and long to
 * {@link EventCollector#onLong}, without a listener.
 */
public final class LongForwarder
        implements event.Listeners.Event {
    /**
     * time is fixed when this is built, and invoke sends that value.
     */
    public LongForwarder(EventListener.EventTime target, long time) {
        this.target = target;
        this.time = time;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onLong.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onLong(target, time, null);
    }

    public final EventListener.EventTime target;
    public final long time;
}
