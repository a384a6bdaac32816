/*
 * Stand-in for Firebase Auth: FirebaseUser. S() = getUid, M() = delete, N() = getDisplayName,
 * P() = getEmail (the code takes P() as the account identifier when N() is non-empty);
 * sendEmailVerification keeps its real name (the app's code does not show its minified one).
 */
package c.d.b.p;

import com.google.android.gms.tasks.Task;

public abstract class p {
    public abstract String S();

    public abstract Task<Void> M();

    public abstract String N();

    public abstract String P();

    public abstract Task<Void> sendEmailVerification();
}
