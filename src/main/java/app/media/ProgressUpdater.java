/*
 * Keeps the loading dialog's subtitle in step with ffmpeg audio extraction. Each statistics
 * callback posts one of these to the main looper, where the elapsed time is turned into a
 * percentage of the video's duration and shown in the 50–100 range.
 */
package app.media;

import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Statistics;

class ProgressUpdater implements Runnable {
    final Statistics statistics;
    final int durationSeconds;
    final TemplateListFragment fragment;

    ProgressUpdater(TemplateListFragment fragment, Statistics statistics, int durationSeconds) {
        this.fragment=fragment;
        this.statistics = statistics;
        this.durationSeconds = durationSeconds;
    }

    /**
     * Example: computeProgress returns 40.0, the cast makes it 40, integer halving gives 20, and
     * adding 50 shows "70"; a capped 100 shows "100".
     */
    @Override
    public void run() {
        // Extraction fills the second half of the progress shown
        AppUtils.updateLoadingSubtitle("" + ((int) fragment.computeProgress(statistics.getTime(), durationSeconds) / 2 + 50));
    }
}
