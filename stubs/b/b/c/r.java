/*
 * Stand-in for AndroidX appcompat: AppCompatDialogFragment (written b.b.c.r), a platform
 * DialogFragment; show(manager, tag) shows it through the activity's fragment manager.
 */
package b.b.c;

import android.app.DialogFragment;

public class r extends DialogFragment {

    public void show(b.m.b.z manager, String tag) {
        show(manager.platformManager, tag);
    }
}
