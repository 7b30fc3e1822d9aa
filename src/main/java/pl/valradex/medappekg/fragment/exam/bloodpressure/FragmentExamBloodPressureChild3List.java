/*
 * Shows a patient's blood pressure readings as an expandable list grouped by calendar day, limited
 * by a spinner to a range of recent days. Choosing a range sets calendarMin and calls
 * showBloodPressureExams. That method prepares a fresh AsyncTask but only asks the host activity
 * to download data. The task runs when an ApiEvents of type BloodPressure or EmergencyMode arrives
 * on the main thread. It reads the distinct reading days from the local database, builds one
 * GroupBloodPressureDOs per day newer than calendarMin, swaps them into the adapter's list and
 * then notifies the parent DataGovernor so the other tabs refresh.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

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
import com.example.Models.BloodPressureDO;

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

/**
 * Serves as the adapter's edit and delete callback; the host activity must implement
 * ITaskFragmentInterfaces or onAttach throws, and the parent fragment must implement DataGovernor
 * or the casts in onPostExecute throw ClassCastException.
 */
public class FragmentExamBloodPressureChild3List extends AFragmentNoDrawerMain implements ITitledFragment, BloodPressureSpecialAdapter.OnClickBloodPressureSpecialAdapter {

  @BindView(R.id.list) AnimatedExpandableListView animated_list;
  @BindView(R.id.spinner_filter_days) Spinner spinnerFilterList;
  @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;

  /**
   * The adapter holds this same list, so it is cleared and refilled in place rather than replaced,
   * and notifyDataSetChanged alone shows the new groups.
   */
  List<GroupBloodPressureDOs> items = new ArrayList<>();
  List<GroupBloodPressureDOs> itemsHelper = new ArrayList<>();
  /**
   * True while the refresh overlay is visible; the value is forwarded to the parent through
   * showHideProgress at the end of each load.
   */
  public boolean refreshStarted = false;
  BloodPressureSpecialAdapter adapter;
  /**
   * True from onPreExecute to onPostExecute, so onEventMainThread does not start a second load
   * while one is running.
   */
  boolean isLoad = false;
  /**
   * Set in onAttach and cleared in onDetach, so it is null outside that window, which is why
   * showBloodPressureExams checks it before requesting a download.
   */
  public ITaskFragmentInterfaces iTaskFragmentInterfaces;


  public FragmentExamBloodPressureChild3List() {
  }

  public static FragmentExamBloodPressureChild3List newInstance() {
    Bundle args = new Bundle();
    FragmentExamBloodPressureChild3List fragment = new FragmentExamBloodPressureChild3List();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDetach, so API and network events reach this fragment while
    // it is attached.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_child3, container, false);
    ButterKnife.bind(this, view);
    // Found by id because it has no binding annotation; showNoData toggles it after each load.
    layout_not_data = ButterKnife.findById(view, R.id.layout_not_data);

    final ArrayAdapter<CharSequence> filterDaysAdapter = ArrayAdapter.createFromResource(getContext(), R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
    filterDaysAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
    spinnerFilterList.setAdapter(filterDaysAdapter);
    adapter = new BloodPressureSpecialAdapter(MyApplication.getContext(), userItem, items, this);
    animated_list.setAdapter(adapter);
    animated_list.setDivider(null);
    return view;
  }

  /**
   * Cancels any earlier task with cancel(false), which does not interrupt it, then stores a new
   * task in PENDING state and only requests the download. onApiEvents executes whichever task is
   * stored when the event arrives, so two calls before the event leave only the latest task to
   * run.
   */
  public void showBloodPressureExams() {
    if (asyncTaskSynchronize != null)
      asyncTaskSynchronize.cancel(false);
    asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
      List<GroupBloodPressureDOs> taskItems;

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        isLoad = true;
        // Replaced on the main thread before the background work appends, and held by this task,
        // so results of an earlier run never leak into this one.
        itemsHelper = new ArrayList<>();
        taskItems = itemsHelper;
      }

      @Override
      protected Void doInBackground(Void... params) {

        // With no current patient the task adds nothing, and onPostExecute then shows the no-data
        // view.
        if (userItem != null) {
          List<String> headDate = new ArrayList<>(getDate());
          for (String s : headDate) {
            Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
            // Shifts the parsed day start by the negated hour offset, for example an offset of 2
            // moves it back 2 hours. Truncating to SECOND drops milliseconds;
            // createNewGroupBloodPressureDOs recomputes the same start for its query window.
            int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
            Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);

            // Only days whose start falls strictly after calendarMin get a group. For example,
            // with the 7-day filter, a day starting 8 days ago is skipped.
            if (calendarMin.getTime().before((minDate))) {
              taskItems.add(createNewGroupBloodPressureDOs(s));
            }
          }
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread, so the adapter's list never changes while the background query
        // is still running.
        if (!items.isEmpty()) {
          items.clear();
        }
        items.addAll(taskItems);

        // Notifying first makes expandGroups read the new group count.
        adapter.notifyDataSetChanged();
        expandGroups();
        // refreshStarted becomes false here, before showHideProgress reads it, so the parent is
        // told to hide progress on its other tabs too.
        setRefreshStatus(false);
        showNoData(items.isEmpty());
        isLoad = false;
        ((DataGovernor) getParentFragment()).updateSpinnersVisibility(items.size());
        ((DataGovernor) getParentFragment()).updateTrends();
        ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
      }
    };

