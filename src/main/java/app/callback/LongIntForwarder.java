package app.callback;

/**
 * Passes the captured event time, a long and an int to
 * {@link EventCollector#onLongInt}, without a listener.
 */
public final class LongIntForwarder
        implements event.Listeners.Event {
    /**
     * time and flags are primitives, fixed when this is built.
     */
    public LongIntForwarder(EventListener.EventTime target, long time, int flags) {
        this.target = target;
        this.time = time;
        this.flags = flags;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onLongInt.
        androidx.appcompat.app.d0_2.a(result);
        // The long goes before the int, and the listener is null.
        EventCollector.onLongInt(target, time, flags, null);
    }

    public final EventListener.EventTime target;
    public final long time;
    public final int flags;
}
