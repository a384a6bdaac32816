/* Stand-in for the Facebook SDK internals: Validate; e() = sdkInitialized (throws when not), c(arg, name) = notNull. */
package c.c.n0;

import c.c.m;
import c.c.q;

public final class c0 {
    private c0() {}

    public static void e() {
        if (q.i == null) {
            throw new m("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
    }

    public static void c(Object arg, String name) {
        if (arg == null) throw new NullPointerException("Argument '" + name + "' cannot be null");
    }
}
