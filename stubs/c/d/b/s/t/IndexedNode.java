/*
 * Stand-in for Firebase Realtime Database: IndexedNode (DataSnapshot's field a). Field m is the
 * node; the child keys are kept in the order the snapshot's query gives them.
 */
package c.d.b.s.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexedNode {
    public final Node m;
    private final List<String> keys;

    IndexedNode(Object value, List<String> keys) {
        this.m = new Node(value);
        this.keys = keys;
    }

    /** A node whose children come in key order (the order of every nested snapshot). */
    public static IndexedNode of(Object value) {
        List<String> keys = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) keys.add((String) key);
            keys.sort(QuerySpec::compareKeys);
        }
        return new IndexedNode(value, keys);
    }

    public Object value() {
        return m.value;
    }

    public List<String> keys() {
        return keys;
    }

    public Object child(String path) {
        return Repo.valueAt(m.value, path);
    }
}
