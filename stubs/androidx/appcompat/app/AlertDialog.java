/*
 * Stand-in for AndroidX appcompat: AlertDialog, a platform AlertDialog, with its Builder (field P =
 * AlertParams; the button setters and show() are the ones MaterialAlertDialogBuilder is called
 * with).
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            P = new AlertController.AlertParams(context);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.positiveText = text;
            P.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.negativeText = text;
            P.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.neutralText = text;
            P.neutralListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.context);
            P.apply(dialog);
            return dialog;
        }

        /** show: creates the dialog and shows it */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
