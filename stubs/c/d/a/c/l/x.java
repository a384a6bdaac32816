/* Stand-in for Play Services Tasks: the completion-listener wrapper that a task's queue holds. */
package c.d.a.c.l;

import java.util.concurrent.Executor;

public class x<TResult> {
    private final Executor executor;
    private final e_2<TResult> listener;

    public x(Executor executor, e_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Hands the completed task to the listener on the executor. */
    void run(j<TResult> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
