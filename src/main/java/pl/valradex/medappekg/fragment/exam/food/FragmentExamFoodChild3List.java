/*
 * Shows the current patient's FoodDO records as an expandable list grouped by day, limited to a
 * number of past days chosen in a spinner. A spinner choice sets calendarMin and calls
 * showFoodExams, which builds a fresh AsyncTask, shows the refresh bar and asks the host activity
 * to download FoodDO data; the task itself runs only when a Food or EmergencyMode ApiEvents
 * arrives. In the background the task reads the distinct record days, newest first, keeps those
 * that start after calendarMin and loads each day's records into a GroupFoodDOs. On the main
 * thread it swaps these into items, which the adapter shares, and tells the parent DataGovernor to
 * refresh its other tabs.
 */
package pl.valradex.medappekg.fragment.exam.food;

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
import com.example.Models.FoodDO;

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

public class FragmentExamFoodChild3List extends AFragmentNoDrawerMain implements ITitledFragment, FoodSpecialAdapter.OnClickFoodSpecialAdapter {


    @BindView(R.id.list) AnimatedExpandableListView animated_list;
    @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;
    @BindView(R.id.spinner_filter_days) Spinner spinnerFilterList;

    /**
     * The same list instance is handed to FoodSpecialAdapter, so it is refilled in place (clear,
     * then addAll) on the main thread and followed by notifyDataSetChanged.
     */
    List<GroupFoodDOs> items = new ArrayList<>();
    FoodSpecialAdapter adapter;
    /**
     * Mirrors the refresh bar's visibility; it is set only through setRefreshStatus and passed on
     * to the parent's showHideProgress.
     */
    public boolean refreshStarted = false;
    /**
     * True from the task's onPreExecute until its onPostExecute; the network handler checks it so
     * it does not start another load while one is under way.
     */
    boolean isLoad = false;
    /**
     * The host activity, captured in onAttach and cleared in onDetach; it is null after detach,
     * which is why showFoodExams checks it.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;


    public static FragmentExamFoodChild3List newInstance() {
        FragmentExamFoodChild3List fragmentExamChild3 = new FragmentExamFoodChild3List();
        return fragmentExamChild3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so ApiEvents and NetworkEvent reach this
        // fragment only between those two calls.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, view);
        // layout_not_data has no ButterKnife binding, so it is looked up by hand here; showNoData
        // toggles it.
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter);

        // The adapter keeps a reference to items, so later loads change that list rather than
        // creating a new adapter.
        adapter = new FoodSpecialAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);


        return view;
    }

    public void showFoodExams() {
        // Each call replaces the stored task; an AsyncTask can run only once, so onApiEvents
        // executes whichever task is stored here, provided it has not started yet.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            private final List<GroupFoodDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (userItem != null) {
                    // getDate returns day strings newest first with duplicates removed; with no
                    // records the loop does nothing and an empty list is posted.
                    List<String> headDate = new ArrayList<String>(getDate());
                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // The negated GMT hour offset shifts the parsed local midnight; for
                        // example, an offset of 2 moves the day's start two hours earlier, to
                        // 22:00 of the previous day.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        // The comparison is strict and calendarMin carries the current time of
                        // day: with the 7-day choice made at noon, the day exactly seven days back
                        // starts before calendarMin and is dropped.
                        if (calendarMin.getTime().before(minDate)) {
                            itemsHelper.add(createNewGroupFoodDOs(s));
                        }

                    }
                }
                return null;

            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only the contents are replaced, because the adapter holds this same instance.
                if (!items.isEmpty()) {
                    items.clear();
                }
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();
                expandGroups();
                // Clearing the refresh bar also sets refreshStarted to false, so the
                // showHideProgress call below receives false and hides the progress in the other
                // tabs.
                setRefreshStatus(false);
                isLoad = false;
                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                ((DataGovernor) getParentFragment()).updateSpinnersVisibility(items.size());
                ((DataGovernor) getParentFragment()).updateTrends();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);

            }

        };

        // Only the refresh bar and the download request happen now; the list is rebuilt when
        // onApiEvents runs the task.
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.FoodDO);
    }

    /**
     * Opens every group, so each day's records are visible without tapping its header.
     */
    private void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }

    /**
     * Collects CreatedDate from all of the patient's FoodDO rows, newest first, formatted as
     * dd.MM.yyyy; the LinkedHashSet keeps first-seen order while collapsing several records of one
     * day into one entry.
     */
    private ArrayList<String> getDate() {
        HashSet<String> item = new LinkedHashSet<>();
        String query = "select CreatedDate from FoodDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        // The finally block closes the cursor even if reading or formatting a row throws.
        Cursor result = Cache.openDatabase().rawQuery(query, null);
        try {
            if (result.moveToFirst()) {
                do {
                    item.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));

                } while (result.moveToNext());
            }
        } finally {
            result.close();
        }


        return new ArrayList<>(item);
    }

    /**
     * Recomputes the same shifted day start as the filter in doInBackground, so a group covers
     * exactly the window its heading was tested against.
     */
    private GroupFoodDOs createNewGroupFoodDOs(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        // maxDate is one millisecond before the next day's start; with both bounds inclusive, the
        // window spans 86,400,000 ms and never shares a record with the next day.
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);
        // Records inside the window are ordered newest first within the group.
        List<FoodDO> foodDOs = new Select().from(FoodDO.class)
                .where("(PatientId = " + userItem.getIdServera() + ")and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?",
                        minDate.getTime()).orderBy("CreatedDate DESC").execute();
        return new GroupFoodDOs(foodDOs, date);
    }


    @Override
    public void onClickEdit(FoodDO foodDO) {
        FragmentManager fm = getFragmentManager();
        // Opens ViewFoodExam for the chosen record as a dialog on this fragment's manager.
        ViewFoodExam.newInstance(foodDO).show(fm, "tag");
    }

    @Override
    public void onClickDelete(FoodDO foodDO) {
        // The record is deleted at once; showFoodExams then prepares a new task, and the list
        // shows the change once that task runs.
        foodDO.delete();
        showFoodExams();
    }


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
        // The host activity must implement ITaskFragmentInterfaces; any other host makes attach
        // throw RuntimeException.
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
        if (asyncTaskSynchronize != null) {
            // cancel(false) lets a running background pass finish, but AsyncTask then skips
            // onPostExecute, so no views or parent are touched after detach.
            asyncTaskSynchronize.cancel(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        // Only Food and EmergencyMode events start the pending load; other API types are ignored.
        switch (apiEvents.apiType) {
            case EmergencyMode:
            case Food:
                // A task that is running or finished is not executed again, because AsyncTask
                // throws on a second execute.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // After connectivity returns, the list reloads only when it is empty and no task is
        // between onPreExecute and onPostExecute, so a filled list is not fetched again.
        if (event.isInternetConnected() && items.size() == 0 && !isLoad) {
            showFoodExams();

        }

    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int i) {
        // calendarMin starts from now and moves back by the chosen count: positions 0 to 6 give 7,
        // 14, 21, 28, 60, 90 and 2000 days, and any other position leaves it at now. For example,
        // position 4 places the cutoff 60 days before the current moment.
        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;
        switch (i) {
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
            default:
                break;
        }

        calendarMin.add(Calendar.DAY_OF_MONTH, -lastDaysToCount);
        showFoodExams();
    }

    /**
     * Shows or hides the refresh bar and keeps refreshStarted in step with it.
     */
    private void setRefreshStatus(boolean value) {
        refreshStarted = value;
        if (value) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

}
