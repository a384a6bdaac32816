/* Stand-in for Glide: RequestManager (written c.b.a.h): m = Glide, n = Context. */
package c.b.a;

import android.content.Context;

public class h {
    public final b_2 m;
    public final Context n;

    h(b_2 glide, Context context) {
        m = glide;
        n = context;
    }
}
