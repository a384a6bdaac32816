/*
 * Stand-in for Play Core tasks: the Task implementation. It completes once, with a result; field b
 * is the listener queue (a(h) adds a listener) and e() delivers the queue when the task is complete.
 */
package c.d.a.e.a.h;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class s<ResultT> extends Task<ResultT> {

    /** The listener queue. */
    public static final class Queue<T> {
        private final List<h<T>> pending = new ArrayList<>();

        public synchronized void a(h<T> listener) {
            pending.add(listener);
        }

        synchronized List<h<T>> drain() {
            List<h<T>> ready = new ArrayList<>(pending);
            pending.clear();
            return ready;
        }
    }

    public final Queue<ResultT> b = new Queue<>();
    private boolean complete;
    private ResultT result;

    public void setResult(ResultT value) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
        }
        e();
    }

    /** Delivers the queued listeners if the task is already complete. */
    public void e() {
        synchronized (this) {
            if (!complete) return;
        }
        for (h<ResultT> listener : b.drain()) {
            listener.run(this);
        }
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete;
    }

    @Override
    public synchronized ResultT getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        return result;
    }
}
