/*
 * Stand-in for the AmbilWarna colour picker: AmbilWarnaDialog (field dialog = its
 * AlertDialog). The dialog shows the colour in a swatch with hue, saturation and value sliders,
 * starting from the initial colour; OK calls onOk with the chosen colour, Cancel or Back calls
 * onCancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

    /** OnAmbilWarnaListener */
    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    public final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private final View swatch;

    public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * density);
        content.setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        content.addView(swatch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (64 * density)));
        content.addView(slider(context, 0, 359));
        content.addView(slider(context, 1, 100));
        content.addView(slider(context, 2, 100));
        showColor();
        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> listener.onOk(this, Color.HSVToColor(hsv)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel(this))
                .setOnCancelListener(dialog -> listener.onCancel(this))
                .create();
    }

    /** A slider for hsv[component], over 0..max (hue in degrees, saturation and value in percent). */
    private SeekBar slider(Context context, int component, int max) {
        SeekBar slider = new SeekBar(context);
        slider.setMax(max);
        slider.setProgress(Math.round(component == 0 ? hsv[0] : hsv[component] * 100));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[component] = component == 0 ? progress : progress / 100f;
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return slider;
    }

    private void showColor() {
        swatch.setBackgroundColor(Color.HSVToColor(hsv));
    }
}
