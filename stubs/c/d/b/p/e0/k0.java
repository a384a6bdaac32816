/*
 * Stand-in for Firebase Auth internals: the user implementation (c.d.b.p.e0.k0). Field n is the
 * account's record in the in-memory backend (c.d.a.c.g.f.jg); n.s = isEmailVerified.
 */
package c.d.b.p.e0;

import android.util.Log;

import c.d.a.c.l.j0;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class k0 extends FirebaseUser {

    /** An account record: identity, sign-in data and flags (s = email verified). */
    public static final class Info {
        public final String uid;
        public final String email;
        public final String displayName;
        public final String providerId;
        public final String facebookId;
        public final String password;
        public volatile boolean disabled;
        public volatile boolean s;

        public Info(String uid, String email, String displayName, String providerId, String facebookId,
                    String password, boolean emailVerified) {
            this.uid = uid;
            this.email = email;
            this.displayName = displayName;
            this.providerId = providerId;
            this.facebookId = facebookId;
            this.password = password;
            this.s = emailVerified;
        }
    }

    public final Info n;

    public k0(Info info) {
        this.n = info;
    }

    @Override
    public String getUid() {
        return n.uid;
    }

    /** delete: removes the account and signs it out when it is the current user. */
    @Override
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.api.deleteAccount(n.uid);
        if (auth.currentUser != null && n.uid.equals(auth.currentUser.getUid())) {
            auth.signOut();
        }
        return j0.forResult(null);
    }

    @Override
    public String getDisplayName() {
        return n.displayName;
    }

    @Override
    public String getEmail() {
        return n.email;
    }

    /** There is no mailbox: the verification link counts as followed, so the account is verified. */
    @Override
    public Task<Void> sendEmailVerification() {
        Log.i("FirebaseAuth", "Verification email sent to " + n.email + " (taken as followed)");
        n.s = true;
        return j0.forResult(null);
    }
}
