/*
 * Stand-in for the Facebook SDK: LoginManager; b() = getInstance, d() = logOut. There is no
 * Facebook app or site here: logIn issues an access token for the stand-in Facebook account and
 * returns it to the activity's onActivityResult under the Login request code, as the login screen
 * does when it closes. The callback registered for that code (c.c.o0.r) brings it back to
 * onActivityResult here, which makes the token current and hands a LoginResult (c.c.o0.v) to the
 * app's FacebookCallback.
 */
package c.c.o0;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import c.c.a_2;
import c.c.k;
import c.c.m;
import c.c.n0.d_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class t {
    private static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:AccessToken";
    private static t instance;
    private static JSONObject account;

    static {
        setAccount("100000000000001", "Alex Sample", "alex.sample@example.com", "06/15/1995", "male");
    }

    public static synchronized t b() {
        if (instance == null) instance = new t();
        return instance;
    }

    /**
     * For tests: the stand-in Facebook account that logIn signs in (birthday as MM/dd/yyyy; a null
     * field is one the account does not share).
     */
    public static synchronized void setAccount(String id, String name, String email, String birthday, String gender) {
        try {
            account = new JSONObject().put("id", id).put("name", name).put("email", email)
                    .put("birthday", birthday).put("gender", gender);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Logs in from the activity; the result arrives in its onActivityResult on the main looper. */
    public void logIn(Activity activity, Collection<String> permissions) {
        a_2 token;
        synchronized (t.class) {
            token = a_2.issue(account, permissions);
        }
        Intent data = new Intent().putExtra(EXTRA_ACCESS_TOKEN, token.q_2);
        int requestCode = d_2.b_2.Login.d();
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, requestCode, Activity.RESULT_OK, data));
    }

    /** logOut */
    public void d() {
        a_2.setCurrentAccessToken(null);
    }

    /** The login screen's result: OK with a token → onSuccess, cancelled → onCancel, else onError. */
    public boolean onActivityResult(int resultCode, Intent data, k<v> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        a_2 token = data != null ? a_2.lookup(data.getStringExtra(EXTRA_ACCESS_TOKEN)) : null;
        if (token == null) {
            callback.onError(new m("Login attempt failed."));
            return true;
        }
        a_2.setCurrentAccessToken(token);
        callback.onSuccess(new v(token));
        return true;
    }

    /** Calls the activity's (protected) onActivityResult, as the platform does when a started activity returns. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
