/*
 * Stand-in for Firebase Realtime Database: DataSnapshot (c.d.b.s.c_2). Field a is the indexed node
 * (a.m.getValue() = the raw value), field b the reference; children come in the query's order.
 */
package c.d.b.s;

import c.d.b.s.t.IndexedNode;

import java.util.Iterator;

public class c_2 {
    public final IndexedNode a;
    public final h b;

    public c_2(h ref, IndexedNode node) {
        this.b = ref;
        this.a = node;
    }

    /** child(path) */
    public c_2 a(String path) {
        return new c_2(b.q(path), IndexedNode.of(a.child(path)));
    }

    /** exists */
    public boolean b() {
        return a.value() != null;
    }

    /** getChildren */
    public Iterable<c_2> c() {
        return () -> new Iterator<c_2>() {
            private final Iterator<String> keys = a.keys().iterator();

            @Override
            public boolean hasNext() {
                return keys.hasNext();
            }

            @Override
            public c_2 next() {
                String key = keys.next();
                return new c_2(b.q(key), IndexedNode.of(a.child(key)));
            }
        };
    }

    /** getChildrenCount */
    public long d() {
        return a.keys().size();
    }

    /** getKey */
    public String e() {
        return b.r();
    }

    /** getValue: Long, Double, String, Boolean, Map or List */
    public Object f() {
        return a.m.getValue();
    }

    /** hasChild */
    public boolean g(String path) {
        return a.child(path) != null;
    }

    /** hasChildren */
    public boolean h() {
        return !a.keys().isEmpty();
    }
}
