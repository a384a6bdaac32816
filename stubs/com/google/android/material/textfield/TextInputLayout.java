/*
 * Stand-in for Material Components: TextInputLayout, a vertical LinearLayout around its field.
 * With the error enabled (u.k) an error line (a TextView) sits under the field; setError shows its
 * text there, enabling the error line if needed; the error icon shows at the start of that line.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public final IndicatorViewController u;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        u = new IndicatorViewController(context);
    }

    public void setErrorEnabled(boolean enabled) {
        if (u.k == enabled) return;
        u.k = enabled;
        if (enabled) {
            u.errorView.setText(null);
            u.errorView.setVisibility(INVISIBLE);
            addView(u.errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            removeView(u.errorView);
        }
    }

    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            if (u.k) {
                u.errorView.setText(null);
                u.errorView.setVisibility(INVISIBLE);
            }
            return;
        }
        setErrorEnabled(true);
        u.errorView.setText(error);
        u.errorView.setVisibility(VISIBLE);
    }

    public void setErrorTextColor(ColorStateList colors) {
        u.errorView.setTextColor(colors);
    }

    public void setErrorIconTintList(ColorStateList tint) {
        u.errorIconTint = tint;
        showErrorIcon();
    }

    public void setErrorIconDrawable(Drawable icon) {
        u.errorIcon = icon;
        showErrorIcon();
    }

    public void setErrorIconDrawable(int iconResId) {
        setErrorIconDrawable(iconResId == 0 ? null : getContext().getDrawable(iconResId));
    }

    private void showErrorIcon() {
        Drawable icon = u.errorIcon;
        if (icon != null && u.errorIconTint != null) {
            icon = icon.mutate();
            icon.setTintList(u.errorIconTint);
        }
        u.errorView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }
}
