/*
 * Stand-in for Play Core in-app update: AppUpdateManager. There is no store: a() answers from the
 * state set with setUpdateState (no update available until a test says otherwise), and
 * b(info, type, activity, requestCode) = startUpdateFlowForResult starts the store's update screen
 * for a result through the info's PendingIntent (activity.startIntentSenderForResult); nothing
 * answers it here, so its result comes only when a test delivers one.
 */
package c.d.a.e.a.a;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

public class b_2 {
    private static int updateAvailability = 1;
    private static int installStatus = 0;

    private final Context context;

    b_2(Context context) {
        this.context = context;
    }

    /**
     * For tests: what the store reports. updateAvailability 1 = none, 2 = available, 3 = update in
     * progress; installStatus 0 = unknown, 11 = downloaded.
     */
    public static synchronized void setUpdateState(int updateAvailability, int installStatus) {
        b_2.updateAvailability = updateAvailability;
        b_2.installStatus = installStatus;
    }

    /** getAppUpdateInfo */
    public c.d.a.e.a.h.e_2<a_2> a() {
        int availability;
        int status;
        synchronized (b_2.class) {
            availability = updateAvailability;
            status = installStatus;
        }
        PendingIntent updateIntent = null;
        if (availability == 2 || availability == 3 || status == 11) {
            Intent storePage = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            updateIntent = PendingIntent.getActivity(context, 0, storePage, PendingIntent.FLAG_IMMUTABLE);
        }
        c.d.a.e.a.h.s<a_2> task = new c.d.a.e.a.h.s<>();
        task.setResult(new a_2(availability, status, updateIntent));
        return task;
    }

    /** startUpdateFlowForResult; false when the info allows no update of that type. */
    public boolean b(a_2 info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        PendingIntent updateIntent = info.j(c_2.c(appUpdateType));
        if (updateIntent == null) return false;
        activity.startIntentSenderForResult(updateIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}
