/*
 * Stand-in for Firebase Realtime Database: EventRegistration, the base of s0 (value) and d_2
 * (child) registrations. Each one remembers what its listener last saw and turns the difference
 * with the current tree into events; an event still queued when the registration is removed is
 * dropped.
 */
package c.d.b.s.t;

import c.d.b.s.c_2;
import c.d.b.s.h;

import java.util.List;

public abstract class EventRegistration {
    final Repo repo;
    final Object listener;
    final QuerySpec spec;
    boolean active;

    EventRegistration(Repo repo, Object listener, QuerySpec spec) {
        this.repo = repo;
        this.listener = listener;
        this.spec = spec;
    }

    /** Adds the events that bring the listener up to date with root. */
    abstract void collect(Object root, List<Runnable> out);

    c_2 snapshot(String key, Object value) {
        return new c_2(new h(repo, Repo.join(spec.path(), key)), IndexedNode.of(value));
    }

    void fire(List<Runnable> out, Runnable event) {
        out.add(() -> {
            if (active) event.run();
        });
    }

    boolean sameListener(EventRegistration other) {
        return getClass() == other.getClass() && listener.equals(other.listener) && spec.path().equals(other.spec.path())
                && (other.spec.isDefault() || spec.equals(other.spec));
    }
}
