package com.fenvetia.qfirst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import c.g.a.AppUtils;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Delete intent of every notification MyFirebaseMessagingService posts. A dismissed notification
 * resets the stored app notification count to 0, as MainActivity does when the user opens the
 * blocked-users notification; the notification ID keeps counting.
 */
public class OnCancelNotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String logTagString = "OnCancelNotifIXM";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.startGetUserIDProcess(FirebaseAuth.getInstance(), logTagString);
        String currentUserID = AppUtils.getMyCurrentUserID(logTagString);

        if (!TextUtils.isEmpty(currentUserID)) {
            AppUtils.startSaveAllDataToSharedPreferencesProcess(context.getApplicationContext(), currentUserID, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, String.valueOf(0), null,
                    null, null, false, logTagString);
        }
    }
}
