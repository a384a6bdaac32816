/*
 * Stand-in for AndroidX appcompat: AppCompatActivity, the base of the app's
 * activities. Built on the platform Activity: the Toolbar becomes the platform action bar (the app
 * theme has none of its own), fragments go through the platform fragment manager, and the up
 * button reaches onSupportNavigateUp.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private androidx.fragment.app.FragmentManager supportFragmentManager;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformBar = getActionBar();
        return platformBar == null ? null : new ActionBar(platformBar);
    }

    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new androidx.fragment.app.FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** Called for the action bar's up button; by default navigates to the parent activity. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
