/*
 * Stand-in for Firebase Auth internals: an API request. f(app) ties it to the app, d(callback)
 * sets the callback that receives the signed-in user; jg runs it.
 */
package c.d.a.c.g.f;

import c.d.b.p.e0.k0;

public abstract class bj {
    private com.google.firebase.FirebaseApp app;
    c.d.b.p.v0 callback;

    public void f(com.google.firebase.FirebaseApp app) {
        this.app = app;
    }

    public void d(c.d.b.p.v0 callback) {
        this.callback = callback;
    }

    /** Runs the request against the backend and returns the signed-in user. */
    protected abstract k0 execute(jg backend) throws Exception;
}
