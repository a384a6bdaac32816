/* Stand-in for Play Services Tasks: OnFailureListener. */
package c.d.a.c.l;

public interface f {
    void onFailure(Exception e);
}
