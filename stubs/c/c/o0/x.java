/*
 * Stand-in for Play Services common internals: Preconditions (the code reaches it as c.c.o0.x).
 * k = checkState, h = checkNotNull, b = checkArgument, e = checkNotEmpty.
 */
package c.c.o0;

public final class x {
    private x() {}

    public static void k(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalStateException(String.valueOf(errorMessage));
    }

    public static <T> T h(T reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    public static void b(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static String e(String string) {
        if (string == null || string.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return string;
    }
}
