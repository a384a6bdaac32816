/* Stand-in for AndroidX core: ActivityCompat (written b.i.b.a_2): d(...) = requestPermissions. */
package b.i.b;

import android.app.Activity;

public class a_2 {

    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
