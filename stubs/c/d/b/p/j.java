/* Stand-in for Firebase Auth: FirebaseAuthInvalidUserException; m = error code ("ERROR_USER_NOT_FOUND", "ERROR_USER_DISABLED"). */
package c.d.b.p;

public class j extends Exception {
    public final String m;

    public j(String errorCode, String message) {
        super(message);
        this.m = errorCode;
    }
}
