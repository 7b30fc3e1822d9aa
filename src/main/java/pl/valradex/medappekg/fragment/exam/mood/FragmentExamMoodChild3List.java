/*
 * Shows a patient's mood entries as an expandable list grouped by calendar day, filtered by a
 * spinner that picks how many past days to include. A spinner selection or a delete calls
 * showMoodExams, which prepares a background task and asks the host activity to download mood
 * data. The task itself only runs when an ApiEvents of type Mood or EmergencyMode arrives on the
 * main thread. It reads distinct days from the local MoodDO table, keeps those after calendarMin
 * and loads each day's rows. It then swaps the groups into the list shared with the adapter and
 * reports count and progress to the parent DataGovernor.
 */
package pl.valradex.medappekg.fragment.exam.mood;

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
import com.example.Models.MoodDO;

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

public class FragmentExamMoodChild3List extends AFragmentNoDrawerMain implements ITitledFragment, MoodSpecialAdapter.OnClickMoodSpecialAdapter {

    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;

    /**
     * This is the same list instance the adapter was built with. It is refilled in place and never
     * replaced, so notifyDataSetChanged sees the new groups.
     */
    List<GroupMoodDOs> items = new ArrayList<>();

    MoodSpecialAdapter adapter;
    /**
     * Set only by setRefreshStatus; the parent reads it through showHideProgress.
     */
    public boolean refreshStarted = false;

    /**
     * True while the background task runs, so a network event cannot start a second load on top of
     * it.
     */
    boolean isLoad = false;

    /**
     * The host activity, set in onAttach and cleared in onDetach; it is null-checked before a
     * download is requested.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    public static FragmentExamMoodChild3List newInstance() {
        return new FragmentExamMoodChild3List();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so API and network events can trigger
        // reloads only between those two lifecycle points.
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
        ButterKnife.bind(this, view);
        layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.list_lastdays_array,
                R.layout.spinner_filter_days_item);
        arrayAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter);


        // The adapter gets the shared items list and this fragment as the listener for edit and
        // delete clicks.
        adapter = new MoodSpecialAdapter(MyApplication.getContext(), userItem, items, this);
        animated_list.setAdapter(adapter);
        animated_list.setDivider(null);


        return view;
    }


    /**
     * Builds a new task on each call without running it; onApiEvents executes it once the
     * requested download reports back. Calling this again before then replaces the pending task
     * with a fresh one.
     */
    public void showMoodExams() {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            private final List<GroupMoodDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                isLoad = true;
                itemsHelper.clear();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // With no userItem the task ends with an empty list, which shows the no-data
                // layout.
                if (userItem != null) {
                    List<String> headDate = new ArrayList<>(getDate());
                    GroupMoodDOs groupMoodDOs;
                    for (String s : headDate) {

                        // Rebuilds the same day start that createNewGroupMoodDOs uses: parse the
                        // day, shift it by the negated hour offset that DateTimeUtils reports, and
                        // drop the milliseconds.
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal);
                        offset *= -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

                        // Only days whose start is strictly after calendarMin get a group. With
                        // the 7-day filter, calendarMin is now minus 7 days, so a day starting 8
                        // days ago is skipped.
                        if (calendarMin.getTime().before(minDate)) {
                            groupMoodDOs = createNewGroupMoodDOs(s);
                            itemsHelper.add(groupMoodDOs);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // The contents are replaced only after the background work, so the adapter's list
                // is changed on the main thread alone.
                if (!items.isEmpty()) {
                    items.clear();
                }
                items.addAll(itemsHelper);
                adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so getGroupCount already counts the new groups.
                expandGroups();
                setRefreshStatus(false);
                isLoad = false;

                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }

                // A fragment with no parent stops here. Otherwise the parent is cast to
                // DataGovernor without a check, so it must implement that interface.
                // refreshStarted is always false at this point, because setRefreshStatus(false)
                // ran above.
                if (getParentFragment() == null) return;
                ((DataGovernor) getParentFragment()).updateSpinnersVisibility(items.size());
                ((DataGovernor) getParentFragment()).updateTrends();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);

            }
        };
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.MoodDO);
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


    private ArrayList<String> getDate() {

        // The LinkedHashSet keeps the first occurrence of each day in the query's newest-first
        // order and drops repeats. Several entries on one day therefore yield one string, and the
        // list stays newest-first.
        HashSet<String> dates = new LinkedHashSet<>();

        String query = "select CreatedDate from MoodDO where PatientId = "
                + userItem.getIdServera()
                + " ORDER BY CreatedDate DESC";
        Cursor result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                // CreatedDate is read as epoch milliseconds and formatted to a dd.MM.yyyy day
                // string.
                dates.add(
                        DateTimeUtils.convertToCustomFormat(
                                new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))),
                                "dd.MM.yyyy"));
            } while (result.moveToNext());
        }
        return new ArrayList<>(dates);

    }


    /**
     * Loads one day's entries for the user, newest first. Both ends of the range are inclusive:
     * maxDate is minDate plus one day minus 1 ms. For a minDate of T milliseconds, rows with T ≤
     * CreatedDate ≤ T + 86,399,999 are returned.
     */
    private GroupMoodDOs createNewGroupMoodDOs(String date) {

        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal);
        offset *= -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(
                DateUtils.addDays(minDate, 1), -1);

        List<MoodDO> moodDOs = new Select().from(MoodDO.class)
                .where("(PatientId = " + userItem.getIdServera() + ")and CreatedDate <= "
                        + maxDate.getTime()
                        + " and CreatedDate >= ?", minDate.getTime())
                .orderBy("CreatedDate DESC")
                .execute();
        return new GroupMoodDOs(moodDOs, date);
    }

    @Override
    public void onClickEdit(MoodDO mood) {
        FragmentManager fm = getFragmentManager();
        // Opens the entry in a ViewMoodExam dialog through this fragment's manager.
        ViewMoodExam.newInstance(mood).show(fm, "tag");
    }

    @Override
    public void onClickDelete(MoodDO mood) {
        // The row is removed at once, but the list is rebuilt only when the download that
        // showMoodExams requests triggers the pending task.
        mood.delete();
        showMoodExams();
    }

    private void showNoData(final boolean show) {
        if (show) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach time if the host activity cannot start downloads, since showMoodExams
        // relies on it.
        if (!(context instanceof ITaskFragmentInterfaces)) {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        } else {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;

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
            case Mood:
                // Only a PENDING task is started. A task that is running or finished is left
                // alone, so repeated events never execute it twice; an AsyncTask can run only
                // once.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Reloads only when connectivity is present, nothing is shown and no load is running.
        if (event.isInternetConnected() && items.size() == 0 && !isLoad) {
            showMoodExams();
        }
    }

    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int positionItem) {
        // Positions 0 to 6 map to 7, 14, 21, 28, 60, 90 and 2000 days. Any other position leaves
        // 0, which makes calendarMin the current moment. For position 1, calendarMin becomes now
        // minus 14 days.
        calendarMin = Calendar.getInstance();
        int lastDaysToCount = 0;

        switch (positionItem) {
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
        showMoodExams();

    }

    /**
     * Shows or hides the sync indicator and records the state that the parent reads.
     */
    private void setRefreshStatus(final boolean value) {
        refreshStarted = value;
        if (value) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }


}
