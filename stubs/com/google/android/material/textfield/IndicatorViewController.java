/*
 * Stand-in for Material Components: IndicatorViewController, the error line of a TextInputLayout
 * (its field indicatorViewController): whether the error is enabled, the error text view with its icon and the icon's tint.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class IndicatorViewController {
    private static final int ERROR_COLOR = 0xFFB00020;

    public boolean errorEnabled;
    final TextView errorView;
    ColorStateList errorIconTint;
    Drawable errorIcon;

    IndicatorViewController(Context context) {
        errorView = new TextView(context);
        errorView.setTextColor(ERROR_COLOR);
        errorView.setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
    }
}
