// Replacement for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served): hands the arguments on to Debian's
// ffmpeg binary (apt-get install ffmpeg), one background thread a run, reports progress to Config's statistics
// callback and the exit code to the ExecuteCallback (on the main thread).
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = nextId.getAndIncrement();
        Thread thread = new Thread(() -> {
            int rc = run(id, arguments);
            // the library hands the exit code to the callback on the main thread (its task's onPostExecute)
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, rc));
            }
        }, "ffmpeg-" + id);
        thread.start();
        return id;
    }

    public static void cancel(long executionId) {
        cancelled.put(executionId, true);
        Process process = running.get(executionId);
        if (process != null) {
            process.destroy();
        }
    }

    private static int run(long id, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // stdin is not a terminal on a device either: no questions, progress as key=value lines on stdout
        command.addAll(Arrays.asList("-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
        } catch (IOException e) {
            Log.e("mobile-ffmpeg", "cannot start ffmpeg", e);
            return 1;
        }
        running.put(id, process);
        // ffmpeg's own messages go to the log, as the library's do on a device
        Thread log = new Thread(() -> {
            try (BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                String line;
                while ((line = err.readLine()) != null) {
                    Log.d("mobile-ffmpeg", line);
                }
            } catch (IOException ignored) {
            }
        }, "ffmpeg-log-" + id);
        log.start();
        if (cancelled.containsKey(id)) {
            process.destroy();
        }
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = out.readLine()) != null) {
                if (line.matches("out_time_us=\\d+")) {
                    Config.statistics(new Statistics((int) (Long.parseLong(line.substring(12)) / 1000)));
                }
            }
            int rc = process.waitFor();
            log.join();
            return cancelled.containsKey(id) ? Config.RETURN_CODE_CANCEL : rc;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            return Config.RETURN_CODE_CANCEL;
        } finally {
            running.remove(id);
            cancelled.remove(id);
        }
    }
}
