/* Stand-in for AndroidX fragment: FragmentTransaction (written b.m.b.h0). */
package b.m.b;

import androidx.fragment.app.Fragment;

public abstract class h0 {

    /** replace(containerViewId, fragment) */
    public abstract h0 e(int containerViewId, Fragment fragment);

    /** commit */
    public abstract int c();
}
