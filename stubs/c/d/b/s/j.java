/*
 * Stand-in for Firebase Realtime Database: FirebaseDatabase (c.d.b.s.j). One in-memory database per
 * process; a() is getInstance and b() getReference (the root).
 */
package c.d.b.s;

import c.d.b.s.t.Repo;

public class j {
    private static final j instance = new j();

    public static j a() {
        return instance;
    }

    public h b() {
        return new h(Repo.INSTANCE, "");
    }

    /** For tests: empties the database and drops every listener. */
    public static void reset() {
        Repo.INSTANCE.reset();
    }
}
