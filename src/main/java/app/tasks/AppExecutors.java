/*
 * Gives access to a main-thread executor, a sequential background executor and a coroutine
 * dispatcher.
 */
package app.tasks;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public interface AppExecutors {
    void runSafely(Runnable runnable);

    Executor mainExecutor();

    CoroutineDispatcher scope();

    SequentialExecutor backgroundExecutor();
}
