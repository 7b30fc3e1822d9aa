/*
 * Declares what SpinnersManager needs from its host: the two calendars bounding the range, a
 * context, both spinners and callbacks.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.AdapterView;

import java.util.Calendar;

public interface SpinnersUser {

    @NonNull Calendar getCalendarMax();
    @NonNull Calendar getCalendarMin();
    @NonNull Context getContext();
    AdapterView getFieldTypeSpinner();
    @NonNull AdapterView getFieldValueSpinner();
    /**
     * SpinnersManager passes 0 for days, 1 for months and 2 for years.
     */
    void setMode(int mode);
    void generateLineData();
}
