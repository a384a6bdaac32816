/* Stand-in for Play Services common internals: LifecycleActivity, a wrapper of the host activity. */
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public class LifecycleActivity {
    public final Activity a;

    public LifecycleActivity(Activity activity) {
        this.a = activity;
    }
}
