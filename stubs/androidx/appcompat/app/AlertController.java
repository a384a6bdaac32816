/*
 * Stand-in for AndroidX appcompat: AlertController. Only its AlertParams is used: the app sets
 * title, message, cancelable, cancel listener and view directly; the builder methods set the
 * buttons.
 */
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    /** AlertParams: what the dialog builder collects before it creates the dialog. */
    public static class AlertParams {
        public final Context context;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public View mView;
        public CharSequence positiveText, negativeText, neutralText;
        public DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        /** Puts the collected parameters into the dialog. */
        public void apply(AlertDialog dialog) {
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (mView != null) dialog.setView(mView);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setCancelable(mCancelable);
            if (mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(mOnCancelListener);
        }
    }
}
