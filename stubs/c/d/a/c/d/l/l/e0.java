/* Stand-in for Play Services common internals: the default (no-op) on-connection-suspended Runnable, m. */
package c.d.a.c.d.l.l;

public final class e0 implements Runnable {
    public static final e0 m = new e0();

    private e0() {}

    @Override
    public void run() {}
}
