/* Stand-in for Firebase: FirebaseApp (c.d.b.h), the default app that the auth instance and its requests belong to. */
package c.d.b;

public class h {
    private static final h DEFAULT = new h();

    private h() {}

    public static h getInstance() {
        return DEFAULT;
    }
}
