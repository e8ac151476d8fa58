/*
 * Implements AppExecutors by wrapping the executor it is given in a SerialExecutor. The coroutine
 * dispatcher is built from that same wrapper, so runSafely, backgroundExecutor and scope all hand
 * work to one object. Main-thread work goes through a Handler on the main looper.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.component.SerialExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class AppExecutorsImpl implements AppExecutors {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Always posts, so even a call made on the main thread runs the task later, not inline.
     */
    private final Executor mainExecutor = new Executor() {

        @Override
        public void execute(@NonNull Runnable runnable) {
            mainHandler.post(runnable);
        }
    };
    private final SerialExecutor backgroundExecutor;
    private final CoroutineDispatcher scope;

    public AppExecutorsImpl(Executor backgroundExecutor) {
        this.backgroundExecutor = new SerialExecutor(backgroundExecutor);
        this.scope = ExecutorsKt.from(this.backgroundExecutor);
    }

    @Override
    public Executor mainExecutor() {
        return mainExecutor;
    }

    @Override
    public CoroutineDispatcher scope() {
        return scope;
    }

    @Override
    public void runSafely(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public SerialExecutor backgroundExecutor() {
        return backgroundExecutor;
    }
}
