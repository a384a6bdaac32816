/*
 * Stand-in for the Facebook SDK: LoginManager. There is no
 * Facebook app or site here: logIn issues an access token for the stand-in Facebook account and
 * returns it to the activity's onActivityResult under the Login request code, as the login screen
 * does when it closes. The callback registered for that code (c.c.o0.r) brings it back to
 * onActivityResult here, which makes the token current and hands a LoginResult to the
 * app's FacebookCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {
    private static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:AccessToken";
    private static LoginManager instance;
    private static JSONObject account;

    static {
        setAccount("100000000000001", "Alex Sample", "alex.sample@example.com", "06/15/1995", "male");
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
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
        AccessToken token;
        synchronized (LoginManager.class) {
            token = AccessToken.issue(account, permissions);
        }
        Intent data = new Intent().putExtra(EXTRA_ACCESS_TOKEN, token.token);
        int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, requestCode, Activity.RESULT_OK, data));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The login screen's result: OK with a token → onSuccess, cancelled → onCancel, else onError. */
    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        AccessToken token = data != null ? AccessToken.lookup(data.getStringExtra(EXTRA_ACCESS_TOKEN)) : null;
        if (token == null) {
            callback.onError(new FacebookException("Login attempt failed."));
            return true;
        }
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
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
