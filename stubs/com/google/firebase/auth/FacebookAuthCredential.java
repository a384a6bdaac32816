/* Stand-in for Firebase Auth: FacebookAuthCredential (ctor = FacebookAuthProvider.getCredential(token)). */
package com.google.firebase.auth;

public class FacebookAuthCredential {
    public final String accessToken;

    public FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }
}
