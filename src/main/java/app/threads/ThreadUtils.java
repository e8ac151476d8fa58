/*
 * Static helpers for running work on background threads and returning to a Handler's thread.
 * newThreadPool builds a pool of at most one thread, which ends after idleTimeout idle
 * milliseconds. NamedThreadFactory and PriorityThread name that thread and give it an Android
 * thread priority. executeWithCallback pairs an executor with a Handler, so ResultCallbackTask
 * computes on the executor and delivers on the handler's thread. getWithTimeout instead blocks the
 * caller for a bounded time.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import androidx.core.util.Preconditions;
import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ThreadUtils {

    static ThreadPoolExecutor newThreadPool(String name, int priority, int idleTimeout) {
        ThreadFactory tf = new NamedThreadFactory(name, priority);
        // Core size 0, maximum 1 and an unbounded queue: the first task starts a thread, later
        // tasks wait in the queue, and none run in parallel.
        ThreadPoolExecutor tp = new ThreadPoolExecutor(0, 1, idleTimeout,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), tf);
        // idleTimeout must be above zero, since allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException for a zero keep-alive.
        tp.allowCoreThreadTimeOut(true);
        return tp;
    }

    static Executor mainThreadExecutor(@NonNull Handler handler) {
        return new MainThreadExecutor(handler);
    }

    /**
     * The callable runs on the executor. Its result is posted through a handler on the calling
     * thread's looper (the main looper when it has none), so the callback runs on that handler's
     * thread and never on the executor's.
     */
    static void executeWithCallback(Executor executor, Callable callable, @NonNull Consumer callback) {
        // new Handler() binds to the calling thread's looper, which is why threads without a
        // looper fall back to the main looper.
        Handler handler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
        executor.execute(new ResultCallbackTask(handler, callable, callback));
    }

    static Object getWithTimeout(ExecutorService executor, final Callable meta, int timeout)
            throws InterruptedException {
        Future f = executor.submit(meta);
        try {
            // On timeout the Callable is not cancelled and may still be running afterwards.
            return f.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // A Callable that throws surfaces as an unchecked RuntimeException whose cause is the
            // ExecutionException.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            // a timeout is reported as an interruption
            throw new InterruptedException("timeout");
        }
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler;

        MainThreadExecutor(@NonNull Handler handler) {
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            // Handler.post returns false when its looper is quitting; this becomes the rejection
            // exception the Executor contract uses.
            if (!handler.post(Preconditions.checkNotNull(runnable))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }

    private static class ResultCallbackTask implements Runnable {
        private Callable callable;
        private Consumer callback;
        private Handler handler;

        ResultCallbackTask(Handler handler, Callable callable, Consumer callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {

            Object value;
            try {
                value = callable.call();
            } catch (Exception e) {
                // a failing call hands null to the callback
                value = null;
            }

            Consumer callback = this.callback;
            Object result = value;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(result);
                }
            });

        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private String name;
        private int priority;


        NamedThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new PriorityThread(r, name, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // setThreadPriority without a thread id changes the calling thread. It therefore
                // runs here on the new thread rather than in the constructor, which runs on the
                // creating thread.
                Process.setThreadPriority(priority);
                super.run();
            }
        }
    }
}
