/* Stand-in for Play Core in-app update: AppUpdateOptions; c(type) = defaultOptions (1 = immediate, 0 = flexible). */
package c.d.a.e.a.a;

public class c_2 {
    private c_2() {}

    public static c_2 c(int appUpdateType) {
        return new c_2();
    }
}
