/* Stand-in for Material Components: MaterialAlertDialogBuilder. */
package com.google.android.material.dialog;

import android.content.Context;

public class MaterialAlertDialogBuilder extends androidx.appcompat.app.AlertDialog.Builder {

    /**
     * No Material theme overlay or shaped background is applied, unlike the Material class.
     */
    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }
}
