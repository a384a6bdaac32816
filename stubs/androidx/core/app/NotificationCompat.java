/*
 * Stand-in for AndroidX core: NotificationCompat.Builder. The app sets its fields (priority,
 * colour, category, content intent, and the Notification holding icon, delete intent and flags)
 * and calls the setters; build() makes a platform Notification from them.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * build() copies only when, icon, delete intent and flags from mNotification; AndroidX's builder
 * also carries its other fields, such as defaults, vibrate and ticker text.
 */
public class NotificationCompat {
    public static class Builder {
        public final Notification mNotification = new Notification();
        public int mPriority;
        public int mColor;
        public String mCategory;
        public PendingIntent mContentIntent;
        private final Context context;
        private final String channelId;
        private CharSequence title;
        private CharSequence text;
        private Uri sound;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            mNotification.when = System.currentTimeMillis();
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public void setFlag(int flag, boolean on) {
            if (on) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setWhen(mNotification.when)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(mContentIntent)
                    .setDeleteIntent(mNotification.deleteIntent)
                    .setColor(mColor)
                    .setCategory(mCategory)
                    .setPriority(mPriority);
            if (sound != null) builder.setSound(sound);
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }
}
