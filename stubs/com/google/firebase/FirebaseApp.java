/* Stand-in for Firebase: FirebaseApp, the default app that the auth instance and its requests belong to. */
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {}

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
