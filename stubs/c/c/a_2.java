/*
 * Stand-in for the Facebook SDK: AccessToken. q_2 = the token string; profile = the Facebook account
 * it was issued for, as Facebook's servers know it (id, name, email, birthday MM/dd/yyyy, gender).
 * Issued tokens are found again by their string (lookup), as those servers check a token. The
 * current token is set at login and cleared at logout; AccessTokenTrackers (c.c.f) hear of each change.
 */
package c.c;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class a_2 {
    private static final Map<String, a_2> ISSUED = new HashMap<>();
    private static a_2 current;

    public final String q_2;
    public final JSONObject profile;
    public final Set<String> permissions;

    private a_2(String token, JSONObject profile, Collection<String> permissions) {
        this.q_2 = token;
        this.profile = profile;
        this.permissions = new HashSet<>(permissions);
    }

    /** A new token for the account with these permissions. */
    public static synchronized a_2 issue(JSONObject profile, Collection<String> permissions) {
        a_2 token = new a_2("EAA" + UUID.randomUUID().toString().replace("-", ""), profile, permissions);
        ISSUED.put(token.q_2, token);
        return token;
    }

    /** The issued token with this string, or null. */
    public static synchronized a_2 lookup(String token) {
        return ISSUED.get(token);
    }

    public static synchronized a_2 getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(a_2 token) {
        a_2 old;
        synchronized (a_2.class) {
            old = current;
            current = token;
        }
        if (old != token) f.dispatch(old, token);
    }
}
