/* Stand-in for Firebase Auth: FacebookAuthCredential (ctor = FacebookAuthProvider.getCredential(token)). */
package c.d.b.p;

public class e_2 {
    public final String accessToken;

    public e_2(String accessToken) {
        this.accessToken = accessToken;
    }
}
