/*
 * Shows a date picker dialog preset to today's date and hands the chosen date to the hosting
 * activity.
 */
package c.g.a;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends AppCompatDialogFragment {

    /**
     * The host activity must implement DatePickerDialog.OnDateSetListener, or the cast throws
     * ClassCastException; a detached fragment makes requireNonNull throw.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //Create new instance of DatePickerDialog and return it
        return new DatePickerDialog(Objects.requireNonNull(getActivity()), android.app.AlertDialog.THEME_HOLO_LIGHT, (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
    }
}
