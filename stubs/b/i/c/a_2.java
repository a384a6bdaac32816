/*
 * Stand-in for AndroidX core: ContextCompat as written b.i.c.a_2: a(...) = checkSelfPermission,
 * b(...) = getColor, c(...) = getColorStateList.
 */
package b.i.c;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

public class a_2 extends ContextCompat {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int b(Context context, int id) {
        return getColor(context, id);
    }

    public static ColorStateList c(Context context, int id) {
        return context.getColorStateList(id);
    }
}
