/*
 * Shows one patient's ECG readings in an expandable list with one group per calendar day, loading
 * them from the local SQLite database and letting the user filter them and sort them newest or
 * oldest first. StartUpdate builds a load task but does not run it. Instead it asks the host
 * activity to download data, and the task runs only when onApiEvents receives a Readings or
 * EmergencyMode event. In the background the task rebuilds listReadings (a flat list) and
 * itemsHelper (grouped by day) through AddFromDatabase, getDate and createNewGroupReadings. On the
 * UI thread it copies those groups, or a regrouped filtered subset, into items, which is the list
 * the adapter displays. Filtering round-trips through a dialog that returns a FilterUtils in
 * onActivityResult.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.ExamFileDB;
import com.example.Models.Readings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.EventSwipeItemScrollLock;
import pl.valradex.ecgcore.Events.NetworkEvent;
import pl.valradex.ecgcore.Groups.GroupReadings;
import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.Helper.ReadingsDB;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.adapters.ReadingsAdapters;
import pl.valradex.ecgcore.dialogfragment.FilterPatietReadingDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.filters.FilterGavernor;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.GroupFilterItem;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.adapters.ReadingComparators;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;
import pl.valradex.medappekg.fragment.exams.FragmentListClinics;
import pl.valradex.medappekg.fragment.raports.FragmentRaportsReading;

/**
 * The host context must implement ITaskFragmentInterfaces, or onAttach throws. The parent fragment
 * must be a FragExamEkgParent for initializedListView and setVisibilityProgressBar, and a
 * DataGovernor for the end of the load task; otherwise those casts fail. The send, report and PDF
 * callbacks come from ReadingsAdapters row buttons.
 */
