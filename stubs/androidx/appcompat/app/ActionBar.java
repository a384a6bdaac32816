/* Stand-in for AndroidX appcompat: ActionBar, a wrapper of the platform action bar. */
package androidx.appcompat.app;

/**
 * The setters only forward to the platform bar, whereas AndroidX's ActionBar is an abstract class.
 */
public class ActionBar {
    private final android.app.ActionBar platformBar;

    public ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platformBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setSubtitle(CharSequence subtitle) {
        platformBar.setSubtitle(subtitle);
    }

    public void setTitle(CharSequence title) {
        platformBar.setTitle(title);
    }
}
