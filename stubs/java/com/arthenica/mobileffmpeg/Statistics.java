// Stand-in for mobile-ffmpeg's Statistics (com.arthenica:mobile-ffmpeg, not served): one progress reading of a run,
// taken from the out_time lines that Debian's ffmpeg writes for "-progress".
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }
}
