/*
 * Stand-in for Play Core in-app update: AppUpdateInfo. o() = updateAvailability (1 none,
 * 2 available, 3 developer-triggered update in progress), l() = installStatus (0 unknown,
 * 11 downloaded), j(options) = the PendingIntent of the update screen (either update type is
 * allowed when there is an update), null when there is none.
 */
package c.d.a.e.a.a;

import android.app.PendingIntent;

public class a_2 {
    private final int updateAvailability;
    private final int installStatus;
    private final PendingIntent updateIntent;

    a_2(int updateAvailability, int installStatus, PendingIntent updateIntent) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.updateIntent = updateIntent;
    }

    public int o() {
        return updateAvailability;
    }

    public int l() {
        return installStatus;
    }

    public PendingIntent j(c_2 options) {
        return updateIntent;
    }
}
