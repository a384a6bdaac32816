/*
 * Stand-in for Firebase Realtime Database: DatabaseReference (c.d.b.s.h). Writes apply at once to
 * the in-memory tree; listeners hear of them on the main looper and the returned task completes
 * after that.
 */
package c.d.b.s;

import c.d.b.s.t.QuerySpec;
import c.d.b.s.t.Repo;
import c.d.b.s.t.z0.o.a_2;

import java.util.HashMap;
import java.util.Map;

public class h extends n {
    private final String path;

    public h(Repo repo, String path) {
        super(repo, QuerySpec.at(path));
        this.path = path;
    }

    /** child(path); the path may hold several segments. */
    public h q(String child) {
        return new h(a, Repo.join(path, child));
    }

    /** getKey: null at the root */
    public String r() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** push: a child with a new key that sorts after every key pushed before it. */
    public h s() {
        return q(a.pushId());
    }

    /** removeValue */
    public com.google.android.gms.tasks.Task<Void> t() {
        return u(null);
    }

    /** setValue: values, maps, lists and bean objects (stored through their getters). */
    public com.google.android.gms.tasks.Task<Void> u(Object value) {
        Map<String, Object> write = new HashMap<>();
        write.put(path, a_2.toPlain(value));
        return a.write(write);
    }

    /** updateChildren: each key is a child path; a null value removes it. */
    public com.google.android.gms.tasks.Task<Void> v(Map<String, Object> values) {
        Map<String, Object> write = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            write.put(Repo.join(path, entry.getKey()), a_2.toPlain(entry.getValue()));
        }
        return a.write(write);
    }
}
