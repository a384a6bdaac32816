/*
 * Stand-in for Play Services Tasks: Task (written as c.d.a.c.l.j by the app's code).
 * The app only reads results and adds listeners; j0 holds the working implementation.
 */
package c.d.a.c.l;

import java.util.concurrent.Executor;

public abstract class j<TResult> {

    /** addOnCompleteListener on the main thread */
    public abstract j<TResult> c(e_2<TResult> listener);

    /** addOnCompleteListener(executor, listener) */
    public abstract j<TResult> d(Executor executor, e_2<TResult> listener);

    /** addOnFailureListener(executor, listener) */
    public abstract j<TResult> f(Executor executor, f listener);

    /** isSuccessful */
    public abstract boolean q();

    /** getResult */
    public abstract TResult m();

    /** getException */
    public abstract Exception l();
}
