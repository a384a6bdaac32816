/*
 * Stand-in for Firebase Realtime Database: DatabaseError (c.d.b.s.d_2). The app only receives it in
 * onCancelled; the in-memory database never cancels a listener.
 */
package c.d.b.s;

public class d_2 {
}
