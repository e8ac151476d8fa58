package app.callback;

import java.io.IOException;

/**
 * Passes the captured event time, response, call, IOException and flag to
 * {@link EventCollector#onIoError}, without a listener.
 */
public final class IoErrorForwarder
        implements event.Listeners.Event {
    /**
     * All five values are fixed at construction, and the exception is only kept, never thrown
     * here.
     */
    public IoErrorForwarder(EventListener.EventTime target,
            load.ResponseInfo response,
            load.CallInfo call,
            IOException error,
            boolean retry) {
        this.target = target;
        this.response = response;
        this.call = call;
        this.error = error;
        this.retry = retry;
    }

    @Override
    public void invoke(Object result) {
        // A throw here means onIoError is never called.
        androidx.appcompat.app.d0_2.a(result);
        // The arguments follow the constructor order, with retry last and then the null listener.
        EventCollector.onIoError(target, response, call, error, retry,
                null);
    }

    public final EventListener.EventTime target;
    public final load.ResponseInfo response;
    public final load.CallInfo call;
    public final IOException error;
    public final boolean retry;
}
