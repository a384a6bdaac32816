/*
 * Stand-in for Play Core in-app update: AppUpdateInfo. updateAvailability() is 1 (none),
 * 2 (available) or 3 (developer-triggered update in progress), installStatus() 0 (unknown) or
 * 11 (downloaded); j(options) is the PendingIntent of the update screen (either update type is
 * allowed when there is an update), null when there is none.
 */
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;
    private final PendingIntent updateIntent;

    AppUpdateInfo(int updateAvailability, int installStatus, PendingIntent updateIntent) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.updateIntent = updateIntent;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public PendingIntent j(AppUpdateOptions options) {
        return updateIntent;
    }
}
