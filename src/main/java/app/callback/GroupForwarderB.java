package app.callback;

/**
 * Passes the captured event time and group to
 * {@link EventCollector#onGroupB}, without a listener.
 */
public final class GroupForwarderB
        implements event.Listeners.Event {
    /**
     * The group reference is stored as given, with no copy made here.
     */
    public GroupForwarderB(EventListener.EventTime target, data.GroupItem group) {
        this.target = target;
        this.group = group;
    }

    @Override
    public void invoke(Object result) {
        androidx.appcompat.app.d0_2.a(result);
        // Only the time and the group are passed, and the listener is null.
        EventCollector.onGroupB(target, group, null);
    }

    public final EventListener.EventTime target;
    public final data.GroupItem group;
}
