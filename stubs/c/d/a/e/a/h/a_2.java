/* Stand-in for Play Core tasks: OnCompleteListener. */
package c.d.a.e.a.h;

public interface a_2<ResultT> {
    void onComplete(e_2<ResultT> task);
}
