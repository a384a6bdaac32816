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

/**
 * Children are added as they are; the Material class moves an EditText into its own frame and
 * shows its hint as a floating label.
 */
public class TextInputLayout extends LinearLayout {
    public final IndicatorViewController indicatorViewController;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicatorViewController = new IndicatorViewController(context);
    }

    public void setErrorEnabled(boolean enabled) {
        if (indicatorViewController.errorEnabled == enabled) return;
        indicatorViewController.errorEnabled = enabled;
        if (enabled) {
            indicatorViewController.errorView.setText(null);
            indicatorViewController.errorView.setVisibility(INVISIBLE);
            addView(indicatorViewController.errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            removeView(indicatorViewController.errorView);
        }
    }

    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            if (indicatorViewController.errorEnabled) {
                indicatorViewController.errorView.setText(null);
                indicatorViewController.errorView.setVisibility(INVISIBLE);
            }
            return;
        }
        setErrorEnabled(true);
        indicatorViewController.errorView.setText(error);
        indicatorViewController.errorView.setVisibility(VISIBLE);
    }

    public void setErrorTextColor(ColorStateList colors) {
        indicatorViewController.errorView.setTextColor(colors);
    }

    public void setErrorIconTintList(ColorStateList tint) {
        indicatorViewController.errorIconTint = tint;
        showErrorIcon();
    }

    public void setErrorIconDrawable(Drawable icon) {
        indicatorViewController.errorIcon = icon;
        showErrorIcon();
    }

    public void setErrorIconDrawable(int iconResId) {
        setErrorIconDrawable(iconResId == 0 ? null : getContext().getDrawable(iconResId));
    }

    private void showErrorIcon() {
        Drawable icon = indicatorViewController.errorIcon;
        if (icon != null && indicatorViewController.errorIconTint != null) {
            icon = icon.mutate();
            icon.setTintList(indicatorViewController.errorIconTint);
        }
        // The icon sits at the start of the error line; Material Components shows it at the end of
        // the text field.
        indicatorViewController.errorView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }
}
