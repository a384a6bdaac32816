/*
 * Stand-in for Firebase Auth: FirebaseAuth (real name, minified members), one per process.
 * f = the current user (c.d.b.p.e0.k0), d = the auth-state listeners (FirebaseAuth.a_2, called on
 * the main looper at each sign-in and sign-out), d() = signOut, c(credential) = signInWithCredential
 * (Facebook), a = the FirebaseApp, e = the internal API client that runs sign-in requests against
 * the in-memory accounts, i = tenant id (none). createUserWithEmailAndPassword and
 * sendPasswordResetEmail keep their real names (the app's code does not show their minified ones).
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import c.d.a.c.g.f.bj;
import c.d.a.c.g.f.jg;
import com.google.android.gms.tasks.Task;
import c.d.a.c.l.j0;
import c.d.b.h;
import c.d.b.p.e0.k0;
import c.d.b.p.p;
import c.d.b.p.v0;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    /** AuthStateListener */
    public interface a_2 {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    public final h a = h.getInstance();
    public final List<a_2> d = new CopyOnWriteArrayList<>();
    public final jg e = new jg();
    public volatile p f;
    public String i;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** signInWithCredential (a Facebook credential); completes with the signed-in user. */
    public Task<Object> c(c.d.b.p.e_2 credential) {
        return run(new bj() {
            @Override
            protected k0 execute(jg backend) throws Exception {
                return backend.signInWithFacebook(credential.accessToken);
            }
        });
    }

    /** Creates an email and password account (not yet verified) and signs it in; completes with the user. */
    public Task<Object> createUserWithEmailAndPassword(String email, String password) {
        return run(new bj() {
            @Override
            protected k0 execute(jg backend) throws Exception {
                return backend.createAccount(email, password);
            }
        });
    }

    /** Fails with c.d.b.p.j "ERROR_USER_NOT_FOUND" when no account has this email. */
    public Task<Void> sendPasswordResetEmail(String email) {
        try {
            e.sendPasswordReset(email);
            return j0.forResult(null);
        } catch (Exception ex) {
            return j0.forException(ex);
        }
    }

    /** signOut */
    public void d() {
        setCurrentUser(null);
    }

    /** Makes the user current (null = signed out) and tells the auth-state listeners on the main looper. */
    public void setCurrentUser(p user) {
        f = user;
        Handler main = new Handler(Looper.getMainLooper());
        for (a_2 listener : d) {
            main.post(() -> listener.onAuthStateChanged(this));
        }
    }

    /** For tests: disables (or enables again) the email and password account with this email. */
    public static void setAccountDisabled(String email, boolean disabled) {
        jg.accountByEmail(email).disabled = disabled;
    }

    /** For tests: signs out and forgets every account. */
    public static void reset() {
        getInstance().d();
        jg.reset();
    }

    private Task<Object> run(bj request) {
        request.f(a);
        request.d(new v0(this));
        return e.a(request);
    }
}
