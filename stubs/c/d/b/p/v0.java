/* Stand-in for Firebase Auth internals: the sign-in result callback; makes the signed-in user the auth instance's current user. */
package c.d.b.p;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class v0 {
    private final FirebaseAuth auth;

    public v0(FirebaseAuth auth) {
        this.auth = auth;
    }

    public void onSignedIn(FirebaseUser user) {
        auth.setCurrentUser(user);
    }
}
