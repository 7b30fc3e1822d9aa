/*
 * Lists the current user's pulse oximetry records grouped by day, limited to the last N days
 * chosen in the filter spinner. Each reload through showPulseOximetryExams builds a new AsyncTask
 * into the inherited asyncTaskSynchronize and asks the host activity to download data. The task
 * runs only when an EmergencyMode or PulseOximetry ApiEvents arrives while it is still pending. In
 * the background it reads the distinct record days from the database, keeps those starting after
 * calendarMin and loads each day's records. On the main thread it then swaps them into items,
 * refreshes the adapter and the no-data view, and reports to the parent DataGovernor.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.PulseOximetryDO;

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

public class FragmentExamPulseOximetryChild3List extends AFragmentNoDrawerMain implements ITitledFragment, PulseOximetrySpecialAdapter.OnClickPulseOximetrySpecialAdapter
{

    @BindView(R.id.list)
    AnimatedExpandableListView            animated_list;
    @BindView(R.id.spinner_filter_days)
    Spinner                               spinnerFilterList;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout                        refreshLayout;
    PulseOximetrySpecialAdapter           adapter;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; while it is null,
     * showPulseOximetryExams requests no download.
     */
    public ITaskFragmentInterfaces        iTaskFragmentInterfaces;
    /**
     * Given to the adapter in onCreateView and only changed in place with clear and addAll, never
     * reassigned.
     */
    List<GroupPulseOximetryDOs>           items         = new ArrayList<>();
    /**
     * Each task fills its own helper list on the background thread and copies it into items when it
     * finishes, so the adapter never sees a half-built list.
     */
    List<GroupPulseOximetryDOs>           itemsHelper   = new ArrayList<>();
    /**
     * Mirrors whether the synchronize layout is shown and is written only through
     * setRefreshStatus.
     */
    public boolean                        refreshStarted = false;
    /**
     * True from onPreExecute to onPostExecute of a load, so a network event does not start another
     * reload meanwhile.
     */
    boolean                               isLoad        = false;

    public static FragmentExamPulseOximetryChild3List newInstance()
    {
        return new FragmentExamPulseOximetryChild3List();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDetach.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, view);

        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        // The adapter receives the same items list that onPostExecute refills, plus this fragment
        // for edit and delete clicks.
        adapter = new PulseOximetrySpecialAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);

        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        filterAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        // Setting the adapter makes Android report the initial selection, so
        // onSpinnerFilterByDaysItemSelect sets calendarMin and starts the first reload.
        spinnerFilterList.setAdapter(filterAdapter);

        return view;
    }

    public void showPulseOximetryExams()
    {
        // The task is only created here and is executed later in onApiEvents; a new call replaces
        // a task that has not yet run.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>()
        {
            private final List<GroupPulseOximetryDOs> itemsHelper = new ArrayList<>();
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Blocks reloads from onEventMainThread until onPostExecute clears the flag.
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                // Without a user no groups are built, so onPostExecute shows the no-data layout.
                if (userItem != null)
                {
                    List<String> headDate = new ArrayList<>(getDate());
                    for (String s : headDate)
                    {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");

                        // Same start-of-day step as in createNewGroupPulseOximetryDOs: the parsed
                        // day is shifted by the negated hour value from
                        // DateTimeUtils.getHourOffsetFromGMT and truncated to whole seconds, so
                        // the filter and the group share one start.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;

                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

                        // A day is kept only if calendarMin is strictly before its start. With an
                        // offset of zero, at 15:00 on day 10 with 7 days selected, calendarMin is
                        // 15:00 on day 3, so day 3 (starting at 00:00) is dropped and day 4 is
                        // kept.
                        if (calendarMin.getTime().before(minDate))
                        {
                            itemsHelper.add(createNewGroupPulseOximetryDOs(s));
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);

                // Refilled in place so the adapter built in onCreateView sees the new groups.
                if (!items.isEmpty())
                {
                    items.clear();
                }
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();

                // Runs after notifyDataSetChanged so the group count read by expandGroups matches
                // the new list.
                expandGroups();
                // Done before the governor call, so showHideProgress below always receives false.
                setRefreshStatus(false);
                isLoad = false;

                if (!items.isEmpty())
                {
                    showNoData(false);

                }
                else
                {
                    showNoData(true);
                }

                // Null when this fragment is not nested in another fragment; the parent is cast to
                // DataGovernor.
                DataGovernor governor = (DataGovernor) getParentFragment();
                if (governor != null)
                {
                    governor.updateSpinnersVisibility(items.size());
                    governor.updateTrends();
                    governor.showHideProgress(refreshStarted);
                }
            }
        };

        setRefreshStatus(true);


        // -------------------------
        // Tylko tutaj wywołujemy pobieranie nowych danych
        // -------------------------
        if (iTaskFragmentInterfaces != null)
        {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.PulseOximetryDO);
        }
    }

    /**
     * Expands every group so each day's readings show without tapping; the count comes from the
     * list's current adapter.
     */
    private void expandGroups()
    {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++)
        {
            animated_list.expandGroup(i);
        }
    }

    @Override
    public int getTitleStringRes()
    {
        return R.string.list;
    }

    /**
     * Returns each distinct day of the user's records as dd.MM.yyyy, newest first. CreatedDate is
     * read as epoch milliseconds, and the LinkedHashSet drops repeated days while keeping
     * first-seen order. Two readings on one day and one on the day before therefore give two
     * strings, with the later day first.
     */
    private ArrayList<String> getDate()
    {
        LinkedHashSet<String> dates = new LinkedHashSet<>();

        String query = "select CreatedDate from PulseOximetryDO " +
                "where PatientId = " + userItem.getIdServera() + " " +
                "ORDER BY CreatedDate DESC";

        Cursor result = Cache.openDatabase().rawQuery(query, null);

        if (result.moveToFirst())
        {
            do
            {
                Date createdDate = new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate")));
                dates.add(DateTimeUtils.convertToCustomFormat(createdDate, "dd.MM.yyyy"));
            }
            while (result.moveToNext());
        }
        // Also reached when the query returns no rows, which yields an empty list.
        result.close();
        return new ArrayList<>(dates);
    }

    /**
     * Loads one day's records for the user, newest first, and wraps them with the day string as
     * the group head.
     */
    private GroupPulseOximetryDOs createNewGroupPulseOximetryDOs(String date)
    {
        //Ponizszym ciagiem powyzsze stringi konwertowane sa do Datetime, tak by latwo mozna bylo wyznaczyc poczatek i koniec
        //czasowego filtrowania
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");

        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;

        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

        // The range is inclusive at both ends and one millisecond short of a full day. A start of
        // 00:00:00.000 gives an end of 23:59:59.999, so a record at the next day's start belongs
        // only to that next day.
        Date  maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1),-1);
        List<PulseOximetryDO> pulseOximetryDOs = new Select().from(PulseOximetryDO.class).
                where("(PatientId = " + userItem.getIdServera() + ")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();
        return new GroupPulseOximetryDOs(pulseOximetryDOs, date);
    }

    /**
     * Positions 0 to 6 map to 7, 14, 21, 28, 60, 90 and 2000 days; any other position keeps 0, so
     * calendarMin becomes the current instant. The cutoff keeps the current time of day, and a
     * reload follows.
     */
    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position)
    {
        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;

        switch (position)
        {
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
        showPulseOximetryExams();
    }

    @Override
    public void onClickEdit(PulseOximetryDO pulseOximetryDO)
    {
        FragmentManager fm = getFragmentManager();
        // Opens the record in a ViewPulseOximetryExam dialog on this fragment's manager.
        ViewPulseOximetryExam.newInstance(pulseOximetryDO).show(fm, "TAG");
    }

    @Override
    public void onClickDelete(PulseOximetryDO pulseOximetryDO)
    {
        // Removes the record from the database and reloads; the new task again waits for an
        // ApiEvents to run.
        pulseOximetryDO.delete();
        showPulseOximetryExams();
    }

    private void showNoData(boolean show)
    {
        if (show)
        {
            layout_not_data.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_not_data.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails at attach time unless the host activity provides ITaskFragmentInterfaces.
        if (context instanceof ITaskFragmentInterfaces)
        {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the reference stops showPulseOximetryExams from requesting downloads once the
        // fragment has left its activity.
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents)
    {
        switch (apiEvents.apiType)
        {
            case EmergencyMode:
            case PulseOximetry:
                // An AsyncTask can run only once, so only a task still PENDING is started. The
                // thread pool executor lets it run without waiting behind other AsyncTasks on the
                // default serial executor.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event)
    {
        // Reloads after connectivity returns only when nothing is shown yet and no load is
        // running.
        if (event.isInternetConnected() && items.size() == 0)
        {
            if (!isLoad)
            {
                showPulseOximetryExams();
            }
        }
    }

    private void setRefreshStatus(boolean value)
    {
        // onPostExecute later passes this value to the parent through showHideProgress.
        refreshStarted = value;

        if (value)
        {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
