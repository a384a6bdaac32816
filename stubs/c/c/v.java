/*
 * Stand-in for the Facebook SDK: GraphRequest. It is answered from the Facebook account of its
 * access token, as Facebook's servers would: the "me" node with id and the fields named in the
 * "fields" parameter (f = the parameters) that the account has. e() = executeAsync: the response
 * reaches the callback on the main looper.
 */
package c.c;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class v {

    /** GraphJSONObjectCallback */
    public interface d_2 {
        void onCompleted(JSONObject object, z response);
    }

    private final a_2 accessToken;
    private final String graphPath;
    private final u callback;
    public Bundle f;

    public v(a_2 accessToken, String graphPath, Bundle parameters, String httpMethod, u callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.f = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    /** executeAsync */
    public void e() {
        z response = respond();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private z respond() {
        if (accessToken == null || a_2.lookup(accessToken.q_2) == null) {
            return new z(null, "An active access token must be used to query information about the current user.");
        }
        if (!"me".equals(graphPath)) {
            return new z(null, "Unsupported get request: " + graphPath);
        }
        try {
            JSONObject profile = accessToken.profile;
            JSONObject me = new JSONObject().put("id", profile.getString("id"));
            for (String field : f.getString("fields", "").split(",")) {
                field = field.trim();
                if (profile.has(field)) me.put(field, profile.get(field));
            }
            return new z(me, null);
        } catch (JSONException e) {
            return new z(null, e.getMessage());
        }
    }
}
