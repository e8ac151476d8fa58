// Stand-in for mobile-ffmpeg's Statistics (com.arthenica:mobile-ffmpeg, not served): one progress reading of a run,
// taken from the out_time lines that Debian's ffmpeg writes for "-progress".
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }
}
