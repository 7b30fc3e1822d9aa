package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.widget.ArrayAdapter;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.example.Models.HasCreatedDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import pl.valradex.medappekg.R;

/**
 * Builds the adapters for the value spinner and swaps them in by mode: 0 shows days, 1 months, 2
 * years. Selecting an entry narrows the user's min and max calendars to that day, month or year
 * and then regenerates the chart.
 */
public class SpinnersManager<T extends Model> {
    private final SpinnersUser spinnersUser;
    private final Class<? extends Model> modelClass;
    private ArrayAdapter<Integer> daysAdapter;
    private final ArrayAdapter<CharSequence> monthsAdapter;
    private final ArrayAdapter<CharSequence> fieldsAdapter;
    private ArrayAdapter<Integer> yearsAdapter;

    public SpinnersManager(SpinnersUser user, Class<? extends Model> modelClass) {
        this.spinnersUser = user;
        this.modelClass = modelClass;
        // Create an ArrayAdapter using the day numbers and a default spinner layout
        int days = spinnersUser.getCalendarMax().getActualMaximum(Calendar.DAY_OF_MONTH);
        daysAdapter = new ArrayAdapter<Integer>(spinnersUser.getContext(),
                android.R.layout.simple_spinner_item, arrayForDays(days));

        // Specify the layout to use when the list of choices appears
        daysAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);

        monthsAdapter = ArrayAdapter.createFromResource(spinnersUser.getContext(),
                R.array.calendar_months_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        monthsAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);

        // Years come from the stored records, so the table is queried once, during construction.
        setupYearsAdapter(user, tryAndGetDates());

        fieldsAdapter = ArrayAdapter.createFromResource(spinnersUser.getContext(),
                R.array.calendar_fields_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        fieldsAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnersUser.getFieldTypeSpinner().setAdapter(fieldsAdapter);
        // Index 1 picks the second entry of the field-type array as the initial field.
        spinnersUser.getFieldTypeSpinner().setSelection(1);
    }

    private void setupYearsAdapter(SpinnersUser user, Integer[] years) {
        yearsAdapter = new ArrayAdapter<>(user.getContext(),
                android.R.layout.simple_spinner_item, years);
        yearsAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
    }

    public void showDaysInSecondSpinner() {
        spinnersUser.setMode(0);
        int days = spinnersUser.getCalendarMax().getActualMaximum(Calendar.DAY_OF_MONTH);
        daysAdapter = new ArrayAdapter<Integer>(spinnersUser.getContext(),
                android.R.layout.simple_spinner_item, arrayForDays(days));
        daysAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        spinnersUser.getFieldValueSpinner().setAdapter(daysAdapter);
        // Calendar days are 1-based and the adapter index is 0-based, so day 15 selects index 14.
        spinnersUser.getFieldValueSpinner().setSelection(spinnersUser.getCalendarMax().get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * Returns 1..daysNumber. For example, 3 gives [1, 2, 3], and 0 gives an empty array.
     */
    Integer[] arrayForDays(int daysNumber) {
        Integer[] days = new Integer[daysNumber];
        for (int i = 0; i < daysNumber; i++) {
            days[i] = i + 1;
        }
        return days;
    }

    public void showMonthsInSecondSpinner() {
        spinnersUser.setMode(1);
        spinnersUser.getFieldValueSpinner().setAdapter(monthsAdapter);
        // Calendar.MONTH is already 0-based, so it matches the position in the months array
        // directly.
        spinnersUser.getFieldValueSpinner().setSelection(spinnersUser.getCalendarMax().get(Calendar.MONTH));

    }

    public void showYearsInSecondSpinner() {
        spinnersUser.setMode(2);
        spinnersUser.getFieldValueSpinner().setAdapter(yearsAdapter);
        // Selects the last entry. With an empty years adapter, the index passed is -1.
        spinnersUser.getFieldValueSpinner().setSelection(spinnersUser.getFieldValueSpinner().getCount() - 1);
    }

    public void selectDayFromIndex(int index) {
        int year = spinnersUser.getCalendarMax().get(Calendar.YEAR);
        int month = spinnersUser.getCalendarMax().get(Calendar.MONTH);
        // The 0-based index is turned into the 1-based day of month. Max is set to 23:59:59
        // and min to 00:00:00, so the range covers the whole day.
        spinnersUser.getCalendarMax().set(year, month, index + 1, 23, 59, 59);
        spinnersUser.getCalendarMin().set(year, month, index + 1, 0, 0, 0);
        spinnersUser.generateLineData();
    }

    public void selectMonthFromIndex(int index) {
        int year = spinnersUser.getCalendarMax().get(Calendar.YEAR);
        // The day is set to 1 first, so that getActualMaximum reads the length of the new month
        // and not one carried over from the old date.
        spinnersUser.getCalendarMax().set(year, index, 1, 23, 59, 59);
        // Last day of the selected month
        spinnersUser.getCalendarMax().set(Calendar.DAY_OF_MONTH,
                spinnersUser.getCalendarMax().getActualMaximum(Calendar.DAY_OF_MONTH));
        // Milliseconds are not reset by set(), so both calendars keep their previous millisecond
        // field.
        spinnersUser.getCalendarMin().set(year, index, 1, 0, 0, 0);
        spinnersUser.generateLineData();
    }

    public void selectYearFromIndex(int index) {
        // Here the index is mapped to the year in the years adapter, and the range runs from Jan 1
        // 00:00:00 to Dec 31 23:59:59.
        int year = yearsAdapter.getItem(index);
        spinnersUser.getCalendarMax().set(year, 11, 31, 23, 59, 59);
        spinnersUser.getCalendarMin().set(year, 0, 1, 0, 0, 0);
        spinnersUser.generateLineData();
    }

    /**
     * Collects the distinct years of CreatedDate across all rows of the model class. Every row
     * must implement HasCreatedDate, or the cast fails. A HashSet gives no ordering guarantee, so
     * the returned array is sorted ascending afterwards.
     */
    public Integer[] tryAndGetDates() {
        List<T> dates = new Select("Id, CreatedDate")
                .from(modelClass)
                .orderBy("CreatedDate ASC")
                .execute();
        Integer[] years;
        Calendar calendar = Calendar.getInstance();
        HashSet<Integer> yearsSet = new HashSet<>();
        if (dates != null) {
            for (T date : dates) {
                Date createdDate = ((HasCreatedDate) date).getCreatedDate();
                calendar.setTime(createdDate);
                int year = calendar.get(Calendar.YEAR);
                yearsSet.add(year);
            }
        }
        years = yearsSet.toArray(new Integer[yearsSet.size()]);
        Arrays.sort(years);
        return years;
    }

}
