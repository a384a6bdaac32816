/*
 * Stand-in for Firebase Realtime Database: the Iterator over a DataSnapshot's children
 * (c.d.b.s.c_2$a$a, named by the app's code as a top-level class).
 */
package c.d.b.s;

import c.d.b.s.t.IndexedNode;

import java.util.Iterator;

public class c_2$a$a implements Iterator<c_2> {
    private final c_2 parent;
    private final Iterator<String> keys;

    public c_2$a$a(c_2$a iterable) {
        this.parent = iterable.parent;
        this.keys = parent.a.keys().iterator();
    }

    @Override
    public boolean hasNext() {
        return keys.hasNext();
    }

    @Override
    public c_2 next() {
        String key = keys.next();
        return new c_2(parent.b.q(key), IndexedNode.of(parent.a.child(key)));
    }
}
