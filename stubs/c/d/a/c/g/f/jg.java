/*
 * Stand-in for Firebase Auth internals: the API client (jg) and, behind it, the identity backend:
 * an in-memory account table for the process (static), keyed by uid. a(request) runs a request:
 * on success the request's callback makes the user current, then the returned task (a j0)
 * completes with the user; on failure it fails with the backend's exception
 * (FirebaseAuthInvalidCredentialsException for a wrong password or credential,
 * FirebaseAuthInvalidUserException for no such user or a disabled one).
 */
package c.d.a.c.g.f;

import android.util.Log;

import c.d.a.c.l.j0;
import c.d.b.p.e0.k0;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class jg {
    private static final Map<String, k0.Info> ACCOUNTS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    public Task<Object> a(bj request) {
        j0<Object> task = new j0<>();
        k0 user;
        try {
            user = request.execute(this);
        } catch (Exception e) {
            task.setException(e);
            return task;
        }
        if (request.callback != null) request.callback.onSignedIn(user);
        task.setResult(user);
        return task;
    }

    /** For tests: forgets every account. */
    public static void reset() {
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
        }
    }

    /** The email and password account with this email (case ignored), or null. */
    public static k0.Info accountByEmail(String email) {
        synchronized (ACCOUNTS) {
            for (k0.Info info : ACCOUNTS.values()) {
                if (info.password != null && info.email.equalsIgnoreCase(email)) return info;
            }
            return null;
        }
    }

    k0 signInWithEmail(String email, String password) throws Exception {
        k0.Info info = accountByEmail(email);
        if (info == null) {
            throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (info.disabled) {
            throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_DISABLED", "The user account has been disabled by an administrator.");
        }
        if (!info.password.equals(password)) {
            throw new com.google.firebase.auth.FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password.");
        }
        return new k0(info);
    }

    /** Creates an unverified email and password account; the new user is signed in. */
    public k0 createAccount(String email, String password) throws Exception {
        synchronized (ACCOUNTS) {
            if (accountByEmail(email) != null) {
                throw new Exception("The email address is already in use by another account.");
            }
            k0.Info info = new k0.Info(newUid(), email, null, "password", null, password, false);
            ACCOUNTS.put(info.uid, info);
            return new k0(info);
        }
    }

    /**
     * Signs in with a Facebook access token: the token is checked with Facebook (AccessToken), and the
     * Facebook user's account is used, or created (verified) on the first sign-in.
     */
    public k0 signInWithFacebook(String accessToken) throws Exception {
        com.facebook.AccessToken token = com.facebook.AccessToken.lookup(accessToken);
        if (token == null) {
            throw new com.google.firebase.auth.FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired.");
        }
        JSONObject profile = token.profile;
        String facebookId = profile.optString("id");
        synchronized (ACCOUNTS) {
            k0.Info info = null;
            for (k0.Info account : ACCOUNTS.values()) {
                if (facebookId.equals(account.facebookId)) info = account;
            }
            if (info == null) {
                info = new k0.Info(newUid(), profile.optString("email", null), profile.optString("name", null),
                        "facebook.com", facebookId, null, true);
                ACCOUNTS.put(info.uid, info);
            }
            if (info.disabled) {
                throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_DISABLED", "The user account has been disabled by an administrator.");
            }
            return new k0(info);
        }
    }

    public void sendPasswordReset(String email) throws Exception {
        if (accountByEmail(email) == null) {
            throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        Log.i("FirebaseAuth", "Password reset email sent to " + email);
    }

    public void deleteAccount(String uid) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.remove(uid);
        }
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder uid = new StringBuilder();
        for (int n = 0; n < 28; n++) {
            uid.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return uid.toString();
    }
}
