/*
 * An Executor that reports through isSequential whether it runs tasks one at a time.
 */
package app.tasks;

import java.util.concurrent.Executor;

public interface SequentialExecutor extends Executor {
    boolean isSequential();
}
