/*
 * Stand-in for the Facebook SDK: AccessToken. profile = the Facebook account
 * it was issued for, as Facebook's servers know it (id, name, email, birthday MM/dd/yyyy, gender).
 * Issued tokens are found again by their string (lookup), as those servers check a token. The
 * current token is set at login and cleared at logout; AccessTokenTrackers hear of each change.
 */
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {
    private static final Map<String, AccessToken> ISSUED = new HashMap<>();
    private static AccessToken current;

    public final String token;
    public final JSONObject profile;
    public final Set<String> permissions;

    private AccessToken(String token, JSONObject profile, Collection<String> permissions) {
        this.token = token;
        this.profile = profile;
        this.permissions = new HashSet<>(permissions);
    }

    /** A new token for the account with these permissions. */
    public static synchronized AccessToken issue(JSONObject profile, Collection<String> permissions) {
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), profile, permissions);
        ISSUED.put(token.token, token);
        return token;
    }

    /** The issued token with this string, or null. */
    public static synchronized AccessToken lookup(String token) {
        return ISSUED.get(token);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        if (old != token) AccessTokenTracker.dispatch(old, token);
    }
}
