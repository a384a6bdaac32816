/* Stand-in for Play Services common internals: LifecycleCallback.c(f) = getFragment(activity). */
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class LifecycleCallback {
    private static final Map<Activity, c.d.a.c.d.l.l.g> FRAGMENTS = new WeakHashMap<>();

    public static c.d.a.c.d.l.l.g c(c.d.a.c.d.l.l.f activity) {
        synchronized (FRAGMENTS) {
            c.d.a.c.d.l.l.g fragment = FRAGMENTS.get(activity.a);
            if (fragment == null) {
                fragment = new c.d.a.c.d.l.l.g();
                FRAGMENTS.put(activity.a, fragment);
            }
            return fragment;
        }
    }
}
