/* Stand-in for Firebase Realtime Database: ChildEventListener (c.d.b.s.b_2). */
package c.d.b.s;

public interface b_2 {
    void onChildAdded(c_2 snapshot, String previousChildName);

    void onChildChanged(c_2 snapshot, String previousChildName);

    void onChildRemoved(c_2 snapshot);

    void onChildMoved(c_2 snapshot, String previousChildName);

    void onCancelled(d_2 error);
}
