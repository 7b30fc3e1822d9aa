/*
 * Shows the current user's weight records as an expandable list with one group per calendar day,
 * limited to the range picked in a spinner. Picking a range or deleting a record calls
 * showWeightExams, which builds a background task, shows the refresh bar and asks the host
 * activity to download weight data. The task itself runs only when a Weight or EmergencyMode API
 * event arrives. It reads day keys and each day's records from the local database, swaps them into
 * the list the adapter shares, and then tells the parent DataGovernor to update its other tabs.
 */
package pl.valradex.medappekg.fragment.exam.weight;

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
import com.example.Models.WeightDO;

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

public class FragmentExamWeightChild3List extends AFragmentNoDrawerMain implements ITitledFragment, WeightSpecialAdapter.OnClickWeightSpecialAdapter {
    /**
     * Mirrors the refresh bar's visibility; it is set only through setRefreshStatus and passed to
     * the parent's showHideProgress after a load.
     */
    public boolean refreshStarted = false;
    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;
    /**
     * Same list instance the adapter was built with, so it is refilled in place rather than
     * replaced.
     */
    List<GroupWeightDOs> items = new ArrayList<>();
    WeightSpecialAdapter adapter;
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    /**
     * True from the task's onPreExecute until its onPostExecute, which keeps the network handler
     * from starting an overlapping load.
     */
    boolean isLoad = false;

    public FragmentExamWeightChild3List() {
    }

    public static FragmentExamWeightChild3List newInstance() {
        FragmentExamWeightChild3List fragment = new FragmentExamWeightChild3List();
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
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
        // userItem and layout_not_data come from the base class; this fragment receives the
        // adapter's edit and delete clicks.
        adapter = new WeightSpecialAdapter(MyApplication.getContext(), userItem, items, FragmentExamWeightChild3List.this);

        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);
        // Entries come from list_lastdays_array; their positions must match the cases in
        // onSpinnerFilterByDaysItemSelect.
        ArrayAdapter<CharSequence> arrayAdapter1 = ArrayAdapter.createFromResource(getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter1.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter1);

        return view;
    }

    public void showWeightExams() {
        // Only builds the task and stores it in asyncTaskSynchronize; onApiEvents executes it once
        // the download reports back. An AsyncTask runs at most once, so each refresh needs this
        // new instance.
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // Groups are collected off the UI thread, so items is touched only on the main thread
            // in onPostExecute.
            private final List<GroupWeightDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (userItem != null) {
                    // Day keys arrive newest first, so the groups keep that order.
                    List<String> headDate = new ArrayList<>(getDate());
                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // Moves the parsed day by the negated hour offset from DateTimeUtils and
                        // drops milliseconds; an offset of 2, for example, shifts it back two
                        // hours. A day is kept only if calendarMin, set by the spinner, lies
                        // strictly before that start.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        if (calendarMin.getTime().before(minDate)) {
                            itemsHelper.add(createNewGroupWeightDOs(s));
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
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();
                // Groups are expanded after notifyDataSetChanged so the new group count is used.
                expandGroups();
                setRefreshStatus(false);
                isLoad = false;
                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                // Without a parent fragment the sibling tabs are not updated. Otherwise the parent
                // is cast to DataGovernor and must implement it, or a ClassCastException is
                // thrown. refreshStarted is already false here, so the parent hides its progress.
                if (getParentFragment() == null) return;
                ((DataGovernor) getParentFragment()).updateSpinnersVisibility(items.size());
                ((DataGovernor) getParentFragment()).updateTrends();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
            }
        };

        // The refresh bar stays visible until the task's onPostExecute hides it.
        setRefreshStatus(true);
        // Null after onDetach, in which case no download is requested.
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.WeightDO);
        }

    }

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
     * Returns each distinct day (dd.MM.yyyy) that has a weight record for the current user, newest
     * first. The query orders by CreatedDate descending, and the LinkedHashSet drops repeated days
     * while keeping first-seen order. CreatedDate is read as epoch milliseconds, and an empty
     * result gives an empty list.
     */
    private ArrayList<String> getDate() {
        HashSet<String> id = new LinkedHashSet<>();
        String query = "select CreatedDate from WeightDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";
        Cursor result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                id.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
            } while (result.moveToNext());
        }
        result.close();
        return new ArrayList<>(id);
    }


    /**
     * Loads one day's records for the current user, newest first. The window runs from the shifted
     * day start to one millisecond before the next day, with both ends inclusive; a start of
     * 00:00:00.000 gives an end of 23:59:59.999 on the same day.
     */
    private GroupWeightDOs createNewGroupWeightDOs(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);
        List<WeightDO> weightDOs = new Select().from(WeightDO.class).where("(PatientId = " + userItem.getIdServera() + ")" + "and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime()).orderBy("CreatedDate DESC").execute();
        return new GroupWeightDOs(weightDOs, date);
    }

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
        calendarMin.add(Calendar.DAY_OF_MONTH, -lastDaysToCount);
        showWeightExams();
    }

    @Override
    public void onClickEdit(WeightDO weightDO) {
        FragmentManager fm = getFragmentManager();
        ViewWeightExam viewWeightExam = ViewWeightExam.newInstance(weightDO);
        viewWeightExam.show(fm, "tag");
    }

    @Override
    public void onClickDelete(WeightDO weightDO) {
        weightDO.delete();
        showWeightExams();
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
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreate, so no events reach a detached fragment.
        super.onDetach();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case Weight:
            case EmergencyMode:
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        if (event.isInternetConnected()) {
            if (items.size() == 0 && !isLoad) {
                showWeightExams();
            }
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
}
