package app.callback;

/**
 * Passes the captured event time and exception to
 * {@link EventCollector#onExceptionB}, without a listener.
 */
public final class ExceptionForwarderB
        implements event.Listeners.Event {
    /**
     * The exception is only stored and passed on, never thrown here.
     */
    public ExceptionForwarderB(EventListener.EventTime target, Exception error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onExceptionB is not called.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onExceptionB(target, error, null);
    }

    public final EventListener.EventTime target;
    public final Exception error;
}