public class FragmentReadingsList extends AFragmentNoDrawerMain implements
        View.OnClickListener, ReadingsAdapters.onClickReadingsAdapter,
        ITitledFragment {
    @BindView(R.id.animated_list)
    protected ExpandableListView animated_list;
    @BindView(R.id.footer)
    protected RelativeLayout footer;
    public static final String TAG_DIALOG_FRAGMENT_INFO_READING = "TAG_DIALOG_FRAGMENT_INFO_READING";
    /**
     * Flat list of every reading loaded for the user across all day groups. createNewGroupReadings
     * fills it, UpdateReadingSucces and RefreshList update it in place, and it is the input that
     * FilterGavernor filters.
     */
    public ArrayList<Readings> listReadings = new ArrayList<Readings>();

    /**
     * This is the same list object handed to the ReadingsAdapters constructor, so each clear and
     * refill must be followed by notifyDataSetChanged on the UI thread before the list redraws.
     */
    final List<GroupReadings> items = new ArrayList<GroupReadings>();
    /**
     * Staging groups built by AddFromDatabase, usually off the UI thread. They reach the adapter
     * only when clearFilter, StartUpdate or UpdateReadingsError copies them into items.
     */
    final List<GroupReadings> itemsHelper = new ArrayList<GroupReadings>();

    private ReadingsAdapters adapter;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout synchronizeLayout;
    /**
     * Holds the id of the last view passed to ActionEndSort; onClickSort passes 0.
     */
    protected int idLastChange = 0;
    @BindView(R.id.animatedListWrapper)
    protected LinearLayout animatedListWrapper;
    @BindDimen(R.dimen.footer_height)
    int footerHeight;
    /**
     * Paddings that backToOriginalPaddings restores onto animated_list, and only while
     * paddingModified is true, which it then resets.
     */
    private int top, left, right;
    private boolean paddingModified = false;
    /**
     * Mirrors the visibility of synchronizeLayout through setRefreshStatus. The synchronize menu
     * item skips StartUpdate while it is true, and its value is passed to the parent's
     * showHideProgress.
     */
    public boolean startRefresh = false;
    /**
     * True from the load task's onPreExecute until the end of its onPostExecute. While it is set,
     * StartUpdate and RefreshList do nothing.
     */
    boolean isLoad = false;
    /**
     * Once cancelReadData sets this, AddFromDatabase stops adding further day groups. onCreateView
     * resets it so that a new view loads in full.
     */
    boolean cancerReadData = false;
    /**
     * Host activity captured in onAttach and nulled in onDestroy. It starts the Readings and PDF
     * downloads whose completion arrives as ApiEvents.
     */
    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    public static FragmentReadingsList newInstance() {
        FragmentReadingsList fragment = new FragmentReadingsList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            isEmergency = onPersistedData.onGetEmergencyMode();
        }
        pdInfo.setMessage(getString(R.string.text_filtering));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_readings_list_patient, container, false);
        unbinder = ButterKnife.bind(this, view);
        layout_not_data = ButterKnife.findById(view, R.id.layout_not_data);
        initializedListView(view);
        cancerReadData = false;

        view.post(new Runnable() {
            @Override
            public void run() {
                if (synchronizeLayout != null) {
                    StartUpdate();
                }
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });


        return view;
    }

    @Override
    public int getTitleStringRes() {
        return R.string.menu_title_records;
    }

    private void initializedListView(View view) {
        // The parent fragment's ViewPager is passed to the adapter; a parent of another type makes
        // this cast throw.
        final ViewPager viewPager = ((FragExamEkgParent) getParentFragment()).getViewPager();
        adapter = new ReadingsAdapters(MyApplication.getContext(), userItem, items, this, viewPager);
        animated_list
                .setAdapter(adapter);
        animated_list.setDivider(null);

    }

    /**
     * Expands every group from index 0 up to the adapter's group count, so each day shows its
     * readings. Callers run it after each data change because newly added groups start collapsed.
     */
    private void expandGroup() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    protected void InitializeFooter(View view) {

    }


    @OnClick({R.id.sortDate})
    void onClickSort() {

        if (!sortNew) {
            SortNews();
        } else {
            SortOlds();
        }
        sortNew = !sortNew;
        ActionEndSort(0);
        runFooterCorrectionLogic();
    }


    @OnClick({R.id.ordering})
    public void onClickFilterButton() {

        backToOriginalPaddings();

        boolean isEdit = false;
        Date today = new Date();
        Date minDate = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");
        if (this.filterUtils == null) {
            this.filterUtils = new FilterUtils(new DateRangeSort());
        } else {
            isEdit = true;
        }
        FilterPatietReadingDialogFragment df = FilterPatietReadingDialogFragment.newInstance(minDate, today, this.filterUtils, isEdit);
        df.setTargetFragment(this, 1);
        df.show(getFragmentManager(), "this");
    }

    @OnClick({R.id.filter_mode})
    public void clearFilter() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdInfo.show();

            }

            @Override
            protected Void doInBackground(Void... params) {
                // Cleared before the reload, so a load task started later finds no filter and
                // shows all groups.
                filterUtils = null;

                AddFromDatabase();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                items.clear();
                items.addAll(itemsHelper);
                System.out.println("BOOOOOOOOMMMMMMM 5");
                adapter.notifyDataSetChanged();
                expandGroup();
                pdInfo.dismiss();
                runFooterCorrectionLogic();
                setVisibileLayoutNotData();
            }
        }.execute();


    }

    @Override
    public void onClick(View view) {
        int checkedId = view.getId();
        ActionEndSort(checkedId);

    }

    /**
     * Appends one group per distinct dd.MM.yyyy day to items, in the order each day first appears
     * in the list, and fills each group with that day's readings. It then sorts newest first and
     * sets sortNew to match. It does not clear items, so every caller clears first. For example,
     * three readings over two days yield two groups, with two readings in one and one in the
     * other. Each day rescans the whole list, so the cost grows with days times readings.
     */
    public void CreateSubsectionListReadings(final List<Readings> list) {
        HashSet<String> alleDate = new LinkedHashSet<String>();
        for (Readings r : list) {
            alleDate.add(DateTimeUtils.convertToCustomFormat(new Date(r.getReadingStartDate().getTime()),
                    "dd.MM.yyyy"));
        }
        for (String s : alleDate) {
            GroupReadings group = new GroupReadings();
            group.head = s;
            createChildReadings(s, group, list);
            items.add(group);
        }
        SortNews();
        sortNew = true;

    }

    /**
     * Sorts the readings inside each group by descending start date, then sorts the groups in
     * descending order. The groups are compared by the strings DateTimeUtils.dateSortingHelper
     * returns for their heads, since raw dd.MM.yyyy text compares day first and would not order
     * chronologically.
     */
    private void SortNews() {
        for (GroupReadings gd : items) {
            Collections.sort(gd.readings, new Comparator<Readings>() {
                @Override
                public int compare(Readings lhs, Readings rhs) {

                    return (rhs.getReadingStartDate().compareTo(lhs.getReadingStartDate()));
                }
            });
        }

        Collections.sort(items, new Comparator<GroupReadings>() {
            @Override
            public int compare(GroupReadings lhs, GroupReadings rhs) {

                String rHead = DateTimeUtils.dateSortingHelper(rhs.head);
                String lHead = DateTimeUtils.dateSortingHelper(lhs.head);

                return (rHead.compareTo(lHead));
            }
        });
    }

    /**
     * Mirror of SortNews with both comparisons reversed, so the oldest group and the oldest
     * reading in each group come first.
     */
    private void SortOlds() {

        for (GroupReadings gd : items) {
            Collections.sort(gd.readings, new Comparator<Readings>() {
                @Override
                public int compare(Readings lhs, Readings rhs) {

                    return (lhs.getReadingStartDate().compareTo(rhs.getReadingStartDate()));
                }
            });
        }

        Collections.sort(items, new Comparator<GroupReadings>() {
            @Override
            public int compare(GroupReadings lhs, GroupReadings rhs) {

                String rHead = DateTimeUtils.dateSortingHelper(rhs.head);
                String lHead = DateTimeUtils.dateSortingHelper(lhs.head);

                return (lHead.compareTo(rHead));
            }
        });
    }


    /**
     * Adds each reading whose start date formats to dateHead, keeping the input order; readings
     * from other days are skipped.
     */
    private void createChildReadings(String dateHead,
                                    GroupReadings groupPayments, List<Readings> list) {
        for (Readings re : list) {
            String date = DateTimeUtils.convertToCustomFormat(
                    re.getReadingStartDate(), "dd.MM.yyyy");

            if (date.equals(dateHead)) {
                groupPayments.readings.add(re);
            }
        }
    }

    /**
     * Must run on the UI thread, because it notifies the adapter that backs the visible list.
     */
    public void ActionEndSort(int id) {
        System.out.println("BOOOOOOOOMMMMMMM 4");
        adapter.notifyDataSetChanged();
        idLastChange = id;
    }

    /**
     * Reloads synchronously on the calling thread and refills items directly. Only the toast and
     * the final list refresh are posted to the UI thread, and both are skipped if the fragment has
     * no activity.
     */
    public void UpdateReadingsError() {
        items.clear();
        AddFromDatabase();
        items.addAll(itemsHelper);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.v_medical_personel_toast_error), Toast.LENGTH_SHORT).show();
                    EndLoadData();

                }
            });
        }


    }

    /**
     * Rebuilds listReadings and itemsHelper from scratch, with one group per day returned by
     * getDate. The groups therefore follow getDate's newest-first order, which is why sortNew is
     * set to true in the finally block, even when cancelReadData cut the loop short and left only
     * the groups built so far.
     */
    protected void AddFromDatabase() {
        listReadings.clear();
        itemsHelper.clear();
        List<String> headDate = new ArrayList<String>(getDate());
        try {
            for (String s : headDate) {
                if (cancerReadData) {
                    return;
                }
                itemsHelper.add(createNewGroupReadings(s));
            }
        } finally {
            sortNew = true;
        }
    }

    /**
     * Reloads all groups; the caller decides how to show them.
     */
    public void UpdateReadingsSucces() {
        AddFromDatabase();
    }

    /**
     * Posts the end-of-load UI work: it hides the refresh layout, notifies the adapter, updates
     * the empty-state view and expands all groups.
     */
    private void EndLoadData() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRefreshStatus(false);
                    System.out.println("BOOOOOOOOMMMMMMM 3");
                    adapter.notifyDataSetChanged();
                    setVisibileLayoutNotData();
                    expandGroup();
                }
            });
        }


    }

    /**
     * Replaces the first reading in listReadings with a matching server id by a fresh copy from
     * ReadingsDB. Only the flat list changes; the displayed groups reflect it after the next
     * regrouping.
     */
    public void UpdateReadingSucces(int id) {
        for (int i = 0; i < listReadings.size(); i++) {
            if (listReadings.get(i).getIdSerwer() == id) {
                Readings readings = ReadingsDB.getOneReading(id);
                listReadings.set(i, readings);
                break;
            }
        }

    }

    /**
     * Ignored while a load is running. It swaps the reading whose local id equals oldId for the
     * new one and re-sorts the flat list, then rebuilds items from the filtered or full list on
     * the calling thread and notifies the adapter on the UI thread. If oldId is not found, the
     * list is regrouped unchanged.
     */
    public void RefreshList(Readings readings,Long oldId) {
        if (!isLoad) {
            Readings delet = null;
            for (Readings r : listReadings) {
                // Null-aware equality: a null local id matches only a null oldId, and equals
                // avoids comparing Long objects by reference.
                if (r.getId() == null ? oldId == null : r.getId().equals(oldId)) {
                    delet = r;
                    break;
                }
            }
            if (delet != null) {
                listReadings.remove(delet);
                listReadings.add(readings);
                Collections.sort(listReadings, ReadingComparators.getReadingDateComperatorNew());

            }

            // With an active filter only the matching readings are regrouped, and the groups are
            // expanded after the refresh. The unfiltered path only notifies.
            if (filterUtils != null) {
                final List<Readings> list = FilterGavernor.filterExamPatiet(listReadings,
                        filterUtils, MyApplication.getContext());
                items.clear();
                CreateSubsectionListReadings(list);
                // Items were already rebuilt; without an activity only the UI refresh is skipped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("BOOOOOOOOMMMMMMM 1");
                        adapter.notifyDataSetChanged();
                        expandGroup();
                    }
                });
            } else {
                items.clear();
                CreateSubsectionListReadings(listReadings);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("BOOOOOOOOMMMMMMM 2");
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        }
    }

    /**
     * Synchronized so that two callers cannot both build a task. Each call while idle replaces
     * asyncTaskSynchronize with a new, unstarted task and asks the host to download readings. If
     * the host is missing, no download starts and the task waits until a Readings or EmergencyMode
     * event executes it.
     */
    public synchronized void StartUpdate() {
        if (!isLoad) {
            asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
                // Stays null when no filter is active, which tells onPostExecute to show the
                // unfiltered groups instead.
                private List<Readings> filtered;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // isLoad is set only when the task actually executes, not when StartUpdate
                    // creates it.
                    isLoad = true;
                    setRefreshStatus(true);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Loads both itemsHelper and listReadings; the filter, if any, is then applied
                    // to the fresh flat list.
                    UpdateReadingsSucces();

                    if (filterUtils != null) {
                        filtered = FilterGavernor.filterExamPatiet(listReadings,
                                filterUtils, MyApplication.getContext());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // If a filter was applied, the filtered readings are regrouped, which also
                    // sorts them newest first; otherwise the preloaded groups are copied in.
                    items.clear();
                    if (filtered != null) {
                        CreateSubsectionListReadings(filtered);
                    } else {
                        items.addAll(itemsHelper);
                    }
                    // ButterKnife's unbind in onDetach nulls the bound views. Once the view is
                    // gone or the parent is lost, only isLoad is cleared and the view and parent
                    // calls below are skipped.
                    if (synchronizeLayout == null || getParentFragment() == null) {
                        isLoad = false;
                        return;
                    }
                    setRefreshStatus(false);
                    setVisibileLayoutNotData();
                    expandGroup();
                    adapter.notifyDataSetChanged();
                    // isLoad is cleared before the parent calls, so a StartUpdate triggered from
                    // them would be accepted. startRefresh is false at this point because
                    // setRefreshStatus(false) ran above.
                    isLoad = false;
                    ((DataGovernor)getParentFragment()).updateTrends();
                    ((DataGovernor)getParentFragment()).showHideProgress(startRefresh);
                }
            };
            // Shows the refresh layout at once, before the download finishes and the task's own
            // onPreExecute shows it again.
            setRefreshStatus(true);
            // the task is executed once the download finishes (see onApiEvents)
            if (iTaskFragmentInterfaces != null)
                iTaskFragmentInterfaces.startDownloadData(EFragmentType.Readings);
        }
    }

    public void cancelReadData() {
        cancerReadData = true;
    }

    /**
     * Shows layout_not_data only when items holds no day group at all.
     */
    private void setVisibileLayoutNotData() {
        if (items.size() == 0) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }


    /**
     * synchronizeLayout must still be bound; this is called from the task and from UI posts.
     */
    private void setRefreshStatus(boolean value) {
        startRefresh = value;
        if (value) {
            synchronizeLayout.setVisibility(View.VISIBLE);
        } else {
            synchronizeLayout.setVisibility(View.GONE);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_synchronize:
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    if (!startRefresh) {
                        StartUpdate();
                    }
                    backToOriginalPaddings();
                }
                break;
            default:
                break;
        }

        return true;
    }

    public interface OnGetViewPager {
        public ViewPager getViewPager();
    }

    @Override
    public void SetActionBar() {


        if (actionBarListener != null) {
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    /**
     * Returns each distinct day, as dd.MM.yyyy, on which the user has readings, newest first
     * because of ORDER BY DESC. The LinkedHashSet collapses repeats while keeping that order.
     * Without a user it cancels asyncTaskSynchronize without interrupting it, so AsyncTask calls
     * onCancelled instead of onPostExecute, and it returns an empty list so that no groups are
     * built.
     */
    private ArrayList<String> getDate() {
        if (userItem == null) {
            asyncTaskSynchronize.cancel(false);
            return new ArrayList<String>();
        }
        HashSet<String> id = new LinkedHashSet<>();
        // The patient id is concatenated into the SQL text rather than bound as a parameter.
        String query = "select ReadingStartDate from Readings where PatientId ="
                + userItem.getIdServera()
                + " ORDER BY ReadingStartDate DESC";
        Cursor result = Cache.openDatabase().rawQuery(query, null);
        // ReadingStartDate is stored as epoch milliseconds and read with getLong before
        // formatting.
        if (result.moveToFirst()) {
            do {

                id.add(
                        DateTimeUtils.convertToCustomFormat(
                                new Date(result.getLong(
                                        result.getColumnIndexOrThrow(
                                                "ReadingStartDate"))), "dd.MM.yyyy"
                        )
                );
            } while (result.moveToNext());
        }
        result.close();
        return new ArrayList<String>(id);

    }

    /**
     * Loads one day's readings. If removeBadRecords deleted any from storage, it queries the day
     * again so the deleted ones are gone. The result is added to the flat listReadings and wrapped
     * in a group headed by the same date string.
     */
    private GroupReadings createNewGroupReadings(String date) {
        List<Readings> readingses = getReadings(date);
        boolean remove = removeBadRecords(readingses);
        if (remove) {
            readingses.clear();
            readingses.addAll(getReadings(date));
        }

        listReadings.addAll(readingses);

        return new GroupReadings(readingses, date);
    }

    /**
     * Builds a one-day window in milliseconds and returns that day's readings for the user. The
     * parsed day is shifted by the negated value of getHourOffsetFromGMT in hours; for a value of
     * 2 the start moves 2 hours earlier. maxDate is the start plus one day minus 1 ms, i.e. start
     * plus 86,399,999 ms, so both inclusive bounds cover exactly one day.
     */
    private List<Readings> getReadings(String date) {
        Date headDateLocal = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        int offset = DateTimeUtils.getHourOffsetFromGMT(headDateLocal) * -1;
        Date headDateGMT = DateUtils.addHours(headDateLocal, offset);

        Date minDate = DateUtils.truncate(headDateGMT, Calendar.SECOND);
        Date maxDate = DateUtils.addMilliseconds(DateUtils.addDays(minDate, 1), -1);


        SQLiteDatabase mdb = Cache.openDatabase();

        // Inner join with ExamFile on ExamId. Patient id and bounds are bound as string arguments.
        Cursor cursor = mdb.rawQuery(
                "SELECT * FROM Readings a INNER JOIN ExamFile b ON a.ExamId=b.ExamId WHERE (a.PatientId =? and ReadingStartDate <=? and ReadingStartDate >=?)",
                new String[]{
                        String.valueOf(userItem.getIdServera()),
                        String.valueOf(maxDate.getTime()),
                        String.valueOf(minDate.getTime())
                }
        );

        List<Readings> readings = new ArrayList<>();

        // moveToFirst followed by an isAfterLast loop; an empty result leaves the cursor past the
        // end, so no rows are read.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row is mapped column by column. Integer flags become booleans when greater than
            // 0, and date columns hold epoch milliseconds that are wrapped in Date.
            Readings TEMP = new Readings();
            TEMP.setIdSerwer( cursor.getInt(cursor.getColumnIndex("IdServer")) );
            TEMP.setOrderId( cursor.getInt(cursor.getColumnIndex("OrderId")) );
            TEMP.setOrderMedicalFacilityName( cursor.getString(cursor.getColumnIndex("OrderMedicalFacilityName")) );
            TEMP.setOrderDateTime( cursor.getString(cursor.getColumnIndex("OrderDateTime")) );
            TEMP.setOrderMaxDescriptionTime( cursor.getInt(cursor.getColumnIndex("OrderMaxDescriptionTime")) );
            TEMP.setReadingAddDate( cursor.getString(cursor.getColumnIndex("ReadingAddDate")) );
            TEMP.setReadingStartDate( new Date(cursor.getLong(cursor.getColumnIndex("ReadingStartDate"))) );
            TEMP.setReadingEndDate( cursor.getString(cursor.getColumnIndex("ReadingEndDate")) );
            TEMP.setPatientId( cursor.getInt(cursor.getColumnIndex("PatientId")) );
            TEMP.setOrderTypeId( cursor.getInt(cursor.getColumnIndex("OrderTypeId")) );
            TEMP.setDataPath( cursor.getString(cursor.getColumnIndex("DataPath")) );
            TEMP.setExamFileName( cursor.getString(cursor.getColumnIndex("ExamFileName")) );
            TEMP.setType( cursor.getString(cursor.getColumnIndex("Type")) );
            TEMP.setStatus( cursor.getString(cursor.getColumnIndex("Status")) );
            TEMP.setComment( cursor.getString(cursor.getColumnIndex("Comment")) );
            TEMP.setPaperOffsetSpeed( cursor.getInt(cursor.getColumnIndex("PaperOffsetSpeed")) );
            TEMP.setGain( cursor.getInt(cursor.getColumnIndex("Gain")) );
            TEMP.setDeviceId( cursor.getInt(cursor.getColumnIndex("DeviceId")) );
            TEMP.setCanBeChanged( cursor.getInt(cursor.getColumnIndex("CanBeChanged")) > 0 );
            TEMP.setDoctorIdInExam( cursor.getInt(cursor.getColumnIndex("DoctorIdInExam")) );
            TEMP.setDoctorUuid( cursor.getString(cursor.getColumnIndex("DoctorUuid")) );
            TEMP.setLastUpdateDate( cursor.getString(cursor.getColumnIndex("LastUpdateDate")) );
            TEMP.setLastUpdateDateFormat( new Date(cursor.getLong(cursor.getColumnIndex("LastUpdateDateFormat"))) );
            TEMP.setIsEmergency( cursor.getInt(cursor.getColumnIndex("IsEmergency")) > 0 );
            TEMP.setPreinterpretedRecognition( cursor.getString(cursor.getColumnIndex("PreinterpretedRecognition")) );
            TEMP.setConfirmRecognition( cursor.getString(cursor.getColumnIndex("ConfirmRecognition")) );
            TEMP.setIsProcessed( cursor.getInt(cursor.getColumnIndex("IsProcessed")) > 0 );
            TEMP.setVersionOfTheAlgorithm( cursor.getString(cursor.getColumnIndex("VersionOfTheAlgorithm")) );
            TEMP.setSourceFilename( cursor.getString(cursor.getColumnIndex("SourceFilename")) );
            TEMP.setLength( cursor.getString(cursor.getColumnIndex("Length")) );
            TEMP.setPatientDisplayName( cursor.getString(cursor.getColumnIndex("PatientDisplayName")) );
            TEMP.setPatientPesel( cursor.getString(cursor.getColumnIndex("PatientPesel")) );
            TEMP.setIsDescribed( cursor.getInt(cursor.getColumnIndex("IsDescribed")) > 0 );
            TEMP.setAreAllEventsConfirmed( cursor.getInt(cursor.getColumnIndex("AreAllEventsConfirmed")) > 0 );
            TEMP.setFettle( cursor.getInt(cursor.getColumnIndex("Fettle")) );
            TEMP.setContainsAnyAlarmEvent( cursor.getInt(cursor.getColumnIndex("ContainsAnyAlarmEvent")) > 0 );
            TEMP.setIsSentToDescription( cursor.getInt(cursor.getColumnIndex("IsSentToDescription")) > 0 );
            TEMP.setSampleRate( cursor.getInt(cursor.getColumnIndex("SampleRate")) );
            TEMP.setContainsReport( cursor.getInt(cursor.getColumnIndex("ContainsReport")) > 0 );
            TEMP.setReadingRootId( cursor.getInt(cursor.getColumnIndex("ReadingRootId")) );
            TEMP.setContainsAnyReport( cursor.getInt(cursor.getColumnIndex("ContainsAnyReport")) > 0 );
            TEMP.setMedicalFacilityId( cursor.getInt(cursor.getColumnIndex("MedicalFacilityId")) );
            TEMP.setEndDescriptionDate( cursor.getString(cursor.getColumnIndex("EndDescriptionDate")) );
            TEMP.setIsDisplayedInUserList( cursor.getInt(cursor.getColumnIndex("IsDisplayedInUserList")) > 0 );
            TEMP.setIsFromOrder( cursor.getInt(cursor.getColumnIndex("IsFromOrder")) > 0 );
            TEMP.setIsRootToOrders( cursor.getInt(cursor.getColumnIndex("IsRootToOrders")) > 0 );
            TEMP.setIsDemo( cursor.getInt(cursor.getColumnIndex("IsDemo")) > 0 );
            TEMP.setIsCanceled( cursor.getInt(cursor.getColumnIndex("IsCanceled")) > 0 );
            TEMP.setIsDeleted( cursor.getInt(cursor.getColumnIndex("IsDeleted")) > 0 );
            TEMP.setApplicationVersion( cursor.getInt(cursor.getColumnIndex("ApplicationVersion")) );
            TEMP.setReadingTypeId( cursor.getInt(cursor.getColumnIndex("ReadingTypeId")) );
            TEMP.setFileFormatId( cursor.getInt(cursor.getColumnIndex("FileFormatId")) );
            TEMP.setExamId( cursor.getInt(cursor.getColumnIndex("ExamId")) );

            TEMP.setAddToBaseDate( new Date(cursor.getLong(cursor.getColumnIndex("AddToBaseDate"))) );
            TEMP.setCreateByUser( cursor.getString(cursor.getColumnIndex("CreateByUser")) );
            TEMP.setCreateDate( new Date(cursor.getLong(cursor.getColumnIndex("CreateDate"))) );
            TEMP.setDeviceTypeId( cursor.getInt(cursor.getColumnIndex("DeviceTypeId")) );
            TEMP.setDrugTaken( cursor.getInt(cursor.getColumnIndex("DrugTaken")) );
            TEMP.setModifedByUser( cursor.getString(cursor.getColumnIndex("ModifedByUser")) );
            TEMP.setMoodId( cursor.getInt(cursor.getColumnIndex("MoodId")) );
            TEMP.setOpened( cursor.getInt(cursor.getColumnIndex("Opened")) > 0 );
            TEMP.setPdfEnable( cursor.getInt(cursor.getColumnIndex("PdfEnable")) > 0 );
            TEMP.setSentToDescription( cursor.getInt(cursor.getColumnIndex("SentToDescription")) > 0 );
            TEMP.setHasUnknownEvents( cursor.getInt(cursor.getColumnIndex("HasUnknownEvents")) > 0 );
            TEMP.setPdfPath( cursor.getString(cursor.getColumnIndex("PdfPath")) );

            // The ExamFileDB copy is attached only for rows whose IdServer is non-zero.
            if(cursor.getInt(cursor.getColumnIndex("IdServer")) != 0) {
                ExamFileDB tempExamFile = new ExamFileDB();

                tempExamFile.setIdServer( cursor.getInt(cursor.getColumnIndex("IdServer")) );
                tempExamFile.setPatientId( cursor.getInt(cursor.getColumnIndex("PatientId")) );
                tempExamFile.setExamType( cursor.getInt(cursor.getColumnIndex("ExamType")) );
                tempExamFile.setMood( cursor.getInt(cursor.getColumnIndex("Mood"))  );
                tempExamFile.setDrug( cursor.getInt(cursor.getColumnIndex("DrugTaken")) );
                tempExamFile.setComment( cursor.getString(cursor.getColumnIndex("Comment")) );
                tempExamFile.setCreatedDate( new Date(cursor.getLong(cursor.getColumnIndex("CreatedDate"))) );
                tempExamFile.setAddToBaseDate( new Date(cursor.getLong(cursor.getColumnIndex("AddToBaseDate"))) );
                tempExamFile.setModifiedDate( new Date(cursor.getLong(cursor.getColumnIndex("ModifiedDate"))) );
                tempExamFile.setCreatedByUser( cursor.getString(cursor.getColumnIndex("CreatedByUser")) );
                tempExamFile.setModifiedByUser( cursor.getString(cursor.getColumnIndex("ModifiedByUser")) );
                tempExamFile.setDeviceType( cursor.getInt(cursor.getColumnIndex("DeviceType")) );
                tempExamFile.setSentToDescription( cursor.getInt(cursor.getColumnIndex("SentToDescription")) > 0 );
                tempExamFile.setOpened( cursor.getInt(cursor.getColumnIndex("Opened")) > 0 );
                tempExamFile.setActivityStatus( cursor.getInt(cursor.getColumnIndex("ActivityStatus")) > 0 );
                tempExamFile.setExamFileName( cursor.getString(cursor.getColumnIndex("ExamFileName")) );
                tempExamFile.setExamTypeId( cursor.getInt(cursor.getColumnIndex("ExamTypeId")) );
                tempExamFile.setType( cursor.getString(cursor.getColumnIndex("Type")) );
                tempExamFile.setExamId( cursor.getInt(cursor.getColumnIndex("ExamId")) );
                tempExamFile.setSend( cursor.getInt(cursor.getColumnIndex("IsSend")) > 0 );
                tempExamFile.setUpload(  cursor.getInt(cursor.getColumnIndex("IsUpload")) > 0 );
                tempExamFile.setIsUploaded( cursor.getInt(cursor.getColumnIndex("IsUploaded")) > 0 );
                tempExamFile.setIsVerified( cursor.getInt(cursor.getColumnIndex("IsVerified")) > 0 );
                TEMP.setExamFile(tempExamFile);
            }

            // A row is kept only if its ExamId is non-zero and not already present, so the join
            // yields at most one reading per exam.
            if(cursor.getInt(cursor.getColumnIndex("ExamId")) != 0 && !containsId(readings,cursor.getInt(cursor.getColumnIndex("ExamId")))) {
                readings.add(TEMP);
            }

            cursor.moveToNext();
        }
        cursor.close();

        List<Readings> ReadingsFromSelectOld = new ArrayList<>();

        // Second query on the Readings table alone, with the same patient and window, built
        // through ActiveAndroid's Select; its count is compared with the joined result below.
        ReadingsFromSelectOld = new Select().distinct().from(Readings.class).where("PatientId = "+userItem.getIdServera() +" and ReadingStartDate <= "+maxDate.getTime()+" and ReadingStartDate >= "+minDate.getTime()).orderBy("ReadingStartDate DESC").execute();


        // add readings that the joined query did not return
        if(ReadingsFromSelectOld.size() > readings.size()) {

            // Runs only when the plain query found more rows than the join. It adds readings
            // without a server id or with an exam not yet present, and stops as soon as readings
            // is as large as the plain result. For example, a join of 2 and a plain result of 3
            // stop after one addition.
            for(Readings z : ReadingsFromSelectOld) {
                if(z.getIdSerwer() == 0 || !containsId(readings,z.getExamId()) ) {
                    readings.add(z);
                    if(ReadingsFromSelectOld.size() <= readings.size()) {
                        break;
                    }
                }

            }

        }

        // Sorted by Readings' own compareTo ordering before being returned.
        Collections.sort(readings);
        return readings;
    }

    /**
     * Linear scan by exam id; called once per row, so de-duplication cost grows quadratically with
     * a day's readings.
     */
    public static boolean containsId(List<Readings> list, int id) {
        for (Readings object : list) {
            if ( object.getExamId() == id ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every reading whose Length is exactly "00:00:00" through deleteCustomForReadings
     * with its exam id, but leaves the passed list untouched. It returns whether anything was
     * deleted, so the caller knows to re-query.
     */
    private boolean removeBadRecords(List<Readings> readingses) {
        boolean remove = false;
        for (Readings r : readingses) {
            if (r.getLength().equals("00:00:00")) {
                Log.e("wecardio", "-------- bad records removed!!!!!!!!!!");
                r.deleteCustomForReadings(r.getExamId());
                remove = true;
            }
        }
        return remove;
    }

    protected List<Readings> readFromDetabase(int userId) {
        return ReadingsDB.getAllList(userId);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("SERIALIZABLE_PROGRESS", pd.isShowing());
        outState.putSerializable("SERIALIZABLE_USER_ITEM", userItem);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && data != null) {
            Serializable serializable = data.getSerializableExtra("SERIALIZABLE_FILTER_UTILS");
            if (serializable != null) {

                this.filterUtils = (FilterUtils) serializable;
                final List<Readings> list = FilterGavernor.filterExamPatiet(listReadings,
                        filterUtils, MyApplication.getContext());

                items.clear();
                CreateSubsectionListReadings(list);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // TimerTask is used only as a Runnable. The Handler is created inside
                            // runOnUiThread, so it posts to the main looper and hides the keyboard
                            // 500 ms later if the view still exists.
                            new Handler().postDelayed(new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (iHelpInterfaces != null && getView() != null) {
                                                iHelpInterfaces.hideKeyboard(getView());
                                            }
                                        }
                                    });


                                }
                            }, 500);
                            System.out.println("BOOOOOOOOMMMMMMM 6");
                            adapter.notifyDataSetChanged();
                            expandGroup();
                            backToOriginalPaddings();


                        }
                    });
                    makeAnimatedListScrollable();

                }


            }
        } else if (resultCode == 2) {
            if (getView() != null && getActivity() != null) {
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
            }

            setVisibileLayoutNotData();
        } else if (requestCode == 3) {
            if (filterUtils != null) {
                clearFilter();
            }
        } else if (data == null) {
            if (filterUtils != null && !isDefault()) {
                clearFilter();
            } else {
                this.filterUtils = null;
            }
            if (getView() != null && getActivity() != null) {
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
            }
        }


    }

    /**
     * A filter is default when no date is chosen (empty, or equal to the select_date prompt text),
     * the search text is empty and no group item is selected. filterUtils must be non-null; the
     * caller in onActivityResult checks this.
     */
    public boolean isDefault() {
        boolean isDefault = true;

        if (!StringUtils.isEmptyOrNull(filterUtils.date) && !filterUtils.date.equals(getString(R.string.select_date))) {
            isDefault = false;
        }
        if (!StringUtils.isEmptyOrNull(filterUtils.search) && !StringUtils.isEmptyOrNull(filterUtils.search)) {
            isDefault = false;
        }

        if (isDefault) {
            for (GroupFilterItem i : filterUtils.items) {
                if (i.isSelect) {
                    isDefault = false;
                    break;
                }
            }
        }
        return isDefault;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case EmergencyMode:
            case Readings:
                if (asyncTaskSynchronize.getStatus() == AsyncTask.Status.PENDING)
                    asyncTaskSynchronize.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case PdfExam:
                setVisibilityProgressBar(View.GONE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEventMainThread(NetworkEvent event) {
        if (event.isInternetConnected() && listReadings.size() == 0) {
            StartUpdate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onScrollLock(EventSwipeItemScrollLock event) {
        if (event.lockItem()) {
            animated_list.setEnabled(false);
            animated_list.setScrollContainer(false);
        } else {
            animated_list.setEnabled(true);
            animated_list.setScrollContainer(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iTaskFragmentInterfaces = null;
    }

    @Override
    public void onClickSend(Readings readings) {

        if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
            FragmentListClinics fr = FragmentListClinics.newInstance(readings);

            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, "test")
                    .addToBackStack("").commit();
        } else if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.text_conncect_network_error_1), Snackbar.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClickReport(int readingId) {

        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        FragmentRaportsReading fr = FragmentRaportsReading.newInstance(readingId);
        ft.replace(android.R.id.content, fr).addToBackStack(null).commit();

    }

    @Override
    public void onClickPdfExam(int readingId) {
        setVisibilityProgressBar(View.VISIBLE);

        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadDataId(EFragmentType.EcgPdfExam, readingId);
        }

    }

    /**
     * Does nothing once the fragment has no parent; a parent of another type makes the cast throw.
     */
    public void setVisibilityProgressBar(int visibility) {
        FragExamEkgParent parent = (FragExamEkgParent) getParentFragment();
        if (parent != null)
            parent.setVisibilityProgressBar(visibility);
    }

    /**
     * True when the last visible row's bottom lies below the wrapper's bottom. It also returns
     * true when either view is unbound or the list has no child views.
     */
    private boolean isAnimatedListScrollable() {
        if (animated_list != null && animatedListWrapper != null
                && animated_list.getChildCount() > 0) {
            int bottomOfLastItem = animated_list.getChildAt(animated_list
                    .getChildCount() - 1).getBottom();
            int layoutBottom = animatedListWrapper.getBottom();
            return bottomOfLastItem > layoutBottom;
        }
        return true;
    }

    private void makeAnimatedListScrollable() {
    }


    private void backToOriginalPaddings() {
        if (paddingModified) {
            animated_list.setPadding(left, top, right, top /*2 x to have also bottom padding*/);
            paddingModified = false;
        }
    }


    /**
     * Called after sorting or clearing a filter, so the list's padding is back to its stored
     * values after the data changes.
     */
    private void runFooterCorrectionLogic() {
        backToOriginalPaddings();
        makeAnimatedListScrollable();
    }

}
