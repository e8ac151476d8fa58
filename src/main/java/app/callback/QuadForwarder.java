package app.callback;

/**
 * Passes the captured event time, three ints and a float to
 * {@link EventCollector#onQuad}, without a listener.
 */
public final class QuadForwarder
        implements event.Listeners.Event {
    /**
     * The three ints and scale are fixed at construction, and nothing here checks their range.
     */
    public QuadForwarder(EventListener.EventTime target,
            int first,
            int second,
            int third,
            float scale) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.scale = scale;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // The ints keep their constructor order, scale comes last before the null listener, and
        // onQuad must expect that order.
        EventCollector.onQuad(target, first, second, third, scale, null);
    }

    public final EventListener.EventTime target;
    public final int first;
    public final int second;
    public final int third;
    public final float scale;
}
