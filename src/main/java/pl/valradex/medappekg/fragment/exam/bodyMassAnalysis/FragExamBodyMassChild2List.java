/*
 * Lists the patient's body mass exams grouped by calendar day, limited to a day range picked in a
 * spinner. A spinner selection sets calendarMin and calls showBodyMassExams, which builds an
 * AsyncTask without starting it, shows the refresh layout and asks the host to download data. The
 * task runs only when an ApiEvents of type BodyMassAnalysis or EmergencyMode arrives while it is
 * still pending. In the background it gathers distinct days newest first, keeps those after
 * calendarMin and loads each day's records. onPostExecute copies them into items, which the
 * adapter shares, then expands the groups and notifies the parent DataGovernor.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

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
import com.example.Models.BodyMassAnalysisDO;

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

public class FragExamBodyMassChild2List extends AFragmentNoDrawerMain implements ITitledFragment, BodyMassAdapter.OnClickBodyMassAdapter {
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;
    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    /**
     * True while the refresh layout is shown; the value is passed on to the parent's
     * showHideProgress after a load.
     */
    public boolean refreshStarted = false;
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<GroupBodyMassDOs> items = new ArrayList<>();
    List<GroupBodyMassDOs> itemsHelper = new ArrayList<>();
    BodyMassAdapter adapter;

    /**
     * True from onPreExecute to onPostExecute; it stops a NetworkEvent from starting a second load
     * while one is running.
     */
    boolean isLoad=false;

    public static FragExamBodyMassChild2List newInstance() {
        FragExamBodyMassChild2List fragment = new FragExamBodyMassChild2List();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered here and unregistered in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleStringRes() {
        return (R.string.list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_body_mass_child2list, container, false);

        ButterKnife.bind(this, view);

        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
        // The spinner entries come from list_lastdays_array; their order must match the position
        // switch in onSpinnerFilterByDaysItemSelect.
        ArrayAdapter<CharSequence> arrayAdapter1 = ArrayAdapter.createFromResource(getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter1.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter1);

        // The adapter receives items and this fragment as its edit/delete callback.
        adapter = new BodyMassAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);

        return view;
    }

    public void showBodyMassExams() {
        // The task is only stored here. onApiEvents executes it, and an AsyncTask can be executed
        // only once, so every new load builds a new task.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // This list shadows the field of the same name. Results are built on the background
            // thread and only copied into items on the UI thread, so the adapter never sees a
            // half-filled list.
            private final List<GroupBodyMassDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad=true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (userItem != null) {
                    List<String> headDate = new ArrayList<>(getDate());
                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // Shifts the local midnight of the day by the negated hour offset for that
                        // date. For example, an offset of 2 turns day D 00:00 into D-1 22:00.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

                        // A day is kept only if its shifted start lies after calendarMin, so days
                        // older than the selected range are dropped.
                        if (calendarMin.getTime().before(minDate)) {
                            itemsHelper.add(createNewGroupBodyContentDOs(s));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!items.isEmpty()) items.clear();
                items.addAll(itemsHelper);

                adapter.notifyDataSetChanged();
                // Groups are expanded after notifyDataSetChanged so the loop sees the new group
                // count.
                expandGroups();
                setRefreshStatus(false);
                isLoad=false;

                if (!items.isEmpty())
                    showNoData(false);
                else
                    showNoData(true);

                // Without a parent fragment the list still updates, but trends and progress are
                // not refreshed; otherwise the parent must be a DataGovernor.
                if (getParentFragment() == null) return;
                (((DataGovernor) getParentFragment())).updateTrends();
                (((DataGovernor) getParentFragment())).showHideProgress(refreshStarted);
            }

        };

        // The refresh layout stays visible until onPostExecute hides it, which only happens once
        // an API event has started the task.
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.BodyMassAnalysisDO);
    }

    private void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    /**
     * Because LinkedHashSet keeps first-seen order, days stay newest first and records on the same
     * day collapse into one string. For example, three records with two on one day yield two
     * dates.
     */
    private ArrayList<String> getDate() {
        HashSet<String> listDate = new LinkedHashSet<>();

        String query = "select CreatedDate from BodyMassAnalysisDO where PatientId = "
                + userItem.getIdServera() + " ORDER BY CreatedDate DESC";

        Cursor res = Cache.openDatabase().rawQuery(query, null);
        if (res.moveToFirst())
            do {
                listDate.add(DateTimeUtils.convertToCustomFormat(new Date(res.getLong(res.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
            } while (res.moveToNext());
        res.close();
        return new ArrayList<>(listDate);
    }

    private GroupBodyMassDOs createNewGroupBodyContentDOs(String pHeadDate) {
        Date headDateLocal = DateTimeUtils.convertToDate(pHeadDate, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        // Upper bound is one day after minDate minus 1 ms, so both bounds in the query are
        // inclusive and a record exactly at the next midnight belongs to the next group.
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);

        // The patient id is written into the clause, while minDate is passed as the bound argument
        // for the "?".
        List<BodyMassAnalysisDO> listBodyMass = new Select().from(BodyMassAnalysisDO.class).where("(PatientId = " + userItem.getIdServera() + ")"
                + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();

        return new GroupBodyMassDOs(listBodyMass, pHeadDate);
    }

    private void showNoData(boolean flag) {
        if (flag)
            layout_not_data.setVisibility(View.VISIBLE);
        else
            layout_not_data.setVisibility(View.GONE);
    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {
        // The calendar is reset to now before the range is subtracted, so the range always counts
        // back from the moment of selection.
        calendarMin = Calendar.getInstance();
        int days = 0;
        switch (position) {
            case 0:
                days = 7;
                break;
            case 1:
                days = 14;
                break;
            case 2:
                days = 21;
                break;
            case 3:
                days = 28;
                break;
            case 4:
                days = 60;
                break;
            case 5:
                days = 90;
                break;
            case 6:
                // 2000 days is about five and a half years, which works as the widest range.
                days = 2000;
                break;
            // An unknown position leaves days at 0. calendarMin is then now, and since every day's
            // start is earlier than now, no past day passes the filter.
            default:
                break;
        }

        calendarMin.add(Calendar.DAY_OF_MONTH, -days);
        showBodyMassExams();
    }

    // Lifecycle Methods.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ITaskFragmentInterfaces; attaching to any other context
        // fails immediately.
        if (!(context instanceof ITaskFragmentInterfaces)) {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
        this.iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents pEvent) {
        switch (pEvent.apiType) {

            case EmergencyMode:
            case BodyMassAnalysis:
                // Only a task still PENDING is executed, so further events while a load runs or
                // after it finishes start nothing.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Reloads when the connection returns, but only if the list is empty and no load is in
        // progress.
        if (event.isInternetConnected() && items.size() == 0 && !isLoad)
            showBodyMassExams();
    }

    private void setRefreshStatus(boolean Pstatus) {
        // The flag is stored as well as shown, because onPostExecute reports it to the parent.
        refreshStarted = Pstatus;
        if (Pstatus)
            refreshLayout.setVisibility(View.VISIBLE);
        else
            refreshLayout.setVisibility(View.GONE);
    }

    /*adapter*/
    @Override
    public void onClickDelete(BodyMassAnalysisDO item) {

    }

    /**
     * Editing opens the read-only exam view as a dialog through the fragment manager rather than
     * replacing this fragment.
     */
    @Override
    public void onClickEdit(BodyMassAnalysisDO item) {
        final FragmentManager fm = getFragmentManager();
        ViewBodyMassAnalysisExam.newInstance(item).show(fm, "tag");

    }

}
