/* Stand-in for the Facebook SDK: the GraphRequest.Callback newMeRequest makes; passes the response's JSON object on to a GraphJSONObjectCallback. */
package c.c;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class u {
    private final GraphRequest.GraphJSONObjectCallback callback;

    public u(GraphRequest.GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public void onCompleted(GraphResponse response) {
        callback.onCompleted(response.getJSONObject(), response);
    }
}
