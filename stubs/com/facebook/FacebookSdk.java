/* Stand-in for the Facebook SDK: FacebookSdk; the application context is set when the app starts (com.facebook.internal.FacebookInitProvider). */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static volatile Context applicationContext;

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
