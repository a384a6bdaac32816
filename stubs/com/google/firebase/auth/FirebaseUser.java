/*
 * Stand-in for Firebase Auth: FirebaseUser (the code takes getEmail() as the account identifier
 * when getDisplayName() is non-empty).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract Task<Void> delete();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Task<Void> sendEmailVerification();
}
