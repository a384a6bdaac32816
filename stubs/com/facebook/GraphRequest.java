/*
 * Stand-in for the Facebook SDK: GraphRequest. It is answered from the Facebook account of its
 * access token, as Facebook's servers would: the "me" node with id and the fields named in the
 * "fields" parameter that the account has. executeAsync: the response reaches the callback on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import c.c.u;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final u callback;
    public Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, String httpMethod, u callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    public void executeAsync() {
        GraphResponse response = respond();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private GraphResponse respond() {
        if (accessToken == null || AccessToken.lookup(accessToken.token) == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        if (!"me".equals(graphPath)) {
            return new GraphResponse(null, "Unsupported get request: " + graphPath);
        }
        try {
            JSONObject profile = accessToken.profile;
            JSONObject me = new JSONObject().put("id", profile.getString("id"));
            for (String field : parameters.getString("fields", "").split(",")) {
                field = field.trim();
                if (profile.has(field)) me.put(field, profile.get(field));
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
