/*
 * Stand-in for AndroidX core: NotificationManagerCompat (written b.i.b.p): field a_5 the context,
 * b_4 the platform NotificationManager; a(tag, id, notification) = notify.
 */
package b.i.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class p {
    public final Context a_5;
    public final NotificationManager b_4;

    public p(Context context) {
        a_5 = context;
        b_4 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void a(String tag, int id, Notification notification) {
        b_4.notify(tag, id, notification);
    }
}
