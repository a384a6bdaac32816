/* Stand-in for AndroidX fragment: FragmentTransaction. */
package androidx.fragment.app;


public abstract class FragmentTransaction {

    /** replace(containerViewId, fragment) */
    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract int commit();
}
