/*
 * Stand-in for Play Services common internals: LifecycleFragment, the per-activity holder of
 * lifecycle callbacks, looked up by tag.
 */
package c.d.a.c.d.l.l;

import java.util.HashMap;
import java.util.Map;

public class g {
    private final Map<String, Object> callbacks = new HashMap<>();

    /** addCallback */
    public void a(String tag, Object callback) {
        callbacks.put(tag, callback);
    }

    /** getCallbackOrNull */
    public <T> T b(String tag, Class<T> type) {
        Object callback = callbacks.get(tag);
        return type.isInstance(callback) ? type.cast(callback) : null;
    }
}
