/*
 * Stand-in for Play Services common internals: LifecycleFragment, the per-activity holder of
 * lifecycle callbacks, looked up by tag.
 */
package com.google.android.gms.common.api.internal;

import java.util.HashMap;
import java.util.Map;

public class LifecycleFragment {
    private final Map<String, Object> callbacks = new HashMap<>();

    public void addCallback(String tag, Object callback) {
        callbacks.put(tag, callback);
    }

    public <T> T getCallbackOrNull(String tag, Class<T> type) {
        Object callback = callbacks.get(tag);
        return type.isInstance(callback) ? type.cast(callback) : null;
    }
}
