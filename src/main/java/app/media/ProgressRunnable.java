/*
 * Turns one FFmpeg statistics snapshot into a whole-number percentage of the source duration and
 * shows it as the loading dialog's subtitle, for example "Processing..75%", on the main thread.
 */
package app.media;

import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.arthenica.mobileffmpeg.Statistics;

class ProgressRunnable implements Runnable {
    final Statistics statistics;
    final int duration;
    final AudioExtractFragment outer;

    ProgressRunnable(AudioExtractFragment fragment,
                     Statistics statistics, int duration) {
        this.outer = fragment;
        this.statistics = statistics;
        this.duration = duration;
    }

    @Override
    public void run() {
        AppUtils.updateLoadingSubtitle("Processing.." + ((int) this.outer.computeProgress(this.statistics.getTime(), (long) this.duration)) + "%");
    }
}
