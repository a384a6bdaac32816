/* Stand-in for Play Services Tasks: TaskCompletionSource (field a = its task). */
package c.d.a.c.l;

public class k<TResult> {
    public final j0<TResult> a = new j0<>();

    public k() {}

    public void setResult(TResult result) {
        a.setResult(result);
    }

    public void setException(Exception e) {
        a.setException(e);
    }
}
