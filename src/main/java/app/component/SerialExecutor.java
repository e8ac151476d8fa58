/*
 * Runs submitted tasks one at a time, in submission order, on a wrapped Executor. Each task is
 * wrapped in a SerialTask whose finally block starts the next queued task under the shared lock,
 * so a task that throws still lets the queue move on. activeTask is non-null from the moment a
 * task is handed to the executor until the queue runs dry.
 */
package app.component;

import app.tasks.SequentialExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements SequentialExecutor {
    private Runnable activeTask;
    private final Executor executor;
    final Object lock;
    private final ArrayDeque<Runnable> taskQueue;

    /**
     * Wraps a submitted task so that finishing it, normally or by exception, triggers the next
     * one.
     */
    static class SerialTask implements Runnable {
        final SerialExecutor owner;
        final Runnable task;

        SerialTask(SerialExecutor serialExecutor, Runnable runnable) {
            this.owner = serialExecutor;
            this.task = runnable;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                this.task.run();
            } finally {
                synchronized (this.owner.lock) {
                    this.owner.scheduleNext();
                }
            }
        }
    }

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        this.taskQueue = new ArrayDeque<>();
        this.lock = new Object();
    }

    /**
     * Callers must hold lock. When the queue is empty, activeTask becomes null so that the next
     * execute starts its task at once.
     */
    void scheduleNext() {
        Runnable next = this.taskQueue.poll();
        this.activeTask = next;
        if (next != null) {
            this.executor.execute(next);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.taskQueue.add(new SerialTask(this, runnable));
            // If a task is active, the new one waits for the current task's finally block to
            // schedule it.
            if (this.activeTask == null) {
                scheduleNext();
            }
        }
    }

    @Override
    public boolean isSequential() {
        boolean hasPending;
        synchronized (this.lock) {
            // True only while tasks are queued and not yet started. For example, one running task
            // with an empty queue gives false.
            hasPending = true ^ this.taskQueue.isEmpty();
        }
        return hasPending;
    }
}
