/* Stand-in for AndroidX fragment: FragmentManager (written b.m.b.z), a wrapper of the platform one. */
package b.m.b;

import android.app.FragmentManager;

public class z {
    /** The activity's platform fragment manager, which carries the fragments and transactions. */
    public final FragmentManager platformManager;

    public z(FragmentManager platformManager) {
        this.platformManager = platformManager;
    }
}
