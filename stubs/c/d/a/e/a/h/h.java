/* Stand-in for Play Core tasks: the completion-listener wrapper a task's queue holds. */
package c.d.a.e.a.h;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public class h<ResultT> {
    private final Executor executor;
    private final OnCompleteListener<ResultT> listener;

    public h(Executor executor, OnCompleteListener<ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Hands the completed task to the listener on the executor. */
    void run(Task<ResultT> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
