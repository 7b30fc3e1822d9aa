/*
 * Shows a patient's morphology, urine and cholesterol exams as an expandable list grouped by day,
 * limited to the period picked in a days spinner. Picking a period sets calendarMin and calls
 * showLaboratoryExams. That method prepares a background task, shows the refresh bar and asks the
 * host activity to start a laboratory download. The task runs only when an ApiEvents for emergency
 * mode or laboratory exams arrives. It builds one group per day from the local database; back on
 * the main thread the groups replace items, are expanded, and the parent pager fragment is told to
 * refresh its other page.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.example.Models.CholesterolDO;
import com.example.Models.ExamDO;
import com.example.Models.MorphologyDO;
import com.example.Models.UrineDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
import pl.valradex.medappekg.fragment.exam.laboratory.cholesterol.ViewCholesterolExam;
import pl.valradex.medappekg.fragment.exam.laboratory.morphology.ViewMorphologyExam;
import pl.valradex.medappekg.fragment.exam.laboratory.urine.ViewUrineExam;

/**
 * Also serves as the adapter's click listener, so tapping an exam row reaches onClickEdit.
 */
public class FragExamLaboratoryChild2List extends AFragmentNoDrawerMain implements ITitledFragment, LaboratoryAdapter.OnClickLaboratoryExam {

    public static FragExamLaboratoryChild2List newInstance() {
        return new FragExamLaboratoryChild2List();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach, so the @Subscribe methods get events from
        // creation until detach; an ApiEvents is what starts a prepared load.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;


    LaboratoryAdapter adapter;
    /**
     * Mirrors the refresh bar's visibility and changes only through setRefreshStatus, so it is
     * already false when onPostExecute passes it to the parent.
     */
    public boolean refreshStarted = false;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_exam_body_mass_child2list, container, false);
        ButterKnife.bind(this, view);
        layout_not_data = ButterKnife.findById(view, R.id.layout_not_data);

        // Spinner positions are turned into day counts by the switch in
        // onSpinnerFilterByDaysItemSelect, so the order of list_lastdays_array must match that
        // switch.
        ArrayAdapter<CharSequence> daysAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        daysAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(daysAdapter);

