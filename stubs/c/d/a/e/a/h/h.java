/* Stand-in for Play Core tasks: the completion-listener wrapper a task's queue holds. */
package c.d.a.e.a.h;

import java.util.concurrent.Executor;

public class h<ResultT> {
    private final Executor executor;
    private final a_2<ResultT> listener;

    public h(Executor executor, a_2<ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Hands the completed task to the listener on the executor. */
    void run(e_2<ResultT> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
