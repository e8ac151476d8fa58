package app.callback;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Passes the captured event time, source and request to
 * {@link AnalyticsListener#onAudioInputFormatChanged} of the listener given.
 */
public final class TypedPairForwarder
        implements ListenerSet.Event {
    /**
     * source and request are stored as given, with no copy here, so onAudioInputFormatChanged sees their state
     * when invoke runs.
     */
    public TypedPairForwarder(AnalyticsListener.EventTime target, Format source, DecoderReuseEvaluation request) {
        this.target = target;
        this.source = source;
        this.request = request;
    }

    @Override
    public void invoke(Object result) {
        // source goes before request.
        ((AnalyticsListener) result).onAudioInputFormatChanged(target, source, request);
    }

    public final AnalyticsListener.EventTime target;
    public final Format source;
    public final DecoderReuseEvaluation request;
}
