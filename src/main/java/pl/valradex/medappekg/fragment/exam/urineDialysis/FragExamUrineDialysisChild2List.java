/*
 * Shows a patient's urine dialysis exams as an expandable list, grouped by calendar day and
 * limited to a period picked in a spinner. Picking a period sets calendarMin and calls
 * showUrineDialysisExams. That method builds a background task, shows the refresh bar and asks the
 * host activity to download data. The task runs only when an ApiEvents of type UrineDialysis or
 * EmergencyMode arrives on the bus. It reads the distinct exam days from the database, keeps the
 * days after calendarMin and loads each day's exams. It then replaces items, expands every group
 * and tells the parent DataGovernor to update its trend and progress state.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.UrineDialysisDO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.NetworkEvent;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

/**
 * Receives edit taps from UrineDialysisAdapter, and needs a host activity that implements
 * ITaskFragmentInterfaces, or onAttach throws.
 */
public class FragExamUrineDialysisChild2List extends AFragmentNoDrawerMain implements ITitledFragment, UrineDialysisAdapter.OnClickUrineDialysisAdapter {

    /**
     * Matches the refresh bar's visibility as set by setRefreshStatus, and is passed to the
     * parent's showHideProgress after each load.
     */
    public boolean refreshStarted = false;
    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    UrineDialysisAdapter adapter;
    /**
     * Groups handed to the adapter in onCreateView; onPostExecute clears and refills this same
     * list object before notifying the adapter.
     */
    List<GroupUrineDialysisDOs> items = new ArrayList<>();
    List<GroupUrineDialysisDOs> itemsHelper = new ArrayList<>();
    boolean isLoad = false; // true while the task from showUrineDialysisExams is loading.

    public static FragExamUrineDialysisChild2List newInstance() {
        FragExamUrineDialysisChild2List myFragment = new FragExamUrineDialysisChild2List();
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDetach; between the two, onApiEvents and
        // onEventMainThread receive bus events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_body_mass_child2list, container, false);

        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
        // The adapter gets this fragment as its click listener, so edit taps reach onClickEdit.
        adapter = new UrineDialysisAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
        // Spinner entries come from list_lastdays_array, and their order must match the positions
        // handled in onSpinnerFilterByDaysItemSelect.
        ArrayAdapter<CharSequence> arrayAdapter1 = ArrayAdapter.createFromResource(
                getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter1.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter1);

        return view;
    }

