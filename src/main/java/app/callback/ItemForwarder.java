package app.callback;

/**
 * Passes the captured event time and item to
 * {@link EventCollector#onItem}, without a listener.
 */
public final class ItemForwarder
        implements event.Listeners.Event {
    /**
     * The item reference is stored as given, with no copy made here.
     */
    public ItemForwarder(EventListener.EventTime target, data.GroupItem item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // Only the captured time and item are passed, and the listener is null.
        EventCollector.onItem(target, item, null);
    }

    public final EventListener.EventTime target;
    public final data.GroupItem item;
}
