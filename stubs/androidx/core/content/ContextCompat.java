/* Stand-in for AndroidX core: ContextCompat (also written b.i.c.a_2, which extends this class). */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
