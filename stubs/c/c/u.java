/* Stand-in for the Facebook SDK: the GraphRequest.Callback newMeRequest makes; passes the response's JSON object on to a GraphJSONObjectCallback. */
package c.c;

public class u {
    private final v.d_2 callback;

    public u(v.d_2 callback) {
        this.callback = callback;
    }

    public void onCompleted(z response) {
        callback.onCompleted(response.getJSONObject(), response);
    }
}
