/*
 * Shows a patient's sugar-level readings as an expandable list grouped by calendar day and limited
 * by a days-back spinner. Choosing a spinner item sets the cutoff time and calls
 * showSugarLevelExams. That method prepares a background task and asks the host activity to
 * download SugarLevelDO data, and the task runs only when a SugarLevel or EmergencyMode ApiEvents
 * message arrives on the event bus. In the background it reads the distinct days from the local
 * database and builds one group per day newer than the cutoff. On the main thread it swaps these
 * into the adapter's list, expands them and updates the empty-state view and the parent's
 * spinners, trends and progress.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.SugarLevelDO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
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
 * Serves as the adapter's click listener. The parent fragment is cast both to DataGovernor and to
 * FragmentExamSugarLevelParent.
 */
public class FragmentExamSugarLevelChild3List extends AFragmentNoDrawerMain implements ITitledFragment, SugarLevelSpecialAdapter.OnClickSugarLevelSpecialAdapter {

    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;

    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    /**
     * This same list object is passed to the adapter in onCreateView, so reloads refill it in
     * place instead of assigning a new list.
     */
    List<GroupSugarLevelDOs> items = new ArrayList<>();
    SugarLevelSpecialAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; showSugarLevelExams skips the download request
     * while it is null.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    public boolean refreshStarted = false;

    public static FragmentExamSugarLevelChild3List newInstance() {
        FragmentExamSugarLevelChild3List fragment = new FragmentExamSugarLevelChild3List();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, rootView);

        layout_not_data = ButterKnife.findById(rootView, R.id.layout_not_data);
        // userItem, layout_not_data, calendarMin and asyncTaskSynchronize are not declared here
        // and come from AFragmentNoDrawerMain.
        adapter = new SugarLevelSpecialAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        adapter1.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(adapter1);

