/*
 * Stand-in for Play Core in-app update: AppUpdateManager. There is no store: getAppUpdateInfo()
 * answers from the state set with setUpdateState (no update available until a test says
 * otherwise), and startUpdateFlowForResult starts the store's update screen
 * for a result through the info's PendingIntent (activity.startIntentSenderForResult); nothing
 * answers it here, so its result comes only when a test delivers one.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

public class AppUpdateManager {
    private static int updateAvailability = 1;
    private static int installStatus = 0;

    private final Context context;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * For tests: what the store reports. updateAvailability 1 = none, 2 = available, 3 = update in
     * progress; installStatus 0 = unknown, 11 = downloaded.
     */
    public static synchronized void setUpdateState(int updateAvailability, int installStatus) {
        AppUpdateManager.updateAvailability = updateAvailability;
        AppUpdateManager.installStatus = installStatus;
    }

    public com.google.android.play.core.tasks.Task<AppUpdateInfo> getAppUpdateInfo() {
        int availability;
        int status;
        synchronized (AppUpdateManager.class) {
            availability = updateAvailability;
            status = installStatus;
        }
        PendingIntent updateIntent = null;
        if (availability == 2 || availability == 3 || status == 11) {
            Intent storePage = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            updateIntent = PendingIntent.getActivity(context, 0, storePage, PendingIntent.FLAG_IMMUTABLE);
        }
        c.d.a.e.a.h.s<AppUpdateInfo> task = new c.d.a.e.a.h.s<>();
        task.setResult(new AppUpdateInfo(availability, status, updateIntent));
        return task;
    }

    /** startUpdateFlowForResult; false when the info allows no update of that type. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        PendingIntent updateIntent = info.j(AppUpdateOptions.defaultOptions(appUpdateType));
        if (updateIntent == null) return false;
        activity.startIntentSenderForResult(updateIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}
