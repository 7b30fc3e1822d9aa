/*
 * Shows a scrolling calendar dialog where the user picks days between a minimum and a maximum
 * date, then returns the first and last picked days to the target fragment. The factory puts the
 * mode and limits into the arguments, onCreate reads them back, and onCreateView sets up the
 * CalendarPickerView. Confirming sends result code 100 through onActivityResult and closes the
 * dialog. Closing also notifies a parent fragment that listens for dismissal.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.R;

public class CalendarSquareDialog extends ASupportDialogFragmentNoTitle {

    /**
     * These are the argument keys; the two date keys are also the extra names in the result
     * Intent.
     */
    public static final String TAG_SELECTION_MODE = "TAG_SELECTION_MODE";
    public static final String TAG_MIN_DATE = "TAG_MIN_DATE";
    public static final String TAG_MAX_DATE = "TAG_MAX_DATE";
    private CalendarPickerView.SelectionMode selectionMode;
    private Date minDate;
    private Date maxDate;
    ImageView toolbarIcon;
    SimpleDateFormat format;
    CalendarPickerView calendar;
    List<String> dateRange;
    List<CalendarDay> datesList;
    List<CalendarDay> datesListRange;
    List<CalendarDay> newDatesList;


    /**
     * onCreateView passes maxDate to Calendar.setTime and minDate to the picker's init, so callers
     * must give both dates.
     */
    public static CalendarSquareDialog newInstance(CalendarPickerView.SelectionMode selectionMode, Date minDate, Date maxDate) {
        CalendarSquareDialog fragment = new CalendarSquareDialog();
        Bundle args = new Bundle();
        args.putSerializable(TAG_SELECTION_MODE, selectionMode);
        args.putSerializable(TAG_MIN_DATE, minDate);
        args.putSerializable(TAG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarSquareDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves its field null.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(TAG_SELECTION_MODE);
            if (serializable != null) {
                selectionMode = (CalendarPickerView.SelectionMode) serializable;
            }

            Serializable mindateSerializable = getArguments().getSerializable(TAG_MIN_DATE);
            if (mindateSerializable != null) {
                minDate = (Date) mindateSerializable;
            }

            Serializable maxdateSerializable = getArguments().getSerializable(TAG_MAX_DATE);
            if (maxdateSerializable != null) {
                maxDate = (Date) maxdateSerializable;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_square_dialog_layout, container, false);

        initializeToolbar(view);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // One day is added to maxDate because the picker's init treats its upper bound as
        // exclusive, so without it maxDate itself could not be chosen. The day is then subtracted
        // again so the view opens scrolled to maxDate.
        Calendar max = Calendar.getInstance();
        max.setTime(maxDate);
        max.add(Calendar.DATE, 1);
        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        // The selection mode from the arguments is passed to the picker as it is.
        calendar.init(minDate, max.getTime()).inMode(selectionMode);
        max.add(Calendar.DATE, -1);
        calendar.scrollToDate(max.getTime());
        return view;
    }

    private void initializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_date).toUpperCase());
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.ekg_color_1));
        toolbar.inflateMenu(R.menu.menu_confirm);
        // A tap on the toolbar body closes the dialog without a result.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // On confirm with several picked days, the first and last entries become
                // TAG_MIN_DATE and TAG_MAX_DATE, which in range mode span the whole selection. A
                // single day is sent as both extras, and no selection sends nothing. The dialog
                // closes either way.
                if (id == R.id.confirm) {
                    List<Date> dates = calendar.getSelectedDates();
                    if(dates.size() > 1){
                        Intent data = new Intent();
                        data.putExtra(TAG_MIN_DATE, dates.get(0));
                        data.putExtra(TAG_MAX_DATE, dates.get(dates.size()-1));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
                    }else if(dates.size() == 1){
                        Intent data = new Intent();
                        data.putExtra(TAG_MIN_DATE, dates.get(0));
                        data.putExtra(TAG_MAX_DATE, dates.get(0));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
                    }
                    dismiss();
                }
                return false;
            }
        });
        // The icon is hidden and the background replaced only when the layout contains the icon
        // view.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    /**
     * After the normal dismissal, the event is forwarded to the parent fragment when it implements
     * OnDismissListener, so a host fragment learns that this nested dialog closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentFragment).onDismiss(dialog);
        }
    }
}
