/*
 * Stand-in for the Facebook SDK: LoginButton, a platform Button. A click logs in
 * through the LoginManager with the permissions set (the host activity gets the result), or logs
 * out when an access token is current.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private final List<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(view -> {
            if (AccessToken.getCurrentAccessToken() != null) {
                getLoginManager().logOut();
            } else {
                getLoginManager().logIn(hostActivity(), permissions);
            }
        });
    }

    public void setPermissions(String... permissions) {
        this.permissions.clear();
        this.permissions.addAll(Arrays.asList(permissions));
    }

    public LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    private Activity hostActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
