/*
 * Stand-in for AndroidX fragment: Fragment. The platform fragment carries it: it attaches to the
 * activity, creates its view into its container and gets its lifecycle through the platform
 * fragment manager (see FragmentManager and BackStackRecord).
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
