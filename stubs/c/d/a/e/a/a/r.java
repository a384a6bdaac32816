/* Stand-in for Play Core in-app update: the update component; f provides the AppUpdateManager (f.a()). */
package c.d.a.e.a.a;

import com.google.android.play.core.appupdate.AppUpdateManager;

public class r {
    public interface Provider<T> {
        T a();
    }

    public final Provider<AppUpdateManager> f;

    public r(g module) {
        AppUpdateManager manager = new AppUpdateManager(module.context);
        this.f = () -> manager;
    }
}
