/*
 * Stand-in for Firebase Realtime Database: ChildEventRegistration (c.d.b.s.t.d_2). The listener gets
 * every selected child as added when registered, then removed, added, moved and changed events (in
 * that order, each with the previous sibling's key in the query's order) whenever a child at or
 * below the location changes.
 */
package c.d.b.s.t;

import c.d.b.s.b_2;
import c.d.b.s.c_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class d_2 extends EventRegistration {
    private Map<String, Object> last = new LinkedHashMap<>();

    public d_2(Repo repo, b_2 listener, QuerySpec spec) {
        super(repo, listener, spec);
    }

    @Override
    void collect(Object root, List<Runnable> out) {
        LinkedHashMap<String, Object> now = spec.window(Repo.valueAt(root, spec.path()));
        Map<String, Object> old = last;
        last = now;
        b_2 l = (b_2) listener;
        List<String> keys = new ArrayList<>(now.keySet());
        for (Map.Entry<String, Object> entry : old.entrySet()) {
            if (now.containsKey(entry.getKey())) continue;
            c_2 snapshot = snapshot(entry.getKey(), entry.getValue());
            fire(out, () -> l.onChildRemoved(snapshot));
        }
        for (int i = 0; i < keys.size(); i++) {
            if (old.containsKey(keys.get(i))) continue;
            c_2 snapshot = snapshot(keys.get(i), now.get(keys.get(i)));
            String previous = i == 0 ? null : keys.get(i - 1);
            fire(out, () -> l.onChildAdded(snapshot, previous));
        }
        for (int i = 0; i < keys.size(); i++) {
            Object before = old.get(keys.get(i)), after = now.get(keys.get(i));
            if (before == null || Objects.equals(spec.indexValue(before), spec.indexValue(after))) continue;
            c_2 snapshot = snapshot(keys.get(i), after);
            String previous = i == 0 ? null : keys.get(i - 1);
            fire(out, () -> l.onChildMoved(snapshot, previous));
        }
        for (int i = 0; i < keys.size(); i++) {
            Object before = old.get(keys.get(i)), after = now.get(keys.get(i));
            if (before == null || before.equals(after)) continue;
            c_2 snapshot = snapshot(keys.get(i), after);
            String previous = i == 0 ? null : keys.get(i - 1);
            fire(out, () -> l.onChildChanged(snapshot, previous));
        }
    }
}
