/* Stand-in for Play Core tasks: Task; c.d.a.e.a.h.s holds the working implementation. */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
