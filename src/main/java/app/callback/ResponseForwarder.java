package app.callback;

/**
 * Passes the captured event time and call info to
 * {@link EventCollector#onResponse}, without a listener.
 */
public final class ResponseForwarder
        implements event.Listeners.Event {
    /**
     * The field named response holds a CallInfo, stored by reference.
     */
    public ResponseForwarder(EventListener.EventTime target, load.CallInfo response) {
        this.target = target;
        this.response = response;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so if it throws, onResponse is not called.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onResponse(target, response, null);
    }

    public final EventListener.EventTime target;
    public final load.CallInfo response;
}
