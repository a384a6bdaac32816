/* Stand-in for Play Core tasks: Task (b() = isSuccessful, a() = getResult); s holds the working implementation. */
package c.d.a.e.a.h;

public abstract class e_2<ResultT> {
    public abstract boolean b();

    public abstract ResultT a();
}
