package pl.valradex.ecgcore.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Month and year wheels; OK moves the given calendar view to the first day of the chosen month.
 * Years run from the calendar's minimum to its maximum date, or 100 years back to this year when
 * it has none.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private MaterialCalendarView listener;

    public void setListener(MaterialCalendarView listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CalendarDay current = listener.getCurrentDate();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        final NumberPicker month = new NumberPicker(getActivity());
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getMonths(), 12));
        month.setValue(current.getMonth());

        final NumberPicker year = new NumberPicker(getActivity());
        year.setMinValue(listener.getMinimumDate() != null ? listener.getMinimumDate().getYear() : thisYear - 100);
        year.setMaxValue(listener.getMaximumDate() != null ? listener.getMaximumDate().getYear() : thisYear);
        year.setValue(current.getYear());

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(month, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(year, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.setCurrentDate(CalendarDay.from(year.getValue(), month.getValue(), 1));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
