/* Stand-in for AndroidX appcompat: ActionBar, a wrapper of the platform action bar. */
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar platformBar;

    public ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void n(boolean showHomeAsUp) {
        platformBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowHomeEnabled */
    public void o(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    /** setSubtitle */
    public void q(CharSequence subtitle) {
        platformBar.setSubtitle(subtitle);
    }

    /** setTitle */
    public void r(CharSequence title) {
        platformBar.setTitle(title);
    }
}
