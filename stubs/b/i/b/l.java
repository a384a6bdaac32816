/*
 * Stand-in for AndroidX core: NotificationCompat.Builder (written b.i.b.l). The app sets fields
 * (j priority, p colour, n category, g content intent, t the Notification holding icon, delete
 * intent and flags) and calls d(title), c(text), e(flag, on), g(sound); a() builds a platform
 * Notification from them.
 */
package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class l {
    public final Notification t = new Notification();
    public int j;
    public int p;
    public String n;
    public PendingIntent g;
    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private Uri sound;

    public l(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        t.when = System.currentTimeMillis();
    }

    /** setContentTitle */
    public l d(CharSequence title) {
        this.title = title;
        return this;
    }

    /** setContentText */
    public l c(CharSequence text) {
        this.text = text;
        return this;
    }

    /** setFlag */
    public void e(int flag, boolean on) {
        if (on) {
            t.flags |= flag;
        } else {
            t.flags &= ~flag;
        }
    }

    /** setSound */
    public l g(Uri sound) {
        this.sound = sound;
        return this;
    }

    /** build */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setWhen(t.when)
                .setSmallIcon(t.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(g)
                .setDeleteIntent(t.deleteIntent)
                .setColor(p)
                .setCategory(n)
                .setPriority(j);
        if (sound != null) builder.setSound(sound);
        Notification notification = builder.build();
        notification.flags |= t.flags;
        return notification;
    }
}
