/* Stand-in for Play Services Tasks: TaskCompletionSource (field a = its task). */
package com.google.android.gms.tasks;

import c.d.a.c.l.j0;

public class TaskCompletionSource<TResult> {
    public final j0<TResult> a = new j0<>();

    public TaskCompletionSource() {}

    public void setResult(TResult result) {
        a.setResult(result);
    }

    public void setException(Exception e) {
        a.setException(e);
    }
}