    // the list task is started by onApiEvents once the download has finished
    setRefreshStatus(true);
    // Without a host no download is requested, and the task stays PENDING until a matching
    // ApiEvents executes it.
    if (iTaskFragmentInterfaces != null) {
      iTaskFragmentInterfaces.startDownloadData(EFragmentType.BloodPressureDO);
    }
  }

  /**
   * Expands every day group so its readings show without a tap; the count comes from the list's
   * own adapter.
   */
  private void expandGroups() {
    for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++)
      animated_list.expandGroup(i);
  }

  @Override
  public int getTitleStringRes() {
    return R.string.list;
  }

  /**
   * Returns each distinct reading day for the current patient as dd.MM.yyyy, newest first. The
   * query sorts CreatedDate descending, and the LinkedHashSet drops repeats while keeping
   * first-insertion order, so several readings on one day give a single string at the newest one's
   * place. Callers must ensure userItem is non-null.
   */
  private ArrayList<String> getDate() {

    HashSet<String> idServeras = new LinkedHashSet<>();

    String query = "select CreatedDate from BloodPressureDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC";

    Cursor result = Cache.openDatabase().rawQuery(query, null);

    if (result.moveToFirst()) {
      do {
        // CreatedDate is read as a long and passed to new Date, so it is treated as epoch
        // milliseconds.
        idServeras.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
      } while (result.moveToNext());
    }
    // An empty result skips the do-while because moveToFirst returns false, giving an empty list.
    result.close();

    return new ArrayList<>(idServeras);
  }

  /**
   * Builds one day's group with a window from minDate to one day minus one millisecond later, both
   * ends inclusive. For example, a minDate at 22:00:00.000 gives a maxDate of 21:59:59.999 the
   * next day, so a reading exactly at the next start lands only in the next group.
   */
  private GroupBloodPressureDOs createNewGroupBloodPressureDOs(String s) {

    Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
    int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
    Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
    Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);

    // Readings inside a group are newest first, matching the day order from getDate; minDate is
    // bound through the ? argument.
    List<BloodPressureDO> bloodPressureDOs = new Select().from(BloodPressureDO.class)
            .where("(PatientId = " + userItem.getIdServera() + ")and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime())
            .orderBy("CreatedDate DESC").execute();

    return new GroupBloodPressureDOs(bloodPressureDOs, s);
  }

  @Override
  public void onClickEdit(BloodPressureDO bloodPressureDO) {
    FragmentManager fm = getFragmentManager();
    ViewBloodPressureExam.newInstance(bloodPressureDO).show(fm, "tag");
  }

  @Override
  public void onClickDelete(BloodPressureDO bloodPressureDO) {
    bloodPressureDO.delete();
    showBloodPressureExams();
  }

  private void showNoData(boolean show) {
    if (show) {
      layout_not_data.setVisibility(View.VISIBLE);
    } else {
      layout_not_data.setVisibility(View.GONE);
    }
  }

  /**
   * Maps spinner position to days back from now: positions 0 to 5 give 7, 14, 21, 28, 60 and 90,
   * and position 6 gives 2000. Any other position leaves 0, so calendarMin is the current moment.
   * For example, position 4 sets calendarMin 60 days before now and reloads the list.
   */
  @OnItemSelected(R.id.spinner_filter_days)
  public void onSpinnerFilterByDaysItemSelect(int position) {
    // A fresh calendar on each selection measures the range from the moment of choosing, not from
    // an earlier choice.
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

    calendarMin.add(Calendar.DATE, -lastDaysToCount);
    showBloodPressureExams();
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ITaskFragmentInterfaces)
      iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
    else
      throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (asyncTaskSynchronize != null)
      asyncTaskSynchronize.cancel(false);
    iTaskFragmentInterfaces = null;
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiEvents(ApiEvents apiEvents) {
    switch (apiEvents.apiType) {
      case EmergencyMode:
        if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
          asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        break;
      case BloodPressure:
        if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
          asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(NetworkEvent event) {
    if (event.isInternetConnected() && items.size() == 0 && isLoad == false)
      showBloodPressureExams();
  }

  /**
   * Keeps the flag and the overlay's visibility in step, so refreshStarted always matches what the
   * user sees.
   */
  private void setRefreshStatus(boolean value) {
    refreshStarted = value;
    if (refreshStarted)
      refreshLayout.setVisibility(View.VISIBLE);
    else
      refreshLayout.setVisibility(View.GONE);
  }
}
