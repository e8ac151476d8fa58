package app.tasks;

import java.util.concurrent.Executor;

import app.dispatch.TaskDispatcher;

/**
 * Groups the main-thread executor, the background executor and the task dispatcher built for the
 * app.
 */
public interface AppExecutors {
    void runSafely(Runnable runnable);

    Executor mainExecutor();

    TaskDispatcher scope();

    SequentialExecutor backgroundExecutor();
}
