/* Stand-in for Play Core in-app update: AppUpdateOptions (type 1 = immediate, 0 = flexible). */
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    private AppUpdateOptions() {}

    public static AppUpdateOptions defaultOptions(int appUpdateType) {
        return new AppUpdateOptions();
    }
}
