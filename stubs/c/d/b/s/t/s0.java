/*
 * Stand-in for Firebase Realtime Database: ValueEventRegistration (c.d.b.s.t.s0). The listener gets
 * the current value when added, then the new value whenever what its query selects changes.
 */
package c.d.b.s.t;

import c.d.b.s.c_2;
import c.d.b.s.h;
import c.d.b.s.p;

import java.util.List;
import java.util.Objects;

public class s0 extends EventRegistration {
    private boolean fired;
    private Object last;

    public s0(Repo repo, p listener, QuerySpec spec) {
        super(repo, listener, spec);
    }

    @Override
    void collect(Object root, List<Runnable> out) {
        IndexedNode node = spec.view(root);
        if (fired && Objects.equals(node.value(), last)) return;
        fired = true;
        last = node.value();
        c_2 snapshot = new c_2(new h(repo, spec.path()), node);
        fire(out, () -> ((p) listener).onDataChange(snapshot));
    }
}
