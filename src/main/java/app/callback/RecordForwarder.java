package app.callback;

import model.RecordEntry;

/**
 * Passes the captured event time and record to
 * {@link EventCollector#onRecord}, without a listener.
 */
public final class RecordForwarder
        implements event.Listeners.Event {
    /**
     * The record reference is stored as given, with no copy made here.
     */
    public RecordForwarder(EventListener.EventTime target, RecordEntry record) {
        this.target = target;
        this.record = record;
    }

    @Override
    public void invoke(Object result) {
        // A throw here stops the forward, so onRecord is not called.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onRecord(target, record, null);
    }

    public final EventListener.EventTime target;
    public final RecordEntry record;
}
