/*
 * Stand-in for AndroidX appcompat: AlertController. Only its AlertParams (written
 * AlertController.b_2) is used: the app sets d title, f message, m cancelable, n cancel listener
 * and r view directly; the builder methods set the buttons.
 */
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    /** AlertParams: what the dialog builder collects before it creates the dialog. */
    public static class b_2 {
        public final Context context;
        public CharSequence d;
        public CharSequence f;
        public boolean m = true;
        public DialogInterface.OnCancelListener n;
        public View r;
        public CharSequence positiveText, negativeText, neutralText;
        public DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        public b_2(Context context) {
            this.context = context;
        }

        /** Puts the collected parameters into the dialog. */
        public void apply(AlertDialog dialog) {
            if (d != null) dialog.setTitle(d);
            if (f != null) dialog.setMessage(f);
            if (r != null) dialog.setView(r);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setCancelable(m);
            if (m) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(n);
        }
    }
}
