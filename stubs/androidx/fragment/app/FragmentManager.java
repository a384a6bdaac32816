/* Stand-in for AndroidX fragment: FragmentManager, a wrapper of the platform one. */
package androidx.fragment.app;

public class FragmentManager {
    /** The activity's platform fragment manager, which carries the fragments and transactions. */
    public final android.app.FragmentManager platformManager;

    public FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }
}