        return rootView;
    }

    /**
     * True only from the task's onPreExecute to its onPostExecute. It stays false while the
     * download is awaited, and the network handler checks it.
     */
    boolean isLoad = false;

    public void showSugarLevelExams() {
        // Created here but not executed; onApiEvents starts it. Each call replaces the previous
        // task with a fresh PENDING one.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // Groups collect here off the main thread and reach items only in onPostExecute, so
            // the adapter's list never changes from the background thread.
            private final List<GroupSugarLevelDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if (userItem != null) {

                    // Distinct days as dd.MM.yyyy strings, newest first.
                    List<String> headDate = new ArrayList<String>(getDate());

                    for (String element : headDate) {

                        Date headDateLocal = DateTimeUtils.convertToDate(element, "dd.MM.yyyy");
                        // The parsed day is shifted by the negated hour offset and cut to whole
                        // seconds; if the parsed time were 00:00 and the offset 2, minDate would
                        // be 22:00 the day before. createNewGroupSugarLevelDOs repeats this
                        // calculation, so the two must change together.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        // A day is kept only if its start is strictly after calendarMin, which the
                        // spinner handler sets before the task runs.
                        if (calendarMin.getTime().before(minDate)) {
                            GroupSugarLevelDOs groupSugarLevelDOs = createNewGroupSugarLevelDOs(element);
                            itemsHelper.add(groupSugarLevelDOs);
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

                // The adapter is notified before expandGroups, which reads the group count from
                // the adapter.
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();

                expandGroups();
                // Because the flag is reset here, showHideProgress below always receives false.
                setRefreshStatus(false);
                isLoad = false;
                // The empty-state layout also shows when userItem was null and no groups were
                // built.
                if (!items.isEmpty())
                    showNoData(false);
                else
                    showNoData(true);
                DataGovernor dataGovernor = (DataGovernor) FragmentExamSugarLevelChild3List.this.getParentFragment();
                if (dataGovernor != null) {
                    dataGovernor.updateSpinnersVisibility(items.size());
                    dataGovernor.updateTrends();
                    dataGovernor.showHideProgress(refreshStarted);
                }

            }
        };
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.SugarLevelDO);
        }
    }

    private void expandGroups() {
        // Expands every group, so each day's readings are visible after a reload.
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    // Pobieranie grup
    private ArrayList<String> getDate() {
        // The LinkedHashSet drops repeated days and keeps the query's newest-first order: two
        // readings on one day and one on the day before yield two strings, the later day first.
        HashSet<String> dateSet = new LinkedHashSet<String>();
        // CreatedDate holds epoch milliseconds, read with getLong below. userItem must be non-null
        // here, which doInBackground checks.
        String query = "select " + "CreatedDate"
                + " from " + "SugarLevelDO"
                + " where " + "PatientId" + " = " + userItem.getIdServera()
                + " ORDER BY " + "CreatedDate" + " DESC";
        Cursor cursor = Cache.openDatabase().rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String s = DateTimeUtils.convertToCustomFormat(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy");

                dateSet.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return new ArrayList<String>(dateSet);
    }

    private GroupSugarLevelDOs createNewGroupSugarLevelDOs(String element) {
        // maxDate is one day after minDate minus one millisecond, so a minDate of 22:00:00.000
        // gives a window up to 21:59:59.999 the next day, with both ends inclusive.
        Date headDateLocal = DateTimeUtils.convertToDate(element, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);
        List<SugarLevelDO> sugarLevelDOs = new Select().from(SugarLevelDO.class)
                .where("(PatientId = " + userItem.getIdServera()
                                + ")" + "and " + "CreatedDate" + " <= " + maxDate.getTime()
                                + " and " + "CreatedDate" + " >= ?"
                        , minDate.getTime())
                .orderBy("CreatedDate DESC").execute();

        return new GroupSugarLevelDOs(sugarLevelDOs, element);
    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int spinnerPosition) {
        // Recomputed from the current time on each selection.
        calendarMin = Calendar.getInstance();       // dzisiejsza data

        // Positions 0 to 6 map to 7, 14, 21, 28, 60, 90 and 2000 days. Any other position leaves
        // 0, which puts the cutoff at the current moment.
        int lastDaysToCount = 0;
        switch (spinnerPosition) {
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
        // For example, position 1 sets calendarMin to the same time of day 14 days earlier.
        calendarMin.add(Calendar.DATE, -lastDaysToCount);       // oblicz minimalna liczbe dni
        showSugarLevelExams();
    }

    @Override
    public void onClickEdit(SugarLevelDO sugarLevelDO) {
        FragmentManager fm = getChildFragmentManager();
        ViewSugarExam.newInstance(sugarLevelDO, convertUnits()).show(fm, "TAG");
    }

    @Override
    public void onClickDelete(SugarLevelDO sugarLevelDO) {
        // Removes the reading from the local database, then requests a fresh download and rebuild
        // of the groups.
        sugarLevelDO.delete();
        showSugarLevelExams();
    }

    @Override
    public boolean convertUnits() {
        FragmentExamSugarLevelParent fragmentExamSugarLevelParent = (FragmentExamSugarLevelParent) getParentFragment();
        // Returns false when there is no parent fragment.
        return fragmentExamSugarLevelParent != null ? fragmentExamSugarLevelParent.shouldConvertToMmol() : false;
    }

    private void showNoData(boolean isNoData) {
        if (isNoData)
            layout_not_data.setVisibility(View.VISIBLE);
        else
            layout_not_data.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement ITaskFragmentInterfaces fails with a
        // RuntimeException naming it.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        //What type of api event?
        switch (apiEvents.apiType) {
            case EmergencyMode:
            case SugarLevel:
                // Only a PENDING task is started, so repeated events do not run one task twice. It
                // runs on the thread pool executor.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;

            case SugarLevelPut:
                // Only redraws the existing rows; the groups are not rebuilt for this event.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        // When connectivity returns and nothing is listed yet, a reload starts unless a task is
        // executing.
        if (networkEvent.isInternetConnected()) {
            if(items.size() == 0)
            {
                if(!isLoad)
                    showSugarLevelExams();
            }
        }
    }


    private void setRefreshStatus(boolean refreshStarted) {
        this.refreshStarted = refreshStarted;
        if (refreshStarted) refreshLayout.setVisibility(View.VISIBLE);
        else refreshLayout.setVisibility(View.GONE);
    }

}
