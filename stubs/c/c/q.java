/* Stand-in for the Facebook SDK: FacebookSdk; i = the application context, set when the app starts (com.facebook.internal.FacebookInitProvider). */
package c.c;

import android.content.Context;

public final class q {
    public static volatile Context i;

    private q() {}

    public static void sdkInitialize(Context context) {
        i = context.getApplicationContext();
    }
}
