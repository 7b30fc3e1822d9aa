/*
 * Shows a patient's temperature readings as an expandable list grouped by calendar day, limited to
 * a look-back window chosen in a spinner. Picking a spinner entry sets calendarMin and calls
 * showTemperatureExams, which builds a new AsyncTask, shows the refresh overlay and asks the host
 * activity to download TemperatureDO data. The task is started from onApiEvents when a Temperature
 * or EmergencyMode event arrives. Its background pass reads the distinct days and loads each day's
 * rows. The main thread then swaps the result into items, expands the groups, toggles the no-data
 * and refresh views and reports to the parent DataGovernor.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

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
import com.example.Models.TemperatureDO;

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
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentExamTemperatureChild3List extends AFragmentNoDrawerMain implements ITitledFragment, TemperatureSpecialAdapter.OnClickTemperatureSpecialAdapter {
    /**
     * Bundle key under which newInstance stores the EUnit that onCreate reads back.
     */
    private static final String UNIT = "unit";
    /**
     * Holds the same items list instance, so refilling items and calling notifyDataSetChanged is
     * enough to redraw the list.
     */
    TemperatureSpecialAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; null means no download request is sent.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * Display unit, passed to both the list adapter and the edit dialog.
     */
    EUnit myUnit;

    public static FragmentExamTemperatureChild3List newInstance(EUnit unit){
        FragmentExamTemperatureChild3List f = new FragmentExamTemperatureChild3List();

        // Keeping the unit in the arguments Bundle lets the framework restore it when it recreates
        // the fragment.
        Bundle b = new Bundle();
        b.putSerializable(UNIT,unit);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDetach.
        EventBus.getDefault().register(this);
        // Requires creation through newInstance, because without arguments getArguments returns
        // null.
        myUnit = (EUnit) getArguments().get(UNIT);
    }

    @BindView(R.id.list) AnimatedExpandableListView animatedList;
    /**
     * Rows shown by the adapter; they are replaced only on the main thread, in onPostExecute.
     */
    List<GroupTemperatureDOs> items = new ArrayList<>();
    List<GroupTemperatureDOs> itemsHelper = new ArrayList<>();
    @BindView(R.id.spinner_filter_days) Spinner spinnerFilterList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reuses the blood pressure list layout, which must contain the list, spinner_filter_days,
        // synchronizeLayout and layout_not_data ids.
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, view);

        layout_not_data = ButterKnife.findById(view,R.id.layout_not_data);

        adapter = new TemperatureSpecialAdapter(getContext(), userItem, items, this,myUnit);
        animatedList.setAdapter(adapter);
        animatedList.setDivider(null);

        //Spinner

        ArrayAdapter<CharSequence> arrayAdapter1 = ArrayAdapter.createFromResource(getContext(),
                R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter1.setDropDownViewResource(R.layout.drop_down_spinner_list);
        // Once laid out, the spinner reports its initial selection, position 0, which runs
        // onSpinnerFilterByDaysItemSelect and so performs the first seven-day load.
        spinnerFilterList.setAdapter(arrayAdapter1);

        return view;
    }

    /**
     * Each call replaces asyncTaskSynchronize with a fresh task, because an AsyncTask can run only
     * once, and leaves it pending until onApiEvents starts it.
     */
    public void showTemperatureExams() {
        //Przygotowuje zadanie, które dzieli wszystkie pomiary temperatury na listy pogrupowane po dacie
        //Potem nałóż refresh na ekran
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            private final List<GroupTemperatureDOs> taskItems = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // While true, onEventMainThread will not start another reload.
                isLoad = true;
                // Runs on the main thread before the background pass, so taskItems is empty
                // before it is filled again.
                taskItems.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if(userItem != null) {
                    // Days arrive newest first from getDate, so the groups keep that order.
                    List<String> headDate = new ArrayList<>(getDate());

                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // The hour offset is negated, so a returned offset of 2 moves the day's
                        // start two hours earlier.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

                        // Keeps a day only if its start is later than calendarMin; with the 7-day
                        // filter, a day starting eight days ago is skipped.
                        if (calendarMin.getTime().before(minDate)) {
                            taskItems.add(createNewGroupTemperatureDOs(s));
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

                // taskItems is copied into items on the main thread, so the adapter never sees
                // the list while it is only half built.
                items.addAll(taskItems);
                adapter.notifyDataSetChanged();
                // Called after notifyDataSetChanged so that the group count it loops over is
                // already the new one.
                expandGroups();

                //Remove refresh
                setRefreshStatus(false);
                isLoad = false;

                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }

                // Stops here when there is no parent; otherwise the parent must be a DataGovernor.
                // refreshStarted is already false at this point because setRefreshStatus(false)
                // ran above.
                if (getParentFragment() == null) return;
                ((DataGovernor) getParentFragment()).updateSpinnersVisibility(items.size());
                ((DataGovernor) getParentFragment()).updateTrends();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
            }
        };

        //Set refresh on screen
        setRefreshStatus(true);

        if(iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.TemperatureDO);
        }
    }

    private void expandGroups(){
        for(int i = 0; i < animatedList.getExpandableListAdapter().getGroupCount(); i++)
            animatedList.expandGroup(i);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    /**
     * Reads the patient's CreatedDate millisecond values newest first and formats each as
     * dd.MM.yyyy. The LinkedHashSet drops repeats but keeps first-seen order: two readings on one
     * day and one on the day before give two strings, later day first. An empty cursor gives an
     * empty list.
     */
    private ArrayList<String> getDate(){
        HashSet<String> tempHash = new LinkedHashSet<>();

        String query = "select CreatedDate from TemperatureDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        Cursor result = Cache.openDatabase().rawQuery(query, null);

        if (result.moveToFirst()) {
            do {
                tempHash.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
            } while (result.moveToNext());
        }
        result.close();

        return new ArrayList<>(tempHash);
    }

    /**
     * Uses the same start-of-day shift as doInBackground. The end is start plus one day minus 1
     * ms, so the inclusive range covers one day and does not touch the next day's start. The rows
     * are newest first and labelled with the given date string.
     */
    private GroupTemperatureDOs createNewGroupTemperatureDOs(String date){
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate,1),-1);


        List<TemperatureDO> temperatureDOs = new Select()
                .from(TemperatureDO.class)
                .where("(PatientId = "+userItem.getIdServera()+")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime())
                .orderBy("CreatedDate DESC")
                .execute();

        return new GroupTemperatureDOs(temperatureDOs, date);
    }

    /**
     * Positions 0 to 6 map to 7, 14, 21, 28, 60, 90 and 2000 days. Any other position leaves 0,
     * which puts calendarMin at the current moment.
     */
    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {

        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;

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

        // Counts back from the current time, not from midnight: position 1 gives a window start
        // exactly 14 days before now.
        calendarMin.add(Calendar.DATE, - lastDaysToCount);
        showTemperatureExams();
    }

    /**
     * Mirrors the refresh overlay's visibility and is passed to the parent's showHideProgress.
     */
    public boolean refreshStarted = false;

    @Override
    public void onClickEdit(TemperatureDO temperatureDO) {
        FragmentManager fm = getFragmentManager();
        // Opens the edit dialog for the tapped record in the current unit.
        ViewTemperatureExam.newInstance(temperatureDO,myUnit).show(fm, "TAG");
    }

    @Override
    public void onClickDelete(TemperatureDO temperatureDO) {
        // The row is deleted at once, but the list only reloads when the task prepared by
        // showTemperatureExams is started by the next matching ApiEvent.
        temperatureDO.delete();
        showTemperatureExams();
    }

    @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;

    /**
     * Shows the empty-state layout when show is true and removes it from layout otherwise.
     */
    private void showNoData(boolean show) {
        if (show) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity cannot accept download requests.
        if(!(context instanceof ITaskFragmentInterfaces)){
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
        iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    boolean isLoad = false;

    /**
     * Handled on the main thread. The task runs only while still PENDING, so a running or finished
     * task is never executed again. THREAD_POOL_EXECUTOR lets it run beside other AsyncTasks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType){
            case EmergencyMode:
            case Temperature:
                if(asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Reloads when connectivity returns, but only if the list is empty and no load is in
        // progress.
        if (event.isInternetConnected() && items.size() == 0 && !isLoad) {
            showTemperatureExams();
        }
    }

    /**
     * Updates refreshStarted together with the overlay, so the flag always matches what is shown.
     */
    private void setRefreshStatus(boolean value){
        refreshStarted = value;

        if(value)
            refreshLayout.setVisibility(View.VISIBLE);
        else
            refreshLayout.setVisibility(View.GONE);
    }
}