        // The adapter is given the items list object itself; each load clears and refills that
        // same list and then calls notifyDataSetChanged instead of assigning a new list.
        adapter = new LaboratoryAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);

        return view;
    }

    /**
     * items is what the adapter shows; each task fills its own list off the main thread, copied
     * into items only in onPostExecute.
     */
    List<GroupLaboratoryExams> items = new ArrayList<>();
    /**
     * True from onPreExecute until onPostExecute; the network handler checks it so a reconnect
     * does not start a second load while one is running.
     */
    boolean isLoad = false;

    /**
     * Only prepares the task and requests the download; onApiEvents starts the task later, and
     * calling this again replaces a prepared task that has not run yet.
     */
    public void showLaboratoryExams() {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            private final List<GroupLaboratoryExams> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
            }

            @Override
            protected Void doInBackground(Void... params) {
                // With no user nothing is loaded, so onPostExecute empties the list and shows the
                // no-data layout.
                if (userItem != null) {
                    List<String> headDate = new ArrayList<>(getDate());

                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // Shifts the parsed day by the negated hour offset, as
                        // createNewGroupLaboratoryExams does, so the cutoff test uses the same day
                        // start as the group's query.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        // A day is kept only when its start lies after the cutoff: with 7 days
                        // picked at 15:00 and the offset ignored, a day starting at 00:00 seven
                        // days ago is before the cutoff and is left out.
                        if (calendarMin.getTime().before(minDate)) {
                            loaded.add(createNewGroupLaboratoryExams(s));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The list is replaced in place on the main thread, so the adapter never sees it
                // change while the task runs.
                if (!items.isEmpty()) {
                    items.clear();
                }
                items.addAll(loaded);
                adapter.notifyDataSetChanged();

                // Runs after notifyDataSetChanged so the group count already reflects the new
                // days.
                expandGroups();
                // Clears refreshStarted before it is passed to showHideProgress below, so the
                // parent's first page also drops its progress state.
                setRefreshStatus(false);
                isLoad = false;
                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                // The parent must implement DataGovernor; FragExamLaboratoryParent does, and uses
                // updateTrends to refresh its first page after each list load.
                if (getParentFragment() == null) return;
                ((DataGovernor) getParentFragment()).updateTrends();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
            }
        };
        // The refresh bar appears before any data arrives and is hidden only in onPostExecute.
        setRefreshStatus(true);
        // Null after onDetach, when the event bus is also unregistered, so in that case the
        // prepared task stays pending.
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.LaboratoryExam);
        }
    }

    private void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    // Distinct days (dd.MM.yyyy) of all laboratory exams of the patient, newest first
    private ArrayList<String> getDate() {
        // Keyed by exact timestamp, so the same instant found in two tables counts once; merging
        // into days happens further down.
        HashSet<Date> datesSet = new LinkedHashSet<>();
        List<Date> datesList = new ArrayList();
        HashSet<String> id = new LinkedHashSet<>();
        String query = "select CreatedDate from MorphologyDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        SQLiteDatabase sqLiteDatabase = Cache.openDatabase();
        Cursor result = sqLiteDatabase.rawQuery(query, null);
        // moveToFirst is false on an empty result, which skips the loop.
        if (result.moveToFirst()) {
            do {
                datesSet.add(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))));
            } while (result.moveToNext());
        }
        result.close();


        query = "select CreatedDate from UrineDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                datesSet.add(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))));
            } while (result.moveToNext());
        }
        result.close();

        query = "select CreatedDate from CholesterolDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                datesSet.add(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))));
            } while (result.moveToNext());
        }
        result.close();

        datesList.addAll(datesSet);

        // The merged timestamps must be sorted again because each query orders only its own table.
        Collections.sort(datesList, new Comparator<Date>() {
            @Override
            public int compare(Date o1, Date o2) {
                return o2.compareTo(o1);
            }
        });

        // Formatting to days in a LinkedHashSet collapses several exams on one day into one entry
        // and keeps the newest-first order; exams at 09:00 and 18:00 on the same day give one
        // string.
        for (Date date : datesList) {
            id.add(DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy"));
        }
        return new ArrayList<>(id);
    }

    private GroupLaboratoryExams createNewGroupLaboratoryExams(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        // The window runs from minDate to one millisecond before the next day's start: with offset
        // 2 and a day parsed as 00:00, that is 22:00:00.000 of the previous day to 21:59:59.999 of
        // that day.
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);

        // The three queries use the same inclusive window and patient id, one per exam table.
        List<MorphologyDO> morphologyDOs = new Select().from(MorphologyDO.class)
                .where("(PatientId = " + userItem.getIdServera() + ")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();
        List<UrineDO> urineDOs = new Select().from(UrineDO.class)
                .where("(PatientId = " + userItem.getIdServera() + ")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();
        List<CholesterolDO> cholesterolDOs = new Select().from(CholesterolDO.class)
                .where("(PatientId = " + userItem.getIdServera() + ")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();

        List<Serializable> exams = new ArrayList<>();
        exams.addAll(morphologyDOs);
        exams.addAll(urineDOs);
        exams.addAll(cholesterolDOs);
        // Merging breaks the per-table order, so the combined list is sorted again, newest first;
        // the cast needs every element to be an ExamDO and throws ClassCastException otherwise.
        Collections.sort(exams, new Comparator<Serializable>() {
            @Override
            public int compare(Serializable o1, Serializable o2) {
                return ((ExamDO) o2).getCreatedDate().compareTo(((ExamDO) o1).getCreatedDate());
            }
        });

        return new GroupLaboratoryExams(exams, date);
    }


    private void showNoData(boolean show) {
        if (show) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {
        // Starts from the current moment, so the cutoff keeps the time of day; position 1 at 15:00
        // gives 15:00 fourteen days ago.
        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;

        // Positions 0 to 6 give 7, 14, 21, 28, 60, 90 or 2000 days; any other position leaves 0,
        // so the cutoff is now and only days starting later pass.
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
        // A negative DAY_OF_MONTH amount rolls back across months and years, so 90 days before 5
        // March reaches 5 December of the previous year.
        calendarMin.add(Calendar.DAY_OF_MONTH, -lastDaysToCount);
        showLaboratoryExams();
    }

    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showLaboratoryExams needs the host to request downloads, so any host not implementing
        // ITaskFragmentInterfaces makes attaching fail.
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
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case EmergencyMode:
                // Only a PENDING task is started, since an AsyncTask cannot run twice; repeated
                // events are ignored until showLaboratoryExams prepares a new one. The thread pool
                // lets it run beside other AsyncTasks instead of queuing on the serial executor.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case LaboratoryExams:
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Reloads after connectivity returns only when nothing is shown and no load is running.
        if (event.isInternetConnected() && items.size() == 0 && !isLoad) {
            showLaboratoryExams();
        }
    }

    private void setRefreshStatus(boolean value) {
        refreshStarted = value;
        if (value) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickEdit(Serializable examDO) {
        FragmentManager fm = getFragmentManager();
        DialogFragment df = null;
        if (fm != null) {
            if (examDO instanceof MorphologyDO)
                df = ViewMorphologyExam.newInstance((MorphologyDO) examDO);
            else if (examDO instanceof UrineDO)
                df = ViewUrineExam.newInstance((UrineDO) examDO);
            else if (examDO instanceof CholesterolDO)
                df = ViewCholesterolExam.newInstance((CholesterolDO) examDO);

            df.show(fm, "tag");
        }
    }

    @Override
    public void onClickDelete(Serializable examDO) {

    }
}
