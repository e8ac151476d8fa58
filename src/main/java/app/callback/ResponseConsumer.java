package app.callback;

/**
 * Passes the finished batch of events to {@link EventCollector#onEvents},
 * without a listener.
 */
public final class ResponseConsumer
        implements event.Listeners.FinishedEvent {
    /**
     * This class holds no state, so each call forwards only the batch it is given.
     */
    @Override
    public void invoke(Object result, event.Flags response) {
        androidx.appcompat.app.d0_2.a(result);
        // The cast throws ClassCastException unless response is an EventListener.Events, and null
        // passes through the cast.
        EventCollector.onEvents(null,
                (EventListener.Events) response);
    }
}
