/* Stand-in for Firebase Realtime Database: ValueEventListener (c.d.b.s.p). */
package c.d.b.s;

public interface p {
    void onDataChange(c_2 snapshot);

    void onCancelled(d_2 error);
}
