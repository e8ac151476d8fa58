package app.callback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time and string to
 * {@link AnalyticsListener#onAudioDecoderReleased} of the listener given.
 */
public final class StringForwarder
        implements ListenerSet.Event {
    /**
     * text is not checked for null here and is passed on as given.
     */
    public StringForwarder(AnalyticsListener.EventTime target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void invoke(Object result) {
        // The cast must stay before the forward, because a throw here skips onAudioDecoderReleased.
        ((AnalyticsListener) result).onAudioDecoderReleased(target, text);
    }

    public final AnalyticsListener.EventTime target;
    public final String text;
}
