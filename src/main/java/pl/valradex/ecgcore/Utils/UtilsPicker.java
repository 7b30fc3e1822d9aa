/*
 * Shows a date picker dialog and reports the chosen date to the fragment that opened it, through
 * that fragment's onActivityResult. Callers build it with newInstance, which stores the date to
 * show in the arguments, and must set a target fragment and request code before showing it.
 * onCreateDialog reads that date, caps selection at the current moment and installs its own OK and
 * Cancel listeners, so OK sends two date values and Cancel sends no data.
 */
package pl.valradex.ecgcore.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import pl.valradex.ecgcore.R;

public class UtilsPicker {

    public static String from;

    public static final String SERIALIZABLE_CALENDAR_TO = "SERIALIZABLE_CALENDAR_TO";
    public static final String SERIALIZABLE_CALENDAR_FROM = "SERIALIZABLE_CALENDAR_FROM";

    /**
     * Intent extra keys for the picked date; both carry the same day, built by two different
     * ECGUtils methods.
     */
    public static final String SERIALIZABLE_TAG_DATE ="SERIALIZABLE_TAG_DATE";
    public static final String SERIALIZABLE_TAG_DATE_JSON ="SERIALIZABLE_TAG_DATE_JSON";

    /**
     * Argument key under which newInstance stores the initial date.
     */
    public static final String DATE_TO_BE_DISPLAYED = "DATE_TO_BE_DISPLAYED";


    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        Date dateToBeDisplayed;

        /**
         * A null date is stored as well, and the dialog then opens on today.
         */
        public static DatePickerFragment newInstance(Date dateToBeDisplayed) {
            DatePickerFragment frag = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putSerializable(DATE_TO_BE_DISPLAYED, dateToBeDisplayed);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if(!StringUtils.isEmptyOrNull(from))
            {
                DateTimeUtils.convertToDate(from, "yyyy-MM-dd");
            }
            else {
                final Calendar calendar = Calendar.getInstance();
                calendar.getTime();
            }

            // Relies on arguments set by newInstance; a fragment created without them has no
            // Bundle to read here.
            if(getArguments().containsKey(DATE_TO_BE_DISPLAYED))
            {
                dateToBeDisplayed = (Date) getArguments().getSerializable(DATE_TO_BE_DISPLAYED);
            }



            // Create a new instance of DatePickerDialog and return it

            Calendar c = Calendar.getInstance();
            // The limit is read before the calendar moves to the initial date, so the cap is the
            // current moment, not the shown date.
            long maxDate = c.getTimeInMillis();

            if(dateToBeDisplayed !=null){
                c.setTime(dateToBeDisplayed);
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The third argument makes this fragment the date-set listener, whose callback is
            // empty; results are sent by the button listeners below.
            final DatePickerDialog dp = new DatePickerDialog(getActivity(), R.style.LightDialogTheme, this, year, month, day);
            dp.getDatePicker().setMaxDate(maxDate);

            // result code 1 on confirm, -1 on cancel
            dp.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(which != DatePickerDialog.BUTTON_NEGATIVE)
                    {
                        Intent intent = new Intent();
                        // DatePicker months are zero-based, so one is added: picking March passes
                        // 3.
                        intent.putExtra(SERIALIZABLE_TAG_DATE, ECGUtils.GetDateBirth(dp.getDatePicker().getYear(), dp.getDatePicker().getMonth() + 1, dp.getDatePicker().getDayOfMonth()));
                        intent.putExtra(SERIALIZABLE_TAG_DATE_JSON, ECGUtils.GetDateBirt(dp.getDatePicker().getYear(), dp.getDatePicker().getMonth() + 1, dp.getDatePicker().getDayOfMonth()));
                        // The target fragment's onActivityResult is called directly, so a missing
                        // target fragment makes this call fail.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                    }
                    else
                    {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), -1, null);
                    }
                }
            });

            dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(which == DatePickerDialog.BUTTON_NEGATIVE)
                    {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), -1, null);
                    }
                }
            });

            return dp;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

        }
    }
}
