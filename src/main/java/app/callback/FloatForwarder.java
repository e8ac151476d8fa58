package app.callback;

/**
 * Passes the captured event time and float to
 * {@link EventCollector#onFloat}, without a listener.
 */
public final class FloatForwarder
        implements event.Listeners.Event {
    /**
     * ratio is fixed at construction, and nothing here checks its range.
     */
    public FloatForwarder(EventListener.EventTime target, float ratio) {
        this.target = target;
        this.ratio = ratio;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onFloat.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onFloat(target, ratio, null);
    }

    public final EventListener.EventTime target;
    public final float ratio;
}
