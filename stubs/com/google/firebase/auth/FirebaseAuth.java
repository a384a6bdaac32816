/*
 * Stand-in for Firebase Auth: FirebaseAuth, one per process. The app reads its fields: the current
 * user (a c.d.b.p.e0.k0), the auth-state listeners (called on the main looper at each sign-in and
 * sign-out), the FirebaseApp, the internal API client that runs sign-in requests against the
 * in-memory accounts, and the tenant id (none).
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import c.d.a.c.g.f.bj;
import c.d.a.c.g.f.jg;
import c.d.a.c.l.j0;
import c.d.b.p.e0.k0;
import c.d.b.p.v0;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    public final FirebaseApp app = FirebaseApp.getInstance();
    public final List<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    public final jg api = new jg();
    public volatile FirebaseUser currentUser;
    public String tenantId;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** signInWithCredential (a Facebook credential); completes with the signed-in user. */
    public Task<Object> signInWithCredential(com.google.firebase.auth.FacebookAuthCredential credential) {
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
            api.sendPasswordReset(email);
            return j0.forResult(null);
        } catch (Exception ex) {
            return j0.forException(ex);
        }
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** Makes the user current (null = signed out) and tells the auth-state listeners on the main looper. */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        Handler main = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : authStateListeners) {
            main.post(() -> listener.onAuthStateChanged(this));
        }
    }

    /** For tests: disables (or enables again) the email and password account with this email. */
    public static void setAccountDisabled(String email, boolean disabled) {
        jg.accountByEmail(email).disabled = disabled;
    }

    /** For tests: signs out and forgets every account. */
    public static void reset() {
        getInstance().signOut();
        jg.reset();
    }

    private Task<Object> run(bj request) {
        request.f(app);
        request.d(new v0(this));
        return api.a(request);
    }
}
