/*
 * Shows one patient's attached exam files of a single exam type as an expandable list with one
 * group per creation day, limited to a recent-days window chosen in a spinner. Picking a window
 * sets calendarMin and calls showAttachFileExams, which asks the host activity to download data
 * and prepares an AsyncTask without starting it. The task runs only when a matching ApiEvents
 * arrives on the EventBus. It reads distinct days from the local ExamFile table, builds a group
 * for each day inside the window, and on the main thread swaps the groups into the adapter's list
 * and notifies the parent DataGovernor. Tapping a file either opens the local copy or requests a
 * download, and tapping its report requests a report chosen by exam type.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.ExamFileDB;
import com.example.Models.ExamType;

import java.io.File;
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
import pl.valradex.ecgcore.TaskFragments.TaskFragmentExamFile;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentAttachExamChild2List extends AFragmentNoDrawerMain implements ITitledFragment, AttachFileAdapter.OnAttachFileAdapterClick {
    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;
    @BindView(R.id.spinner_filter_days)
    Spinner spinnerFilterList;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    /**
     * Holds the same items list that the list view shows, so changing items and then calling
     * notifyDataSetChanged updates the screen.
     */
    private AttachFileAdapter adapter;
    private ExamType examType;
    private ITaskFragmentInterfaces iTaskFragmentInterfaces;
    /**
     * True from showAttachFileExams until onPostExecute; it is passed to the parent as the
     * progress flag.
     */
    private boolean refreshStarted = false;
    /**
     * Only changed on the main thread in onPostExecute; the list object itself is never replaced
     * because the adapter keeps a reference to it.
     */
    private final List<GroupAttachExamDOs> items = new ArrayList<>();
    private final List<GroupAttachExamDOs> itemsHelper = new ArrayList<>();
    /**
     * Set in onPreExecute and cleared in onPostExecute; the NetworkEvent handler uses it so it
     * does not reload while a load is running.
     */
    private boolean isLoad = false;


    /**
     * Stores the exam type's server id under "ID"; onCreate resolves it back to an ExamType.
     */
    public static FragmentAttachExamChild2List newInstance(int idExamType) {
        FragmentAttachExamChild2List f = new FragmentAttachExamChild2List();
        Bundle args = new Bundle();
        args.putInt("ID", idExamType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an "ID" argument, examType stays null.
        if (getArguments() != null && getArguments().containsKey("ID")) {
            int id = getArguments().getInt("ID", 0);
            this.examType = ExamType.getByIdServer(id);
        }
        // Registered here and unregistered in onDetach; both subscribers receive events on the
        // main thread.
        EventBus.getDefault().register(this);

    }

    @Override
    public int getTitleStringRes() {
        return R.string.list;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_body_mass_child2list, container, false);
        ButterKnife.bind(this, view);
        // The order of list_lastdays_array must match the position-to-days switch in
        // onSpinnerFilterByDaysItemSelect.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.list_lastdays_array, R.layout.spinner_filter_days_item);
        arrayAdapter.setDropDownViewResource(R.layout.drop_down_spinner_list);
        spinnerFilterList.setAdapter(arrayAdapter);

        // This view is looked up by hand rather than bound, and showNoData toggles it.
        this.layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

        adapter = new AttachFileAdapter(MyApplication.getContext(), items, this);
        this.animated_list.setAdapter(adapter);
        this.animated_list.setDivider(null);
        return view;
    }


    /**
     * Replaces asyncTaskSynchronize with a new task that has not started, then requests a
     * download. onApiEvents starts the task when the download's completion event arrives, so a
     * second call before that event discards the earlier unstarted task.
     */
    public void showAttachFileExams() {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // The task fills its own list in the background and copies it into items only in
            // onPostExecute, so the adapter's list is never touched off the main thread.
            private final List<GroupAttachExamDOs> itemsHelper = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;
                itemsHelper.clear();
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
            }


            @Override
            protected Void doInBackground(Void... params) {
                // With no user, no groups are built, so items ends up empty and the no-data layout
                // is shown.
                if (userItem != null) {
                    List<String> headDate = new ArrayList<>(getDate());
                    for (String s : headDate) {
                        Date headDateLocal = DateTimeUtils.convertToDate(s, "dd.MM.yyyy");
                        // Negates the date's hour offset from GMT and adds it. For example, an
                        // offset of 2 moves the parsed day start back 2 hours, and the result is
                        // then truncated to whole seconds.
                        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
                        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
                        // A day is kept only if its shifted start is strictly after calendarMin.
                        // With a 7-day window, a day that starts eight days ago is dropped.
                        if (calendarMin.getTime().before(minDate)) {
                            itemsHelper.add(createNewGroupAttachExamDOs(s));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Clears and refills the list instead of reassigning it, because the adapter holds
                // this same list instance.
                if (!items.isEmpty()) {
                    items.clear();
                }
                items.addAll(itemsHelper);

                adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged so the new group count is used when expanding.
                expandGroups();

                setRefreshStatus(false);
                isLoad = false;

                if (!items.isEmpty()) {
                    showNoData(false);
                } else {
                    showNoData(true);
                }
                // The calls below assume the parent implements DataGovernor; they are skipped once
                // the fragment no longer has a parent.
                if (getParentFragment() == null) return;
                ((DataGovernor) getParentFragment()).showHideProgress(refreshStarted);
                ((DataGovernor) getParentFragment()).updateTrends();
            }
        };
        // The refresh indicator is shown before the download is requested and hidden in
        // onPostExecute.
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null) {
            // Exam type 6 requests ImageryExams_Derm, whose event runs the task on the serial
            // executor. Other types request an exam-file download, whose events use the thread
            // pool.
            if (examType.getIdServer() == 6) {
                iTaskFragmentInterfaces.startDownloadData(EFragmentType.ImageryExams_Derm);
            } else {
                iTaskFragmentInterfaces.startDownloadExamFile(examType.getIdServer());
            }
        }
    }

    private void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    /**
     * Runs raw SQL sorted newest first. The LinkedHashSet removes repeated days but keeps the
     * order in which they first appear. For example, files created on day A, day A and then day B
     * give the result [A, B].
     */
    private ArrayList<String> getDate() {
        HashSet<String> id = new LinkedHashSet<>();
        String query = "SELECT * from ExamFile where PatientId = " + userItem.getIdServera() + " and ExamTypeId = " + examType.getIdServer() + " ORDER BY CreatedDate DESC ";
        Cursor result = Cache.openDatabase().rawQuery(query, null);

        if (result.moveToFirst()) {
            do {
                // CreatedDate is read as epoch milliseconds and formatted to its "dd.MM.yyyy" day.
                id.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
            } while (result.moveToNext());
        }
        result.close();
        return new ArrayList<>(id);
    }

    /**
     * Uses the same shifted day start as doInBackground, so each group covers exactly the day that
     * passed the window filter.
     */
    private GroupAttachExamDOs createNewGroupAttachExamDOs(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date minDate = DateUtils.truncate(DateUtils.addHours(headDateLocal, offset), Calendar.SECOND);
        // The end is one day after the start minus 1 ms. A start of 00:00:00.000 gives an end of
        // 23:59:59.999, and both ends are inclusive in the query.
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);
        // Only the lower bound is passed as a bound argument; the other values are concatenated
        // into the clause.
        List<ExamFileDB> ExamFileDBs = new Select().from(ExamFileDB.class)
                .where("(PatientId = " + userItem.getIdServera() + ") and ExamTypeId = " + examType.getIdServer() + " and CreatedDate <= " + maxDate.getTime() + " and CreatedDate >= ?", minDate.getTime())
                .orderBy("CreatedDate DESC")
                .execute();
        return new GroupAttachExamDOs(ExamFileDBs, date);
    }


    /**
     * Spinner also reports its initial selection, so this method normally starts the first load as
     * well.
     */
    @OnItemSelected(R.id.spinner_filter_days)
    public void onSpinnerFilterByDaysItemSelect(int position) {
        calendarMin = Calendar.getInstance();
        // A position outside 0 to 6 leaves c at 0, so calendarMin becomes now and only days
        // starting after now would pass the filter.
        int c = 0;
        switch (position) {
            case 0:
                c = 7;
                break;
            case 1:
                c = 14;
                break;
            case 2:
                c = 21;
                break;
            case 3:
                c = 28;
                break;
            case 4:
                c = 60;
                break;
            case 5:
                c = 90;
                break;
            case 6:
                c = 2000;
                break;
        }
        // For example, position 1 sets calendarMin to now minus 14 days.
        calendarMin.add(Calendar.DATE, -c);
        showAttachFileExams();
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
        // The host activity must provide the download callbacks; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field makes later clicks and refreshes skip their download requests through
        // the null checks.
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The PENDING check starts each task at most once, because an AsyncTask cannot be executed a
     * second time. These three event types run the task on the thread pool.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case ImageryExams:
            case ImageryExamFileType:
            case EmergencyMode:
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case ImageryExams_Derm:
                // Runs on the serial executor; the PENDING check stops a repeated
                // ImageryExams_Derm event for an already started task from throwing.
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskSynchronize.execute();
                }
                break;
        }
    }


    /**
     * When the connection returns and nothing is shown or loading, this requests the data again.
     * The list fills only after the matching ApiEvents arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        if (event.isInternetConnected()) {
            if (items.size() == 0 && !isLoad) {
                showAttachFileExams();
            }
        }
    }

    /**
     * Toggles the synchronizeLayout overlay and refreshStarted, which the parent uses for its
     * progress display.
     */
    private void setRefreshStatus(boolean value) {
        this.refreshStarted = value;
        if (value) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }


    /**
     * With no stored path, a download is requested. Outside emergency mode, a download is also
     * requested when there is no activity, when the current and total package counts differ, or
     * when the file is missing. Otherwise an existing file is opened.
     */
    @Override
    public void onClickLayout(ExamFileDB examFileDB) {
        if (!StringUtils.isEmptyOrNull(examFileDB.getAndroidPath())) {
            File file = new File(examFileDB.getAndroidPath());
            if (!isEmergency && (getActivity() == null || examFileDB.getCurrentPackage() != examFileDB.getAllPackage() || !file.exists())) {
                if (!file.exists()) {
                    // Resets the package counters and saves them, so the record no longer looks
                    // fully downloaded.
                    examFileDB.setAllPackage(0);
                    examFileDB.setCurrentPackage(0);
                    examFileDB.save();
                }
                if (iTaskFragmentInterfaces != null) {
                    iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.ImeageryExamsOpen, examFileDB.getIdServer());
                }
            } else {
                // This branch is reached in emergency mode too, where a missing file only produces
                // a toast and no download.
                if (file.exists()) {
                    TaskFragmentExamFile.OpenFolder(examFileDB.getAndroidPath(), getActivity());
                } else {
                    Toast.makeText(getContext(), getString(R.string.exam_file_dn_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (iTaskFragmentInterfaces != null) {
                iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.ImeageryExamsOpen, examFileDB.getIdServer());
            }
        }
    }

    /**
     * Uses the exam id, not the file id. Type 6 opens a dermatology report, type 4 a CTG report,
     * and any other type does nothing.
     */
    @Override
    public void onClickReport(ExamFileDB examFileDB) {
        if (iTaskFragmentInterfaces != null) {
            switch (examFileDB.getExamTypeId()) {
                case 6:
                    iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.DermatologyReport, examFileDB.getExamId());
                    break;
                case 4:
                    iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.CtgReport, examFileDB.getExamId());
                    break;
            }
        }
    }
}
