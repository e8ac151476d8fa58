package app.callback;

/**
 * Passes the captured event time and flag to
 * {@link EventCollector#onBoolean}, without a listener.
 */
public final class BooleanForwarder
        implements event.Listeners.Event {
    /**
     * enabled is fixed when this is built, and invoke sends that value.
     */
    public BooleanForwarder(EventListener.EventTime target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void invoke(Object result) {
        // This must come first, because a throw here stops the forward.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onBoolean(target, enabled, null);
    }

    public final EventListener.EventTime target;
    public final boolean enabled;
}
