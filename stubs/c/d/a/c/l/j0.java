/*
 * Stand-in for Play Services Tasks: the Task implementation (c.d.a.c.l.j0). A task completes once,
 * with a result or an exception; each listener is called once, on its executor, after completion.
 * Field b is the listener queue, x() delivers the queue when the task is already complete, and
 * a_2 is the per-activity "TaskOnStopCallback" that keeps weak references to an activity's listeners.
 */
package c.d.a.c.l;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class j0<TResult> extends Task<TResult> {

    /** The listener queue: b(x) adds a listener, delivered when the task completes. */
    public static final class Queue<T> {
        private final List<x<T>> pending = new ArrayList<>();
        private j0<T> task;

        public void b(x<T> listener) {
            synchronized (this) {
                pending.add(listener);
            }
        }

        void flush() {
            List<x<T>> ready;
            synchronized (this) {
                ready = new ArrayList<>(pending);
                pending.clear();
            }
            for (x<T> listener : ready) {
                listener.run(task);
            }
        }
    }

    /** TaskOnStopCallback: kept in the activity's lifecycle fragment under its tag. */
    public static class a_2 {
        public final List<WeakReference<?>> n = new ArrayList<>();

        public a_2(com.google.android.gms.common.api.internal.LifecycleFragment lifecycleFragment) {
            lifecycleFragment.addCallback("TaskOnStopCallback", this);
        }
    }

    public final Queue<TResult> b = new Queue<>();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Object[]> failureListeners = new ArrayList<>();

    public j0() {
        b.task = this;
    }

    public static <T> j0<T> forResult(T result) {
        j0<T> task = new j0<>();
        task.setResult(result);
        return task;
    }

    public static <T> j0<T> forException(Exception e) {
        j0<T> task = new j0<>();
        task.setException(e);
        return task;
    }

    public void setResult(TResult value) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
        }
        x();
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            exception = e;
        }
        x();
    }

    /** Delivers the queued listeners if the task is already complete. */
    public void x() {
        synchronized (this) {
            if (!complete) return;
        }
        b.flush();
        List<Object[]> failures;
        synchronized (this) {
            failures = new ArrayList<>(failureListeners);
            failureListeners.clear();
        }
        if (exception != null) {
            for (Object[] pair : failures) {
                Executor executor = (Executor) pair[0];
                OnFailureListener listener = (OnFailureListener) pair[1];
                executor.execute(() -> listener.onFailure(exception));
            }
        }
    }

    public boolean isComplete() {
        synchronized (this) {
            return complete;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        b.b(new x<>(executor, listener));
        x();
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        synchronized (this) {
            failureListeners.add(new Object[]{executor, listener});
        }
        x();
        return this;
    }

    @Override
    public boolean isSuccessful() {
        synchronized (this) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (this) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (this) {
            return exception;
        }
    }
}
