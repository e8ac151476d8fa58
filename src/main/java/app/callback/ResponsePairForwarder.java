package app.callback;

/**
 * Passes the captured event time, response and call to
 * {@link EventCollector#onResponsePair}, without a listener.
 */
public final class ResponsePairForwarder
        implements event.Listeners.Event {
    /**
     * response and call are stored by reference, so onResponsePair sees their state when invoke
     * runs.
     */
    public ResponsePairForwarder(EventListener.EventTime target,
            load.ResponseInfo response,
            load.CallInfo call) {
        this.target = target;
        this.response = response;
        this.call = call;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // response goes before call, and the listener is null.
        EventCollector.onResponsePair(target, response, call, null);
    }

    public final EventListener.EventTime target;
    public final load.ResponseInfo response;
    public final load.CallInfo call;
}
