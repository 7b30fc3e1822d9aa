/*
 * Shows a patient's spirometry exams as an expandable list grouped by day, limited by a spinner
 * choice of how many days back to look. A spinner selection sets calendarMin and calls
 * showSpirometryExams. That call builds a background task, shows the refresh bar and asks the host
 * to download data. The task runs only when an ApiEvents of type Spirometry or EmergencyMode
 * arrives. It groups each day in the window into a GroupSpirometryDOs, swaps them into items on
 * the main thread and lets the parent DataGovernor refresh the summary tab.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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
import com.example.Models.SpirometryDO;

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

public class FragExamSpirometryChild2List extends AFragmentNoDrawerMain implements ITitledFragment, SpirometryAdapter.OnClickSpirometryAdapter {
    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    /**
     * Public so the parent can follow it; onPostExecute passes its value, false by then, to
     * showHideProgress.
     */
    public boolean refreshStarted = false;
    SpirometryAdapter adapter;
    /**
     * Cleared and refilled in place, never reassigned, so the instance handed to SpirometryAdapter
     * in onCreateView stays the one that changes.
     */
    List<GroupSpirometryDOs> items = new ArrayList<>();
    List<GroupSpirometryDOs> itemsHelper = new ArrayList<>();
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * True only from onPreExecute to onPostExecute; while a built task still waits for its event
     * it is false, so onEventMainThread may build another.
     */
    boolean isLoad = false;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;

    public static FragExamSpirometryChild2List newInstance() {
        FragExamSpirometryChild2List frg = new FragExamSpirometryChild2List();
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so events keep arriving across view
        // re-creation until the fragment leaves its host.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_exam_body_mass_child2list, container, false);
        ButterKnife.bind(this, v);

        layout_not_data = (LinearLayout) ButterKnife.findById(v, R.id.layout_not_data);

        // The field adapter is set first; the ArrayAdapter declared below shadows that name only
        // inside this method and feeds the day filter spinner.
        adapter = new SpirometryAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        adapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(adapter);
        return v;
    }

    public void showSpirometryExams() {
        // The task is only built here; onApiEvents executes it. Calling this again replaces
        // asyncTaskSynchronize, so only the newest task can be started.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // Results go to a task-private list so the background thread never writes to items
            // while the list may be reading it.
            private final List<GroupSpirometryDOs> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
                // Each task fills its own list off the main thread; itemsHelper is cleared here on
                // the main thread before the background step starts.
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (userItem != null) {
                    // heads holds distinct dd.MM.yyyy strings, newest first; with no exams, or no
                    // user, nothing is loaded and the no-data layout is shown.
                    List<String> heads = new ArrayList<>(getDate());
                    for (String s : heads) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // The value from getHourOffsetFromGMT is negated and added to the parsed
                        // day; a value of 2 moves the start two hours earlier.
                        // createNewGroupSpirometryDOs repeats the same computation.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        // Only days starting strictly after calendarMin are kept; with the 7-day
                        // choice, a day starting before now minus seven days is skipped.
                        if (calendarMin.getTime().before(minDate)) {
                            loaded.add(createNewGroupSpirometryDOs(s));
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
                items.addAll(loaded);
                adapter.notifyDataSetChanged();
                expandGroups();
                setRefreshStatus(false);
                isLoad = false;

                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                // The parent must be a DataGovernor, as FragExamSpirometryParent is; with no
                // parent fragment nothing is notified.
                DataGovernor governor = (DataGovernor) getParentFragment();
                if (governor != null) {
                    governor.updateTrends();
                    // setRefreshStatus(false) has just run, so this always hides the progress on
                    // the parent's summary tab.
                    governor.showHideProgress(refreshStarted);
                }
            }
        };
        setRefreshStatus(true);

        // Null after onDetach; then no download is requested and the task waits for an event from
        // elsewhere.
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.SpirometryDO);
        }
    }

    private void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    private ArrayList<String> getDate() {
        // A LinkedHashSet keeps first-seen order, so with CreatedDate sorted descending each day
        // appears once, newest first, however many exams it has.
        HashSet<String> headsAll = new LinkedHashSet<>();
        String query = "select CreatedDate from SpirometryDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        // The cursor is closed before this method returns.
        Cursor cursor = Cache.openDatabase().rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    headsAll.add(DateTimeUtils.convertToCustomFormat(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(headsAll);
    }

    private GroupSpirometryDOs createNewGroupSpirometryDOs(String s) {
        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        // One day minus one millisecond after minDate; with both bounds inclusive the window is
        // exactly one day, e.g. a 22:00 start ends at 21:59:59.999 next day.
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);

        // Exams for this patient inside [minDate, maxDate], newest first; only the lower bound is
        // passed as a query argument.
        List<SpirometryDO> SpirometryDOs = new Select().from(SpirometryDO.class).where("(PatientId = " + userItem.getIdServera() + ")and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();
        return new GroupSpirometryDOs(SpirometryDOs, s);
    }

    private void showNoData(boolean sh) {
        if (sh) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }


    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {
        // Reset to now before subtracting, so choices never add up: position 2 gives now minus 21
        // days, and a position outside 0 to 6 leaves days at 0 and the cutoff at now.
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
                // A wide 2000-day window, not an open one, so exams older than that stay hidden.
                days = 2000;
                break;
        }
        calendarMin.add(Calendar.DATE, -days);
        showSpirometryExams();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that doesn't implement ITaskFragmentInterfaces makes attachment fail with a
        // RuntimeException.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvent) {
        switch (apiEvent.apiType) {
            case Spirometry:
            case EmergencyMode:
                // Only a PENDING task can run; a started or finished one is skipped, so later
                // events do nothing until showSpirometryExams builds a new task.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    // The thread pool lets this load run alongside other AsyncTasks instead of
                    // queueing behind them on the default serial executor.
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        if (networkEvent.isInternetConnected()) {
            // Reloads after connectivity returns only when the list is empty and no load is
            // running.
            if (items.size() == 0 && !isLoad) {
                showSpirometryExams();
            }
        }
    }

    private void setRefreshStatus(boolean show) {
        this.refreshStarted = show;
        if (show) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickEdit(SpirometryDO SpirometryDO) {
        FragmentManager fm = getFragmentManager();
        ViewSpirometryExam viewSpirometryExam = ViewSpirometryExam.newInstance(SpirometryDO);
        viewSpirometryExam.show(fm, "tag");
    }

    @Override
    public void onClickDelete(SpirometryDO exam) {
    }
}
