/* Stand-in for Play Services common internals: the GoogleApiManager message of an ApiCall (call, sign-in count, api). */
package c.d.a.c.d.l.l;

public class b0 {
    public final q0 a;
    public final int b;
    public final com.google.android.gms.location.FusedLocationProviderClient c;

    public b0(q0 call, int signInCount, com.google.android.gms.location.FusedLocationProviderClient api) {
        this.a = call;
        this.b = signInCount;
        this.c = api;
    }
}
