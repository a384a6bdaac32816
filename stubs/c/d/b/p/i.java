/* Stand-in for Firebase Auth: FirebaseAuthInvalidCredentialsException (wrong password, bad credential); m = error code. */
package c.d.b.p;

public class i extends Exception {
    public final String m;

    public i(String errorCode, String message) {
        super(message);
        this.m = errorCode;
    }
}
