package app.callback;

/**
 * Passes the captured event time and flag to
 * {@link EventCollector#onBooleanC}, without a listener.
 */
public final class BooleanForwarderC
        implements event.Listeners.Event {
    /**
     * enabled is fixed when this is built, and invoke sends that value even if the state has
     * changed since.
     */
    public BooleanForwarderC(EventListener.EventTime target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onBooleanC.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onBooleanC(target, enabled, null);
    }

    public final EventListener.EventTime target;
    public final boolean enabled;
}
