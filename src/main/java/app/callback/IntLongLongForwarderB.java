package app.callback;

/**
 * Passes the captured event time, an int and two longs to
 * {@link EventCollector#onIntLongLongB}, without a listener.
 */
public final class IntLongLongForwarderB
        implements event.Listeners.Event {
    /**
     * start and end are stored as given, and nothing here checks that start is not after end.
     */
    public IntLongLongForwarderB(EventListener.EventTime target,
            int value,
            long start,
            long end) {
        this.target = target;
        this.value = value;
        this.start = start;
        this.end = end;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // The order is value, start, end, and then the null listener.
        EventCollector.onIntLongLongB(target, value, start, end, null);
    }

    public final EventListener.EventTime target;
    public final int value;
    public final long start;
    public final long end;
}
