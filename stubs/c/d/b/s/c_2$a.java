/*
 * Stand-in for Firebase Realtime Database: the Iterable that DataSnapshot.getChildren() returns
 * (c.d.b.s.c_2$a, named by the app's code as a top-level class).
 */
package c.d.b.s;

import java.util.Iterator;

public class c_2$a implements Iterable<c_2> {
    final c_2 parent;

    c_2$a(c_2 parent) {
        this.parent = parent;
    }

    @Override
    public Iterator<c_2> iterator() {
        return new c_2$a$a(this);
    }
}
