package app.callback;

/**
 * Passes the captured event time and string to
 * {@link EventCollector#onString}, without a listener.
 */
public final class StringForwarder
        implements event.Listeners.Event {
    /**
     * text is not checked for null here and is passed on as given.
     */
    public StringForwarder(EventListener.EventTime target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void invoke(Object result) {
        // This must stay before the forward, because a throw here skips onString.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onString(target, text, null);
    }

    public final EventListener.EventTime target;
    public final String text;
}
