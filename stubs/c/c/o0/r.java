/* Stand-in for the Facebook SDK: the callback LoginManager registers for the Login request code; passes the login screen's result to t with the app's FacebookCallback. */
package c.c.o0;

import android.content.Intent;

import c.c.k;
import c.c.n0.d_2;

public class r implements d_2.a_2 {
    private final t loginManager;
    private final k<v> callback;

    public r(t loginManager, k<v> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return loginManager.onActivityResult(resultCode, data, callback);
    }
}
