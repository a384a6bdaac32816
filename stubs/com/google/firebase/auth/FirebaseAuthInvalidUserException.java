/* Stand-in for Firebase Auth: FirebaseAuthInvalidUserException; m = error code ("ERROR_USER_NOT_FOUND", "ERROR_USER_DISABLED"). */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public final String errorCode;

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
