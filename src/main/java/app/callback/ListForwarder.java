package app.callback;

import java.util.List;

/**
 * Passes the captured event time and list to
 * {@link EventCollector#onList}, without a listener.
 */
public final class ListForwarder
        implements event.Listeners.Event {
    /**
     * The list is stored by reference, so changes made to it before invoke reach onList.
     */
    public ListForwarder(EventListener.EventTime target, List items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // Only the time and the list are passed, and the listener is null.
        EventCollector.onList(target, items, null);
    }

    public final EventListener.EventTime target;
    public final List items;
}
