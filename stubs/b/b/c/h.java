/*
 * Stand-in for AndroidX appcompat: AlertDialog (written b.b.c.h), a platform AlertDialog, with its
 * Builder (b.b.c.h.a_2: field a = AlertParams, a() = create; the button setters and show() are
 * the ones MaterialAlertDialogBuilder (c.d.a.d.p.b_2) is called with).
 */
package b.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class h extends AlertDialog {

    protected h(Context context) {
        super(context);
    }

    public static class a_2 {
        public final AlertController.b_2 a;

        public a_2(Context context) {
            a = new AlertController.b_2(context);
        }

        /** setPositiveButton */
        public a_2 e(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            a.negativeText = text;
            a.negativeListener = listener;
            return this;
        }

        /** setNeutralButton */
        public a_2 d(CharSequence text, DialogInterface.OnClickListener listener) {
            a.neutralText = text;
            a.neutralListener = listener;
            return this;
        }

        /** create */
        public h a() {
            h dialog = new h(a.context);
            a.apply(dialog);
            return dialog;
        }

        /** show: creates the dialog and shows it */
        public h b() {
            h dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
