// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): a small working replacement that
// downloads each enqueued Request's URL to its file over HTTP on background threads (higher priority first) and
// reports to the FetchListeners on the main thread: added, queued, started, progress, then completed or error.
// Only the members the app calls.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public interface Fetch {
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    final class Impl implements Fetch {
        /**
         * Progress reports come at most every 250 ms, a fixed interval in this stub, where Fetch2
         * lets the configuration set it.
         */
        private static final long PROGRESS_INTERVAL_MS = 250;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
        private final AtomicLong sequence = new AtomicLong();
        private final ThreadPoolExecutor executor;

        private Impl(FetchConfiguration configuration) {
            executor = new ThreadPoolExecutor(configuration.concurrentLimit, configuration.concurrentLimit, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(), r -> {
                        Thread t = new Thread(r, "fetch-download");
                        t.setDaemon(true);
                        return t;
                    });
            executor.allowCoreThreadTimeOut(true);
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        @Override
        public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
            Download queued = new Download(request, 0, -1);
            main.post(() -> {
                if (func != null) func.call(request);
                for (FetchListener l : listeners) l.onAdded(queued);
                for (FetchListener l : listeners) l.onQueued(queued, false);
            });
            executor.execute(new Job(request, sequence.getAndIncrement()));
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch removeListener(FetchListener listener) {
            listeners.remove(listener);
            return this;
        }

        private final class Job implements Runnable, Comparable<Job> {
            final Request request;
            final long order;

            Job(Request request, long order) {
                this.request = request;
                this.order = order;
            }

            @Override
            public int compareTo(Job other) {
                int byPriority = other.request.getPriority().compareTo(request.getPriority());
                return byPriority != 0 ? byPriority : Long.compare(order, other.order);
            }

            @Override
            public void run() {
                HttpURLConnection connection = null;
                long downloaded = 0;
                long total = -1;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int status = connection.getResponseCode();
                    if (status == 404 || status / 100 != 2) {
                        fail(new Download(request, 0, -1), status == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL,
                                new IOException("HTTP " + status + " for " + request.getUrl()));
                        return;
                    }
                    total = connection.getContentLengthLong();
                    Download started = new Download(request, 0, total);
                    main.post(() -> {
                        for (FetchListener l : listeners) l.onStarted(started, Collections.emptyList(), 1);
                    });
                    File file = new File(request.getFile());
                    File parent = file.getParentFile();
                    if (parent != null) parent.mkdirs();
                    long startTime = System.currentTimeMillis();
                    long lastReport = startTime;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            downloaded += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(downloaded, total, now - startTime);
                            }
                        }
                    }
                    progress(downloaded, total < 0 ? downloaded : total, System.currentTimeMillis() - startTime);
                    Download done = new Download(request, downloaded, downloaded);
                    main.post(() -> {
                        for (FetchListener l : listeners) l.onCompleted(done);
                    });
                } catch (IOException | RuntimeException e) {
                    fail(new Download(request, downloaded, total), Error.UNKNOWN, e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }

            private void progress(long downloaded, long total, long elapsedMs) {
                long bytesPerSecond = elapsedMs > 0 ? downloaded * 1000 / elapsedMs : downloaded;
                long eta = total > 0 && bytesPerSecond > 0 ? (total - downloaded) * 1000 / bytesPerSecond : -1;
                Download snapshot = new Download(request, downloaded, total);
                main.post(() -> {
                    for (FetchListener l : listeners) l.onProgress(snapshot, eta, bytesPerSecond);
                });
            }

            private void fail(Download download, Error error, Throwable throwable) {
                main.post(() -> {
                    for (FetchListener l : listeners) l.onError(download, error, throwable);
                });
            }
        }
    }
}
