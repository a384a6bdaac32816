/* Stand-in for Play Services Tasks: the completion-listener wrapper that a task's queue holds. */
package c.d.a.c.l;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class x<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    public x(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Hands the completed task to the listener on the executor. */
    void run(Task<TResult> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
