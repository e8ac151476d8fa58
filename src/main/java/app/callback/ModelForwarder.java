package app.callback;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and model to
 * {@link AnalyticsListener#onPlaybackParametersChanged} of the listener given.
 */
public final class ModelForwarder
        implements ListenerSet.Event {
    /**
     * The model reference is kept as given, with no copy made here.
     */
    public ModelForwarder(AnalyticsListener.EventTime target, PlaybackParameters model) {
        this.target = target;
        this.model = model;
    }

    @Override
    public void invoke(Object result) {
        // The cast runs first, so a throw here skips onPlaybackParametersChanged.
        ((AnalyticsListener) result).onPlaybackParametersChanged(target, model);
    }

    public final AnalyticsListener.EventTime target;
    public final PlaybackParameters model;
}
