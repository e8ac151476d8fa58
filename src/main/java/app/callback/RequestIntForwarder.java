package app.callback;

import model.Request;

/**
 * Passes the captured event time, request and int to
 * {@link EventCollector#onRequestInt}, without a listener.
 */
public final class RequestIntForwarder
        implements event.Listeners.Event {
    /**
     * The request is stored by reference, and code is fixed at construction.
     */
    public RequestIntForwarder(EventListener.EventTime target,
            Request request,
            int code) {
        this.target = target;
        this.request = request;
        this.code = code;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // request goes before code, and the listener is null.
        EventCollector.onRequestInt(target, request, code, null);
    }

    public final EventListener.EventTime target;
    public final Request request;
    public final int code;
}
