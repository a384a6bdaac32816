/*
 * Stand-in for Play Core in-app update: the holder of the update component (static a, created
 * once under this class's lock by the caller); H checks that a required module is set.
 */
package c.d.a.d;

public final class a_2 {
    public static c.d.a.e.a.a.r a;

    private a_2() {}

    public static <T> void H(T instance, Class<T> type) {
        if (instance == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
