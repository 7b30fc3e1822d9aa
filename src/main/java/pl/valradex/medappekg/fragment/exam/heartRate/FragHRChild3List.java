/*
 * Lists a patient's stored heart-rate statistics, newest first, in a RecyclerView backed by
 * `items`. showHRExams prepares an AsyncTask and asks the host activity to download fresh data,
 * but the task runs only when EventBus delivers a HeartRateStatistic or EmergencyMode ApiEvents
 * while it is still pending. The task queries into `itemsHelper` off the main thread and copies it
 * into `items` on the main thread. It then tells the parent, which must implement DataGovernor, to
 * update its trends. Tapping an item's trends opens FragHRDailyTrends and requests that day's
 * detail data. The host must implement ITaskFragmentInterfaces, or attaching throws.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.HeartRateStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragHRChild3List extends AFragmentNoDrawerMain implements ITitledFragment, HRAdapter.IOnHRTrendsClick
{

    public static final String FRAG_TAG_HR_DAILY_TRENDS = "FRAG_TAG_HR_DAILY_TRENDS";
    @BindView(R.id.list)
    RecyclerView recyclerView;

    ArrayList<HeartRateStatistic> items = new ArrayList<>();
    /**
     * Filled in the background so the adapter's list is only changed on the main thread in
     * onPostExecute.
     */
    ArrayList<HeartRateStatistic> itemsHelper = new ArrayList<>();

    HRAdapter adapter;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * Mirrors whether the synchronize overlay is shown. It is passed to the parent's
     * showHideProgress after each load.
     */
    public boolean refreshStarted = false;

    public static FragHRChild3List newInstance()
    {
        return new FragHRChild3List();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so API events reach this fragment for its
        // whole lifetime, even while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.frag_hr_child3list, container, false);

        ButterKnife.bind(this, v);
        layout_not_data = (LinearLayout) ButterKnife.findById(v, R.id.layout_not_data);

        initView();
        showHRExams();

        return v;
    }

    @Override
    public int getTitleStringRes()
    {
        return R.string.type_exam_23;
    }

    private void initView()
    {
        items.clear();
        // The adapter keeps a reference to `items`, so later clear and addAll calls followed by
        // notifyDataSetChanged update the list in place.
        adapter = new HRAdapter(MyApplication.getContext(), items, this);

        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.setAdapter(adapter);
    }

    boolean isLoad = false;

    public void showHRExams()
    {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                if (userItem != null)
                {
                    // Loads every statistic for the patient, newest first, with no date limit.
                    List<HeartRateStatistic> query = new Select().from(HeartRateStatistic.class).where("PatientId = " + userItem.getIdServera()).orderBy("Date DESC").execute();

                    if (query != null && query.size() > 0)
                    {
                        itemsHelper.addAll(query);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // Replaces the list contents instead of the list object, so the adapter's
                // reference stays valid.
                if (!items.isEmpty())
                    items.clear();
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();

                // Clears the refresh flag before the parent is notified, so showHideProgress below
                // receives false.
                setRefreshStatus(false);
                isLoad = false;
                if (!items.isEmpty())
                    showNoData(false);
                else
                    showNoData(true);

                ((DataGovernor)

                        getParentFragment()).

                        updateTrends();

                ((DataGovernor)

                        getParentFragment()).

                        showHideProgress(refreshStarted);
            }
        };
        // The task is not executed here. It starts in onApiEvents once the download finishes, so
        // the list reads data stored by that download.
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.HeartRateStatistic);
    }

    private void showNoData(boolean value)
    {
        if (value)
            layout_not_data.setVisibility(View.VISIBLE);
        else
            layout_not_data.setVisibility(View.GONE);
    }

    private void setRefreshStatus(boolean value)
    {
        refreshStarted = value;
        if (value)
            refreshLayout.setVisibility(View.VISIBLE);
        else
            refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTrendsClick(int position)
    {
        FragHRDailyTrends fragHRDailyTrends = FragHRDailyTrends.newInstance(items.get(position));

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragHRDailyTrends, FRAG_TAG_HR_DAILY_TRENDS)
                .addToBackStack(FRAG_TAG_HR_DAILY_TRENDS)
                .commit();
        // Runs the transaction immediately, so the daily fragment is in place before the download
        // whose data it shows is requested.
        getActivity().getSupportFragmentManager().executePendingTransactions();

        Date start = items.get(position).getDate();
        // Shifts the item's date back by its hour offset from GMT and spans 24 hours minus 1 ms.
        // For example, offset 2 and 10:00 give a start of 08:00 and an end of 07:59:59.999 the
        // next day. The format drops milliseconds, so the end prints as 07:59:59.
        int offset = DateTimeUtils.getHourOffsetFromGMT(start);
        start = DateUtils.addHours(start, -offset);
        Date end = DateUtils.addDays(start, 1);
        end = DateUtils.addMilliseconds(end, -1);
        String startGMT = DateTimeUtils.convertToGMTFormat(start, "yyyy-MM-dd'T'HH:mm:ss'Z'");
        String endGMT = DateTimeUtils.convertToGMTFormat(end, "yyyy-MM-dd'T'HH:mm:ss'Z'");

        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadDataDates(EFragmentType.HeartRateDay, startGMT, endGMT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents)
    {
        switch (apiEvents.apiType)
        {
            case EmergencyMode:
            case HeartRateStatistic:
                // An AsyncTask can execute only once, so the PENDING check keeps a second event
                // from starting the same task again. The thread-pool executor lets it run
                // alongside other AsyncTasks rather than queueing behind them.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Both onAttach overloads apply the same check, so the interface is set whichever one the
        // platform calls.
        if (context instanceof ITaskFragmentInterfaces)
        {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        if (context instanceof ITaskFragmentInterfaces)
        {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels the load, interrupting it if running, and drops the host reference, so no
        // download is started after detach.
        asyncTaskSynchronize.cancel(true);
        iTaskFragmentInterfaces = null;
    }
}
