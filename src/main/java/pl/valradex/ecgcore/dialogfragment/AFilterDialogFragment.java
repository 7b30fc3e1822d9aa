/*
 * Base for filter dialogs that edit a serialized FilterUtils and send it back to a target
 * fragment. A subclass inflates its layout and calls initializeToolbar, initializeControls,
 * setActionButtonAndCalendar and initializeListView, with optional setEditValue and
 * groupInitialize calls to fill the group list. It also supplies onClickSave, setFilterValue and
 * isDefault. Taps on child rows change the group's selection state and the FilterUtils flags for
 * that category, while the range calendar sets the date bounds. actionDefaultSave copies
 * everything into filterUtils and reports it with result code 1; onDestroy instead reports null
 * data when isDefault() is true.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidListener;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Helper.City;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Helper.Time;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.FilterStatus;
import pl.valradex.ecgcore.Utils.FilterType;
import pl.valradex.ecgcore.adapters.FilterAdapter;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.FilterItem;
import pl.valradex.ecgcore.model.GroupFilterItem;

public abstract class AFilterDialogFragment extends ASupportDialogFragmentNoTitle {
    /**
     * REQUEST_FILTER and REQUEST_END choose which date field ActionDateClick fills.
     * REQUEST_SUB_FILTER is the request code given to the sublist dialog. RESULT_CODE is the
     * request code given to the range calendar, and it is also the result code that
     * onActivityResult matches to read that calendar's dates.
     */
    public static final int REQUEST_FILTER = 1;
    public static final int REQUEST_END = 2;
    public static final int REQUEST_CLEAR = 3;
    public static final int REQUEST_SUB_FILTER = 4;
    public static final int RESULT_CODE = 100;


    /**
     * Keys used both for fragment arguments in onCreate and for Intent extras in requestCalendar
     * and onActivityResult.
     */
    public static final String TAG_MIN_DATE = "TAG_MIN_DATE";
    public static final String TAG_MAX_DATE = "TAG_MAX_DATE";
    public static final String TAG_FILTER_UTILS = "TAG_FILTER_UTILS";
    public static final String TAG_IS_EDIT = "TAG_IS_EDIT";
    protected FilterUtils filterUtils;
    protected IHelpInterfaces iHelpInterfaces;
    ImageView toolbarIcon;
    /**
     * Bounds that actionDefaultSave writes into filterUtils.dateRangeSort. By default they run
     * from 1 Jan 2015 to the moment the fragment object is built. onCreate replaces them from an
     * existing range and requestCalendar replaces them from the picker.
     */
    protected Date minDateReadings = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");
    protected Date maxDateReadings = new Date();
    protected boolean Default = true;
    /**
     * Result Intent, built inside actionDefaultSave's background step; the clear button sends
     * whatever it holds when tapped.
     */
    Intent intent;
    protected Button save;
    protected Button calendar;
    protected EditText search;
    protected TextView.OnEditorActionListener editorActionListener;
    protected FilterAdapter adapter;
    protected List<GroupFilterItem> items;
    protected DateRangeSort dateRangeSort;
    protected TextView dateFrom;
    protected TextView dateTo;
    /**
     * Selectable limits passed to the range calendar, taken from the arguments; these are separate
     * from minDateReadings/maxDateReadings.
     */
    protected Date minDate;
    protected Date maxDate;
    protected Button cleare;
    protected FilterType filterType;
    protected FilterStatus filterStatus;
    protected boolean isEdit;
    protected AnimatedExpandableListView listView;

    /**
     * Called by the save button and by the search field's Enter, Next or Done action.
     */
    public abstract void onClickSave();

    /**
     * Receives the title of the child row just tapped, whenever that row's group still has at
     * least one selected child afterwards.
     */
    public abstract void setFilterValue(String string);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * items is recreated empty on every onCreate and refilled by setEditValue or groupInitialize.
     * A missing date or FilterUtils key leaves that field unchanged, but filterUtils is
     * dereferenced below, so arguments must carry TAG_FILTER_UTILS.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        if (getArguments() != null) {
            Serializable mindateSerializable = getArguments().getSerializable(TAG_MIN_DATE);
            if (mindateSerializable != null) {
                minDate = (Date) mindateSerializable;
            }
            Serializable maxdateSerializable = getArguments().getSerializable(TAG_MAX_DATE);
            if (maxdateSerializable != null) {
                maxDate = (Date) maxdateSerializable;
            }
            Serializable serializableUtilsFilter = getArguments().getSerializable(TAG_FILTER_UTILS);
            if (serializableUtilsFilter != null) {
                filterUtils = (FilterUtils) serializableUtilsFilter;
            }
            isEdit = getArguments().getBoolean(TAG_IS_EDIT, false);
            if (filterUtils.dateRangeSort != null) {
                minDateReadings = filterUtils.dateRangeSort.getDateFromDate();
                // The stored end date is moved to 23:59:59 so that readings from the whole last
                // day fall inside the range.
                maxDateReadings = convertDateToLastSecondOfDay(filterUtils.dateRangeSort.getDateToDate());
            }

        }
    }

    /**
     * Keeps the date and sets the time to 23:59:59 in the default time zone; milliseconds are left
     * as they were, so 5 Mar 10:15:30.250 becomes 5 Mar 23:59:59.250.
     */
    public Date convertDateToLastSecondOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * The view must contain R.id.toolbar; the toolbar field is inherited from the base class, and
     * a tap anywhere on the toolbar closes the dialog.
     */
    public void initializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_filter));
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Elevation 0 removes the toolbar shadow, set directly on API 21+ and through ViewCompat
        // below that.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        } else {
            ViewCompat.setElevation(toolbar, 0);
        }
        // The toolbar icon is optional in the layout and is hidden when present.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Save, clear and calendar buttons may be missing from a layout and are null-checked, but
     * search must exist because its listener is set unconditionally.
     */
    public void initializeControls(View view) {
        save = (Button) view.findViewById(R.id.save);

        cleare = (Button) view.findViewById(R.id.cleare);
        search = (EditText) view.findViewById(R.id.search);
        calendar = (Button) view.findViewById(R.id.calendar);
        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // IME_NULL covers a hardware Enter key; Next and Done also trigger a save.
                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE: {
                        // Hiding the keyboard is delayed 500 ms on the current thread's looper,
                        // while onClickSave runs at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iHelpInterfaces != null) {
                                    iHelpInterfaces.hideKeyboard(view);
                                }

                            }
                        }, 500);
                        onClickSave();
                    }
                    break;
                    default:
                        break;
                }
                // Returning false lets the default editor action run as well.
                return false;
            }
        };
        search.setOnEditorActionListener(editorActionListener);
        if (cleare != null) {
            cleare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends result code 1 with the intent field as it stands (null if no save has
                    // built it), then closes.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                    dismiss();
                }
            });
        }
    }

    /**
     * Must run after initializeControls so the views exist. items receives the same group objects
     * that filterUtils holds, appended, so calling it twice duplicates every group.
     */
    public void setEditValue() {
        if (search != null) {
            search.setText(filterUtils.search);
        }
        if (calendar != null) {
            calendar.setText(filterUtils.date);
        }
        if (items != null) {
            items.addAll(filterUtils.items);
        }
    }


    /**
     * The given fragment becomes the range picker's target, so the chosen dates arrive in its
     * onActivityResult under RESULT_CODE.
     */
    public void setActionButtonAndCalendar(final Fragment fragment) {

        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSave();
                }
            });
        }
        if (calendar != null) {
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarRegionVerticalDialogFragment df = CalendarRegionVerticalDialogFragment.newInstance(
                            CalendarPickerView.SelectionMode.RANGE,
                            minDate,
                            maxDate);
                    df.setTargetFragment(fragment, RESULT_CODE);
                    df.show(getFragmentManager(), "this");
                }
            });
        }
    }

    /**
     * Opens a single-date picker limited to the from/to strings in dd.MM.yyyy. The picked date is
     * formatted and written to dateFrom and the DateRangeSort for REQUEST_FILTER, or to dateTo for
     * REQUEST_END; any other code only closes the picker.
     */
    public void ActionDateClick(final int requestCode, String from, String to, final TextView dateFrom, final TextView dateTo, final DateRangeSort dateRangeSort) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March (2) is passed as 3 together with the current
        // year.
        final CalendarDialogFragment newFragment = CalendarDialogFragment.newInstance("", (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR));
        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                String dataSet = DateTimeUtils.convertToCustomFormat(date);
                if (requestCode == REQUEST_FILTER) {
                    dateFrom.setText(dataSet);
                    dateRangeSort.setDateFrom(dataSet);
                } else if (requestCode == REQUEST_END) {
                    dateTo.setText(dataSet);
                    dateRangeSort.setDateTo(dataSet);
                }
                newFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };
        newFragment.setMinDateFromString(from, "dd.MM.yyyy");
        newFragment.setMaxDateFromString(to, "dd.MM.yyyy");
        newFragment.setCaldroidListener(listener);
        newFragment.setTargetFragment(this, requestCode);
        // Shown through the child fragment manager, with this fragment as target.
        newFragment.show(getChildFragmentManager(), "datePicker");
    }


    /**
     * Resolves the string-array resource and delegates to the String[] overload.
     */
    public void CreateChdildArray(@ArrayRes int id, GroupFilterItem item) {
        String[] array2 = getResources().getStringArray(id);
        CreateChdildArray(array2, item);
    }

    /**
     * Appends one unselected FilterItem per string, in array order, to the group's existing
     * children; an empty array adds nothing.
     */
    public void CreateChdildArray(String[] array, GroupFilterItem item) {
        for (int i = 0; i < array.length; i++) {
            FilterItem child = new FilterItem();
            child.title = array[i];
            child.select = false;
            item.items.add(child);
        }
    }

    public void initializeListView(View v, final List<GroupFilterItem> items) {
        // The adapter is given the same list, so changes to group objects appear after
        // notifyDataSetChanged.
        adapter = new FilterAdapter(getActivity());
        adapter.setData(items);

        listView = (AnimatedExpandableListView) v.findViewById(R.id.status_list);
        listView.setAdapter(adapter);
        final AFilterDialogFragment filterWindowInstance = getDialogInstance(this);

        // Returning true stops inline expansion. Inside a FilterSublistDialogFragment a group tap
        // closes it; otherwise it opens a sublist for that group, with this dialog as caller and
        // as target under REQUEST_SUB_FILTER.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (filterWindowInstance instanceof FilterSublistDialogFragment) {
                    filterWindowInstance.dismiss();
                } else {
                    FilterSublistDialogFragment df = FilterSublistDialogFragment.newInstance(items.get(groupPosition), filterUtils);
                    df.setCaller(filterWindowInstance);
                    df.setTargetFragment(filterWindowInstance, REQUEST_SUB_FILTER);
                    df.show(getFragmentManager(), "this");
                }
                return true;
            }

        });
        // toggles the child and keeps the group's hint list and filter flags in sync
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FilterItem filterItem = items.get(groupPosition).items.get(childPosition);
                GroupFilterItem groupFilterItem = items.get(groupPosition);
                // hintList holds the titles of selected children; it is updated from the old flag
                // before the flag is flipped.
                if (filterItem.select) {
                    groupFilterItem.hintList.remove(filterItem.title);
                } else {
                    groupFilterItem.hintList.add(filterItem.title);
                }
                filterItem.select = !filterItem.select;

                // First selection in a group, e.g. tapping "A" with nothing chosen:
                // changeValue(false) turns off every flag of that category, and setFilterValue
                // then sets the chosen one. Deselecting the last child (size 0) turns all of the
                // category's flags back on and sets isFirst so the next pick clears them again.
                if (groupFilterItem.hintList.size() == 1 && groupFilterItem.isFirst) {
                    changeValue(groupFilterItem, false);
                    groupFilterItem.isSelect = true;
                    setFilterValue(filterItem.title);
                    groupFilterItem.isFirst = false;
                } else if (groupFilterItem.hintList.size() == 1 && !groupFilterItem.isFirst) {
                    groupFilterItem.isSelect = true;
                    setFilterValue(filterItem.title);
                } else if (groupFilterItem.hintList.size() == 0) {
                    groupFilterItem.isFirst = true;
                    changeValue(groupFilterItem, true);
                    groupFilterItem.isSelect = false;
                } else {
                    groupFilterItem.isSelect = true;
                    setFilterValue(filterItem.title);
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Returns its argument unchanged, typed as the caller's subclass.
     */
    public <T extends AFilterDialogFragment> T getDialogInstance(T actualType) {
        return actualType;
    }


    /**
     * Appends a group to items; call order sets the display order. The title must equal one of the
     * strings checked in changeValue for first or last selections to reset that category's flags.
     */
    public void groupInitialize(String title, @ArrayRes int array) {
        GroupFilterItem status = new GroupFilterItem();
        status.title = title;
        CreateChdildArray(array, status);
        items.add(status);
    }

    public void groupInitialize(String title, String[] array) {
        GroupFilterItem status = new GroupFilterItem();
        status.title = title;
        CreateChdildArray(array, status);
        items.add(status);
    }

    /**
     * Maps a group title, compared with localized strings, to the setter for its category; a title
     * that matches none changes nothing.
     */
    private void changeValue(GroupFilterItem gf, boolean value) {

        if (gf.title.equals(getString(R.string.text_status))) {
            changeAllStatus(value);
        } else if (gf.title.equals(getString(R.string.order_title))) {
            changeAllValuerSend(value);
        } else if (gf.title.equals(getString(R.string.type_exam_title))) {
            changeAllValueTypeExam(value);
        } else if (gf.title.equals(getString(R.string.text_clinics))) {
            changeAllClinics(value);
        } else if (gf.title.equals(getString(R.string.text_time_description))) {
            changeAllTime(value);
        } else if (gf.title.equals(getString(R.string.text_city))) {
            changeAllCities(value);
        }
    }

    /**
     * Each changeAll method sets every flag or item of one category in filterUtils to the given
     * value.
     */
    public void changeAllValuerSend(boolean value) {
        filterUtils.isSend = value;
        filterUtils.isNotSend = value;
    }

    /**
     * filterUtils.clinics must be non-null, as must citiy and maxTime in the next two methods.
     */
    public void changeAllClinics(boolean value) {
        for (Clinic c : filterUtils.clinics) {
            c.isSelect = value;
        }
    }

    public void changeAllCities(boolean value) {
        for (City t : filterUtils.citiy) {
            t.isSelect = value;
        }
    }

    public void changeAllTime(boolean value) {
        for (Time t : filterUtils.maxTime) {
            t.isSelect = value;
        }
    }

    public void changeAllStatus(boolean value) {
        filterUtils.isDescription = value;
        filterUtils.isIndescribable = value;
        filterUtils.isReady = value;
        filterUtils.isInprogress = value;
        filterUtils.isPaid = value;
        filterUtils.isProcessing = value;
        filterUtils.isRejected = value;
    }

    public void changeAllValueTypeExam(boolean value) {
        filterUtils.isEkg = value;
        filterUtils.isSugar = value;
        filterUtils.isSpirometry = value;
        filterUtils.isWeight = value;
        filterUtils.isPulse = value;
        filterUtils.isPulseoximetry = value;
        filterUtils.isTemperature = value;
        filterUtils.isRTG = value;
        filterUtils.isMRI = value;
        filterUtils.isCT = value;
        filterUtils.isMorphology = value;
    }


    /**
     * data must be non-null. The button label reads "from - to"; with only an end date it starts
     * with " - ", and with neither it is empty. The end is moved to 23:59:59 only after it is
     * formatted, so the label shows dates alone.
     */
    public void requestCalendar(Intent data) {
        StringBuilder sb = new StringBuilder();
        Serializable min = data.getSerializableExtra(TAG_MIN_DATE);
        Serializable max = data.getSerializableExtra(TAG_MAX_DATE);
        if (min != null) {
            minDateReadings = (Date) min;
            sb.append(DateTimeUtils.convertToCustomFormat(minDateReadings));
        }
        if (max != null) {
            maxDateReadings = (Date) max;

            sb.append(" - ").append(DateTimeUtils.convertToCustomFormat(maxDateReadings));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(maxDateReadings);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            maxDateReadings = calendar.getTime();
        }

        // this.calendar is the button; the local Calendar above shadows the field name.
        this.calendar.setText(sb.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code: RESULT_CODE reads the calendar's dates, and
        // REQUEST_SUB_FILTER replaces filterUtils with the copy the sublist returned; other codes
        // are ignored.
        switch (resultCode) {

            case RESULT_CODE:
                requestCalendar(data);
                break;
            case REQUEST_SUB_FILTER:
                if (data != null && data.hasExtra(TAG_FILTER_UTILS)) {
                    filterUtils = (FilterUtils) data.getExtras().get(TAG_FILTER_UTILS);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Copies date bounds, search text, date label and the group list into filterUtils, replacing
     * its previous groups. With no activity attached, nothing is sent and the dialog stays open.
     */
    protected void actionDefaultSave() {
        if (filterUtils.dateRangeSort != null) {
            filterUtils.dateRangeSort.setDateFrom(minDateReadings);
            filterUtils.dateRangeSort.setDateTo(maxDateReadings);

        }
        if (search != null) {
            filterUtils.search = search.getText().toString();
        }
        if (calendar != null) {
            filterUtils.date = calendar.getText().toString();
        }
        filterUtils.items.clear();
        filterUtils.items.addAll(items);

        if (getActivity() != null) {
            // Not cancelable, so the user cannot leave while the result is being built.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.text_filtering));
            pd.setCancelable(false);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pd.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    intent = new Intent();
                    // The target reads the filter under this key.
                    intent.putExtra("SERIALIZABLE_FILTER_UTILS", filterUtils);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The target filters and updates its views, so it is called on the UI thread.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                    pd.dismiss();
                    // Closes the dialog only after the result has been delivered.
                    dismiss();
                }
            }.execute();

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * This class declares its own iHelpInterfaces, which hides the base class field of the same
     * name. Each onAttach overload therefore sets this one, while super sets the base one. A host
     * that does not implement IHelpInterfaces causes a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IHelpInterfaces) {
            iHelpInterfaces = (IHelpInterfaces) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IHelpInterfaces");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IHelpInterfaces) {
            iHelpInterfaces = (IHelpInterfaces) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement IHelpInterfaces");
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Hides the keyboard while the view still exists. When isDefault() is true, it clears
     * filterUtils and reports result code 1 with null data, which requires a target fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iHelpInterfaces != null) {
            if (getView() != null) {
                iHelpInterfaces.hideKeyboard(getView());
            }
        }
        if (isDefault()) {
            filterUtils = null;
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep the activity.
        iHelpInterfaces = null;
    }

    /**
     * Decides whether onDestroy sends the null result.
     */
    public abstract boolean isDefault();
}
