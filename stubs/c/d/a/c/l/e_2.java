/* Stand-in for Play Services Tasks: OnCompleteListener. */
package c.d.a.c.l;

public interface e_2<TResult> {
    void onComplete(j<TResult> task);
}
