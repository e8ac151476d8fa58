package app.callback;

/**
 * Passes the captured event time and model to
 * {@link EventCollector#onModel}, without a listener.
 */
public final class ModelForwarder
        implements event.Listeners.Event {
    /**
     * The model reference is kept as given, with no copy made here.
     */
    public ModelForwarder(EventListener.EventTime target, model.Item model) {
        this.target = target;
        this.model = model;
    }

    @Override
    public void invoke(Object result) {
        // This runs first, so a throw here skips onModel.
        androidx.appcompat.app.d0_2.a(result);
        EventCollector.onModel(target, model, null);
    }

    public final EventListener.EventTime target;
    public final model.Item model;
}