    /**
     * Each call replaces asyncTaskSynchronize with a new task that stays PENDING until onApiEvents
     * executes it.
     */
    public void showUrineDialysisExams() {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // Each task fills its own result list, and items is touched only on the main thread in
            // onPostExecute.
            List<GroupUrineDialysisDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Set before the work starts, so onEventMainThread does not start a second load
                // while this one runs.
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Without a user no groups are built, so the list ends up empty and the no-data
                // layout is shown.
                if (userItem != null) {
                    List<String> headDate = new ArrayList<>(getDate());

                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // Negated GMT offset in hours: an offset of 2 becomes -2, which moves the
                        // parsed day's start two hours earlier to line up with the GMT times in
                        // the database.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * (-1);
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

                        // Keeps a day only if its shifted start is strictly after calendarMin; a
                        // day that starts exactly at calendarMin is dropped.
                        if (calendarMin.getTime().before(minDate)) {
                            itemsHelper.add(createNewGroupUrineDialysisDOs(s));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!items.isEmpty()) {
                    items.clear();
                }
                // Replaces the shown groups in one step on the main thread before the adapter is
                // told to redraw.
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so the group count read in expandGroups matches
                // the new items.
                expandGroups();
                // This clears refreshStarted before the parent is notified below, so
                // showHideProgress receives false.
                setRefreshStatus(false);
                isLoad = false;
                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                // The cast throws unless a non-null parent implements DataGovernor.
                if (getParentFragment() != null) {
                    // Update the trend in the parent's last exam tab.
                    ((DataGovernor) getParentFragment()).updateTrends();
                    // Show/Hide progress bars across different tabs in FragExamUrineDialysisParent tabs.
                    ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
                }
            }
        };
        setRefreshStatus(true);
        // The download starts only while an activity is attached, because onDetach sets this
        // reference to null.
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.UrineDialysisDO);
        }
    }

    /**
     * Expands all groups.
     */
    private void expandGroups() {
        // Reads the group count from the list's adapter on each pass; with no groups the loop does
        // nothing.
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    /**
     * Returns the distinct exam days as dd.MM.yyyy strings, newest first; three exams on one day
     * give one entry, and an empty table gives an empty list.
     */
    private ArrayList<String> getDate() {
        String query;
        // LinkedHashSet drops repeated days but keeps the descending order that the query returns.
        LinkedHashSet<String> dates = new LinkedHashSet<>();
        query = "select CreatedDate from UrineDialysisDO where PatientId = " +
                userItem.getIdServera() +
                " ORDER BY CreatedDate DESC";
        Cursor result = Cache.openDatabase().rawQuery(query, null);

        // moveToFirst is false when there are no rows, so the loop is skipped and the cursor is
        // still closed below.
        if (result.moveToFirst()) {
            do {
                dates.add(DateTimeUtils.convertToCustomFormat(
                        // Date from db are in GMT time zone.
                        new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))),
                        "dd.MM.yyyy"));
            }
            while (result.moveToNext());
        }
        result.close();
        return new ArrayList<>(dates);
    }

    /**
     * Creates new GroupUrineDialysisDOs.
     *
     * @param date date as String in the format dd.MM.yyyy.
     * @return new GroupUrineDialysisDOs.
     */
    private GroupUrineDialysisDOs createNewGroupUrineDialysisDOs(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * (-1);
        // The same as headDateLocal, but with timezone offset from GMT,
        // truncated to whole seconds.
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        // Add 1 day, less 1 millisecond, to simplify the query.
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);
        // Loads the current patient's exams in that range, newest first; the group keeps the date
        // string as its head.
        List<UrineDialysisDO> UrineDialysisDOs = new Select().from(UrineDialysisDO.class)
                .where("(PatientId = " +
                        userItem.getIdServera() + ")and CreatedDate" +
                        " <= " + maxDate.getTime() +
                        " and CreatedDate >= ?", minDate.getTime())
                .orderBy("CreatedDate DESC")
                .execute();

        return new GroupUrineDialysisDOs(UrineDialysisDOs, date);
    }

    /**
     * Shows/hides the no data layout.
     *
     * @param show show or hide.
     */
    private void showNoData(boolean show) {
        if (show) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {
        // calendarMin starts at the current time and is moved back by the chosen number of days;
        // position 3, for example, moves it back 28 days.
        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;

        // An unlisted position leaves 0 days, so calendarMin stays at the current time and only
        // days that start later pass the filter.
        switch (position) {
            case 0:
                lastDaysToCount = 7;
                break;
            case 1:
                lastDaysToCount = 14;
                break;
            case 2:
                lastDaysToCount = 21;
                break;
            case 3:
                lastDaysToCount = 28;
                break;
            case 4:
                lastDaysToCount = 60;
                break;
            case 5:
                lastDaysToCount = 90;
                break;
            case 6:
                lastDaysToCount = 2000;
                break;
        }
        calendarMin.add(Calendar.DATE, -lastDaysToCount);
        // Each selection starts a new load with the updated cutoff.
        showUrineDialysisExams();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the interface, so later calls to
        // startDownloadData need no type check.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        // After this, neither bus handler runs and no further downloads are requested.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message Bus used in order to be able, from various places,
     * synchronize/download data from the cloud database and update UI accordingly.
     *
     * @param apiEvents event that triggers something at a specified time in the program.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case EmergencyMode:
            case UrineDialysis:
                // Only a PENDING task is started, because an AsyncTask can run only once; events
                // for a running or finished task do nothing until showUrineDialysisExams creates a
                // new one.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * Message Bus used in order to be able to check, from various places,
     * for the Internet connection.
     *
     * @param event NetworkEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        if (event.isInternetConnected()) {
            // Retries only when nothing is shown and nothing is loading, so a reconnect does not
            // stack loads or reload a filled list.
            if (items.size() == 0) {
                if (!isLoad) {
                    showUrineDialysisExams();
                }
            }
        }
    }

    /**
     * Sets refresh layout visibility.
     *
     * @param value visibility.
     */
    private void setRefreshStatus(boolean value) {
        refreshStarted = value;
        if (value) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickEdit(UrineDialysisDO UrineDialysisDO) {
        FragmentManager fm = getFragmentManager();
        // Shows the chosen exam in a ViewUrineDialysisExam dialog through this fragment's
        // FragmentManager.
        ViewUrineDialysisExam dialogFragment = ViewUrineDialysisExam.newInstance(UrineDialysisDO);
        dialogFragment.show(fm, "tag");
    }

    @Override
    public void onClickDelete(UrineDialysisDO UrineDialysisDO) {
    }
}
