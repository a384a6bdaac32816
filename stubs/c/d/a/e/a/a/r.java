/* Stand-in for Play Core in-app update: the update component; f provides the AppUpdateManager (f.a()). */
package c.d.a.e.a.a;

public class r {
    public interface Provider<T> {
        T a();
    }

    public final Provider<b_2> f;

    public r(g module) {
        b_2 manager = new b_2(module.context);
        this.f = () -> manager;
    }
}
