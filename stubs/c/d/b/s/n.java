/*
 * Stand-in for Firebase Realtime Database: Query (c.d.b.s.n). Each builder returns a new query;
 * field a is the Repo and e() the QuerySpec, as the app passes them to s0 / t.d_2 registrations.
 */
package c.d.b.s;

import c.d.b.s.t.EventRegistration;
import c.d.b.s.t.QuerySpec;
import c.d.b.s.t.Repo;
import c.d.b.s.t.s0;

public class n {
    public final Repo a;
    private final QuerySpec spec;

    n(Repo repo, QuerySpec spec) {
        this.a = repo;
        this.spec = spec;
    }

    /** orderByChild */
    public n h(String path) {
        return new n(a, spec.withOrder(path));
    }

    /** startAt(String) */
    public n n(String value) {
        return new n(a, spec.withStart(value));
    }

    /** startAt(double) */
    public n l(double value) {
        return new n(a, spec.withStart(value));
    }

    /** endAt(String) */
    public n c(String value) {
        return new n(a, spec.withEnd(value));
    }

    /** equalTo(String) */
    public n d(String value) {
        return new n(a, spec.withStart(value).withEnd(value));
    }

    /** limitToFirst */
    public n f(int limit) {
        return new n(a, spec.withLimit(limit, false));
    }

    /** limitToLast */
    public n g(int limit) {
        return new n(a, spec.withLimit(limit, true));
    }

    /** getSpec */
    public QuerySpec e() {
        return spec;
    }

    /** addEventRegistration */
    public void a(EventRegistration registration) {
        a.add(registration);
    }

    /** removeEventRegistration */
    public void k(EventRegistration registration) {
        a.remove(registration);
    }

    /** removeEventListener(ValueEventListener) */
    public void j(p listener) {
        a.remove(new s0(a, listener, spec));
    }

    /** addListenerForSingleValueEvent: removes itself before handing on the first value. */
    public void b(final p listener) {
        final s0[] registration = new s0[1];
        registration[0] = new s0(a, new p() {
            @Override
            public void onDataChange(c_2 snapshot) {
                k(registration[0]);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(d_2 error) {
                k(registration[0]);
                listener.onCancelled(error);
            }
        }, spec);
        a(registration[0]);
    }
}
