/* Stand-in for Play Services common internals: LifecycleCallback (getFragment(activity)). */
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class LifecycleCallback {
    private static final Map<Activity, com.google.android.gms.common.api.internal.LifecycleFragment> FRAGMENTS = new WeakHashMap<>();

    /**
     * This stub keeps one holder per activity in a weak map, while Play Services adds a hidden
     * fragment to the activity.
     */
    public static com.google.android.gms.common.api.internal.LifecycleFragment getFragment(com.google.android.gms.common.api.internal.LifecycleActivity activity) {
        synchronized (FRAGMENTS) {
            com.google.android.gms.common.api.internal.LifecycleFragment fragment = FRAGMENTS.get(activity.a);
            if (fragment == null) {
                fragment = new com.google.android.gms.common.api.internal.LifecycleFragment();
                FRAGMENTS.put(activity.a, fragment);
            }
            return fragment;
        }
    }
}
