/* Stand-in for Play Core in-app update: the update module, holding the application context. */
package c.d.a.e.a.a;

import android.content.Context;

public class g {
    final Context context;

    public g(Context context) {
        this.context = context;
    }
}
