/* Stand-in for Play Services common internals: the GoogleApiManager message of an ApiCall (call, sign-in count, api). */
package c.d.a.c.d.l.l;

public class b0 {
    public final q0 a;
    public final int b;
    public final c.d.a.c.h.a_2 c;

    public b0(q0 call, int signInCount, c.d.a.c.h.a_2 api) {
        this.a = call;
        this.b = signInCount;
        this.c = api;
    }
}
