/*
 * Stand-in for AndroidX appcompat: AppCompatDialogFragment, a platform
 * DialogFragment; show(manager, tag) shows it through the activity's fragment manager.
 */
package androidx.appcompat.app;

import android.app.DialogFragment;

public class AppCompatDialogFragment extends DialogFragment {

    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        show(manager.platformManager, tag);
    }
}
