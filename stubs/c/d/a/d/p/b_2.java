/* Stand-in for Material Components: MaterialAlertDialogBuilder (written c.d.a.d.p.b_2). */
package c.d.a.d.p;

import android.content.Context;

public class b_2 extends b.b.c.h.a_2 {

    public b_2(Context context) {
        super(context);
    }
}
