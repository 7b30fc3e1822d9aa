package pl.valradex.ecgcore.dialogfragment;

import android.os.Bundle;

import com.roomorama.caldroid.CaldroidFragment;

/**
 * Caldroid month calendar shown as a dialog for picking one date; the caller sets the date limits
 * and the listener that receives the chosen date.
 */
public class CalendarDialogFragment extends CaldroidFragment {

    /**
     * Month is 1-based (January is 1), as Caldroid expects.
     */
    public static CalendarDialogFragment newInstance(String dialogTitle, int month, int year) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, dialogTitle);
        args.putInt(MONTH, month);
        args.putInt(YEAR, year);
        fragment.setArguments(args);
        return fragment;
    }
}
