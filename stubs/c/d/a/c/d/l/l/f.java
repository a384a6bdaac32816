/* Stand-in for Play Services common internals: LifecycleActivity, a wrapper of the host activity. */
package c.d.a.c.d.l.l;

import android.app.Activity;

public class f {
    public final Activity a;

    public f(Activity activity) {
        this.a = activity;
    }
}
