/* Stand-in for Firebase Auth: FirebaseAuthInvalidCredentialsException (wrong password, bad credential); m = error code. */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
