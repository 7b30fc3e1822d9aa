/*
 * Shows the medical facilities that can receive an ECG reading, each priced and sorted by
 * ascending price, with filter, reverse-sort and synchronize actions and a footer that hides on
 * scroll. A download is requested through the host activity for the reading given to newInstance.
 * The response arrives as an ApiEvents message on the main thread, is wrapped with a price
 * calculation on a background thread, and ends up in listMedicial. Filtering goes through a dialog
 * that returns a FilterUtils via onActivityResult; the filtered copy replaces the adapter data
 * while listMedicial keeps the full set. After each data change the extra bottom padding on the
 * last row is undone and recalculated, so the footer does not cover that row when the list cannot
 * scroll.
 */
package pl.valradex.medappekg.fragment.exams;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import com.example.Models.MedicalFacilities;
import com.example.Models.Readings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.NetworkEvent;
import pl.valradex.ecgcore.Helper.City;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.Time;
import pl.valradex.ecgcore.Models.MedicalFacilitiesWrapper;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.CalculationPriceExamination;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.decoration.DividerItemDecoration;
import pl.valradex.ecgcore.dialogfragment.FilterPatietMedicalFacilitiesDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.filters.FilterGavernor;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.AActivityDrawerMain;
import pl.valradex.medappekg.fragment.exams.adapters.MedicalFacilitiesAdapter;

public class FragmentListClinics extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener, MedicalFacilitiesAdapter.OnClickMedicalFacilitiesAdapter {
    /**
     * Full, unfiltered list of wrapped facilities; filters work on a copy built from it, and
     * clearing a filter puts this list back into the adapter.
     */
    private ArrayList<MedicalFacilitiesWrapper> listMedicial = new ArrayList<>();
    private ITaskFragmentInterfaces iTaskFragmentInterfaces;
    public RecyclerView.LayoutManager mLayoutManager;
    public MedicalFacilitiesAdapter mAdapter;
    private Readings readings;
    /**
     * True while the last row carries the extra bottom padding added by
     * makeRecyclerViewScrollable, so backToOriginalPaddings knows there is something to undo.
     */
    private boolean paddingModified = false;
    /**
     * Mirrors the visibility of synchronizeLayout; the synchronize menu action checks it so that a
     * second download is not started while one is running.
     */
    public boolean startRefresh = false;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.footer)
    RelativeLayout footer;
    @BindDimen(R.dimen.footer_height)
    int footerHeight;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout synchronizeLayout;
    /**
     * Padding read from the first attached row and reapplied to every row when the extra footer
     * padding is removed.
     */
    private int left, right, top, bottom;

    /**
     * Packs the reading into the arguments so it survives fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static FragmentListClinics newInstance(Readings readings) {
        FragmentListClinics fragment = new FragmentListClinics();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_READINGS", readings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The instanceof test also rejects a missing entry, leaving readings null.
            if (getArguments().getSerializable("SERIALIZABLE_READINGS") instanceof Readings) {
                readings = (Readings) getArguments().getSerializable("SERIALIZABLE_READINGS");
            }
            // A stored list replaces the empty default; otherwise listMedicial stays empty until
            // the download started in onCreateView fills it.
            if (getArguments().getSerializable("SERIALIZABLE_LIST_CLINICS") instanceof ArrayList) {
                listMedicial = (ArrayList<MedicalFacilitiesWrapper>) getArguments().getSerializable("SERIALIZABLE_LIST_CLINICS");
            }
        }
        // Copies the user and emergency mode from the host; userItem is needed later by the
        // network check before each download.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            isEmergency = onPersistedData.onGetEmergencyMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_clinics, container, false);
        unbinder = ButterKnife.bind(this, view);
        layout_not_data = ButterKnife.findById(view, R.id.layout_not_data);
        // The recycler view must be set up before the footer, because InitializeFooter attaches a
        // scroll listener to it and schedules a check that reads mAdapter.
        InitializeRecyclerView();
        InitializeToolbar(view);
        InitializeFooter(view);
        // Posting defers the network check and download until the view is attached; if there is no
        // network now, a later NetworkEvent starts the download.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                    StartDownloadMedicial();
                }
            }
        });
        return view;
    }

    protected void InitializeFooter(View view) {
        relativeLayout = ButterKnife.findById(view, R.id.footer);
        filterButton = ButterKnife.findById(view, R.id.filter_img);
        deleteFilter = ButterKnife.findById(view, R.id.deleteFilter);
        deleteFilter.setVisibility(View.GONE);
        filterButton.setVisibility(View.VISIBLE);
        // While the list scrolls down, the footer slides out by footerHeight and comes back on
        // scroll up, snapping to fully shown or fully hidden.
        recycler_view.addOnScrollListener(new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(relativeLayout)
                .minFooterTranslation(footerHeight)
                .isSnappable(true)
                .build());
        makeRecyclerViewScrollable();
    }

    /**
     * Returns false when the last item is completely visible, or when the layout manager or
     * adapter is missing; it returns true if recycler_view itself is null. Example: 4 items with
     * last completely visible position 3 gives 3 >= 3, so not scrollable.
     */
    private boolean isRecyclerViewScrollable() {
        boolean isScrollable = true;
        if (recycler_view != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
            RecyclerView.Adapter adapter = recycler_view.getAdapter();
            if (layoutManager != null && adapter != null) {
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    isScrollable = false;
                }
            } else {
                isScrollable = false;
            }
        }
        return isScrollable;
    }

    /**
     * Two seconds later, if the list cannot scroll, the last row's bottom padding becomes its top
     * padding plus (int)(footerHeight * 0.85). Example: top 8 px and footer 56 px give 8 + 47 = 55
     * px. That keeps the footer, which then never hides, from covering the last row.
     */
    private void makeRecyclerViewScrollable() {
        recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRecyclerViewScrollable()) {
                    int postion = mAdapter.getItemCount() - 1;
                    // The adapter count minus one is used as a child index; when there is no such
                    // child (for example an empty list, which gives index -1), getChildAt returns
                    // null and no padding is added.
                    View lastChild = recycler_view.getChildAt(postion);
                    if (lastChild != null) {
                        int left = lastChild.getPaddingLeft();
                        int right = lastChild.getPaddingRight();
                        int top = lastChild.getPaddingTop();
                        int offset = (int) (footerHeight * 0.85);
                        lastChild.setPadding(left, top, right, top + offset);
                        paddingModified = true;
                    }
                }
            }
        }, 2000);
    }

    /**
     * Copies the first row's left, top and right padding to every attached row. The bottom padding
     * also comes from the first row, except when there is a single row: that row is itself the
     * padded one, so its top padding is used instead.
     */
    private void backToOriginalPaddings() {
        if (paddingModified) {
            View firstChild = recycler_view.getChildAt(0);
            left = firstChild.getPaddingLeft();
            top = firstChild.getPaddingTop();
            right = firstChild.getPaddingRight();

            if (recycler_view.getChildCount() == 1) {
                bottom = top;
            } else {
                bottom = firstChild.getPaddingBottom();
            }
            for (int i = 0; i < recycler_view.getChildCount(); i++) {
                View child = recycler_view.getChildAt(i);
                child.setPadding(left, top, right, bottom);
            }
            paddingModified = false;
        }
    }

    /**
     * Called after the row order or data changes, so that the extra padding moves to the new last
     * row.
     */
    private void runFooterCorrectionLogic() {
        backToOriginalPaddings();
        makeRecyclerViewScrollable();
    }

    /**
     * Switches between ascending and descending price by reversing the adapter's current list in
     * place, which is either the filtered copy or listMedicial itself.
     */
    @OnClick(R.id.sort_img)
    void clickSort() {
        Collections.reverse(mAdapter.getListMedicalFacilities());  // odwrócenie listy
        mAdapter.notifyDataSetChanged();
        runFooterCorrectionLogic();
    }

    @OnClick(R.id.filter_img)
    void clickFilterButton() {
        // Removes the extra footer padding; onActivityResult schedules it again once the filtered
        // list is shown.
        backToOriginalPaddings();
        boolean isEdit = false;
        Date today = new Date();
        // The dialog's date range runs from this fixed start up to now.
        Date minDate = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");
        // The choice lists are built from the full list only when no filter exists. Otherwise the
        // FilterUtils stored by onActivityResult is passed back, and isEdit tells the dialog so.
        if (filterUtils == null) {
            // LinkedHashSets drop repeated times, names and cities; the set* helpers then sort
            // them.
            HashSet<Integer> maxDescription = new LinkedHashSet<>();
            HashSet<String> clinics = new LinkedHashSet<>();
            HashSet<String> cities = new LinkedHashSet<>();
            initializeListsToFilter(maxDescription, clinics, cities);

            filterUtils = new FilterUtils(
                    setClinicsList(clinics),
                    setMaxDescriptionTimeList(maxDescription),
                    setCityList(cities)
            );
        } else {
            isEdit = true;
        }
        FilterPatietMedicalFacilitiesDialogFragment df = FilterPatietMedicalFacilitiesDialogFragment.newInstance(minDate, today, filterUtils, isEdit);

        // Request code 1 routes the dialog's result to the filtering branch of onActivityResult.
        df.setTargetFragment(this, 1);
        df.show(getFragmentManager(), "this");
    }

    @OnClick(R.id.deleteFilter)
    void clearFilter() {
        // Runs as an AsyncTask so the progress dialog is shown in onPreExecute and dismissed in
        // onPostExecute around the reset.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdInfo.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The filter is cleared and the full list re-sorted by ascending price on the
                // main thread, right before the adapter is notified.
                filterUtils = null;
                sortPriceSmall(listMedicial);
                mAdapter.setData(listMedicial);
                mAdapter.notifyDataSetChanged();
                runFooterCorrectionLogic();
                // If the full list is empty, the no-data layout appears here.
                setVisibileLayoutNotData(listMedicial);
                pdInfo.dismiss();
                // The delete button is visible only while a filter is applied.
                deleteFilter.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Adds each facility's name, maximum description time and non-empty city to the given sets,
     * which keep first-seen order.
     */
    private void initializeListsToFilter(HashSet<Integer> maxDescription, HashSet<String> clinics, HashSet<String> cities) {
        for (MedicalFacilitiesWrapper mf : listMedicial) {
            clinics.add(mf.getMedicalFacilities().getName());
            maxDescription.add(mf.getPriceExamination().getPayment().getMaxDescriptionTime());
            if (!StringUtils.isEmptyOrNull(mf.getMedicalFacilities().getCity())) {
                cities.add(mf.getMedicalFacilities().getCity());
            }
        }
    }

    /**
     * Wraps each city and sorts the result by name using String.compareTo, so the ordering is
     * case-sensitive.
     */
    private List<City> setCityList(HashSet<String> city) {
        List<City> _city = new ArrayList<>();
        for (String s : city) {
            _city.add(new City(s));
        }
        Collections.sort(_city, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
        return _city;
    }

    /**
     * Sorts the distinct times in ascending order and labels each one. Example: 24 yields a label
     * made of 24, a space and the text_time_value string.
     */
    private List<Time> setMaxDescriptionTimeList(HashSet<Integer> maxDescription) {
        List<Integer> time = new ArrayList<>(maxDescription);
        Collections.sort(time, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });

        List<Time> _maxDescription = new ArrayList<>();
        for (Integer i : time) {
            StringBuilder sb = new StringBuilder();
            sb.append(i).append(" ").append(getString(R.string.text_time_value));
            _maxDescription.add(new Time(i, sb.toString()));
        }
        return _maxDescription;
    }

    /**
     * Works like setCityList, but for facility names.
     */
    private List<Clinic> setClinicsList(HashSet<String> clinics) {
        List<Clinic> _clinics = new ArrayList<>();
        for (String s : clinics) {
            _clinics.add(new Clinic(s));
        }
        Collections.sort(_clinics, new Comparator<Clinic>() {
            @Override
            public int compare(Clinic lhs, Clinic rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
        return _clinics;
    }

    /**
     * Shows the no-data layout only when the list is empty; the footer is set to GONE in every
     * branch.
     */
    private void setVisibileLayoutNotData(List<MedicalFacilitiesWrapper> list) {
        if (list.size() == 0) {
            layout_not_data.setVisibility(View.VISIBLE);
            if (filterUtils == null) {
                // nie pokazujemy footer'a
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            layout_not_data.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar menu offers the same filter and sort actions as the footer, plus synchronize;
     * onMenuItemClick handles all of them.
     */
    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.text_list_clinic).toUpperCase());
        toolbar.inflateMenu(R.menu.menu_filter_sort_refresh);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    /**
     * The null checks cover calls made after onDetach has unbound the views.
     */
    public void setRefreshStatus(boolean value) {
        if (value) {
            if (synchronizeLayout != null) {
                synchronizeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (synchronizeLayout != null) {
                synchronizeLayout.setVisibility(View.GONE);
            }
        }
        startRefresh = value;
    }

    /**
     * The adapter receives the reading and this fragment as click listener, so taps reach
     * onClickSend. Its data is set later by CreateList or by filtering.
     */
    private void InitializeRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider_gray)));
        mAdapter = new MedicalFacilitiesAdapter(getActivity(), readings, this);
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Shows the synchronizing overlay and asks the host activity to fetch facilities, passing a
     * minute value that ECGUtils derives from the reading. The response comes back through
     * onApiEvents.
     */
    private void StartDownloadMedicial() {
        setRefreshStatus(true);
        if (iTaskFragmentInterfaces != null) {
            iTaskFragmentInterfaces.startDownloadMedicalFalcilities(EFragmentType.MedicalFalcilities,
                    ECGUtils.CalcualteTimeReadingToMinutes(readings));
        }
    }

    /**
     * True from the start to the end of CreateList's task; onEventMainThread checks it so that a
     * reconnect does not start another download while results are being processed.
     */
    boolean isLoad = false;

    /**
     * On a background thread, wraps every facility whose pricing id is non-zero with its price
     * calculation and sorts by price; on the main thread, replaces listMedicial and the adapter
     * data. Example: pricing ids 5, 0 and 7 give two entries. A null list keeps the old contents
     * but still refreshes the views and hides the overlay.
     */
    private void CreateList(final List<MedicalFacilities> list) {
        asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
            // Results are built in this task-local list and copied into listMedicial only on the
            // main thread, so the adapter never sees a half-filled list.
            private final ArrayList<MedicalFacilitiesWrapper> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoad = true;

            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (list != null) {
                    for (MedicalFacilities mf : list) {
                        if (mf.getMedicalFacilityPricingId() != 0) {
                            loaded.add(new MedicalFacilitiesWrapper(mf, new CalculationPriceExamination(mf.getMedicalFacilityPricing(), mf.getMedicalFacilityPricingId())));
                        }
                    }
                    sortPriceSmall(loaded);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (list != null) {
                    // Clearing and refilling keeps listMedicial the same object that is handed to
                    // the adapter.
                    listMedicial.clear();
                    listMedicial.addAll(loaded);
                    mAdapter.setData(listMedicial);
                }
                mAdapter.notifyDataSetChanged();
                setRefreshStatus(false);
                setVisibileLayoutNotData(listMedicial);
                isLoad = false;
            }
        };
        asyncTaskSynchronize.execute();
    }

    /**
     * Sorts in place by payment price, ascending, then sets sortNew to true.
     */
    private void sortPriceSmall(List<MedicalFacilitiesWrapper> list) {
        Collections.sort(list, new Comparator<MedicalFacilitiesWrapper>() {
            @Override
            public int compare(MedicalFacilitiesWrapper lhs, MedicalFacilitiesWrapper rhs) {
                return lhs.getPriceExamination() == null && rhs.getPriceExamination().getPayment() == null ? 0
                        : Double.compare(lhs.getPriceExamination().getPayment().getPrice(), rhs.getPriceExamination().getPayment().getPrice());
            }
        });
        sortNew = true;
    }

    /**
     * Sorts the filtered list by ascending price and gives it to the adapter; listMedicial is left
     * untouched, so clearing the filter can restore it.
     */
    private void CreateListFilter(final List<MedicalFacilitiesWrapper> list) {
        sortPriceSmall(list);
        mAdapter.setData(list);
        Collections.sort(list, new Comparator<MedicalFacilitiesWrapper>() {
            @Override
            public int compare(MedicalFacilitiesWrapper lhs, MedicalFacilitiesWrapper rhs) {
                return Double.compare(lhs.getPriceExamination().getPayment().getPrice(), rhs.getPriceExamination().getPayment().getPrice());
            }
        });
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            Serializable serializable = data.getSerializableExtra("SERIALIZABLE_FILTER_UTILS");
            // If the filter extra is missing, the current list and filter stay unchanged.
            if (serializable != null) {
                filterUtils = (FilterUtils) serializable;
                final List<MedicalFacilitiesWrapper> list = FilterGavernor.filterMedicalFacilities(listMedicial, filterUtils);
                CreateListFilter(list);
                if (getActivity() != null) {
                    // The view updates go through runOnUiThread; the padding check then follows
                    // with its own two-second delay.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            deleteFilter.setVisibility(View.VISIBLE);
                            backToOriginalPaddings();
                            setVisibileLayoutNotData(list);
                        }
                    });
                    makeRecyclerViewScrollable();
                }
            }
        } else if (resultCode == 2) {
            if (getView() != null && getActivity() != null) {
                ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
            }
        } else if (requestCode == 3) {
            if (filterUtils != null) {
                clearFilter();
            }
        } else {
            if (data == null) {
                clearFilter();
                if (getView() != null && getActivity() != null) {
                    ((AActivityDrawerMain) getActivity()).hideSoftKeyboard(getView());
                }
            }
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        if (activity instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = ((ITaskFragmentInterfaces) activity);
        } else {
            throw new RuntimeException(activity.toString() + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Odbieranie informacji z API
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        // Only medical facility responses are handled; any other API type is ignored.
        switch (apiEvents.apiType) {
            case MedicalFacilities:
                CreateList(apiEvents.medicalFacilities);
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        if (event.isInternetConnected()) {
            if (listMedicial.size() == 0 && !isLoad) {
                StartDownloadMedicial();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_synchronize:
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    clearFilter();
                    if (!startRefresh) {
                        StartDownloadMedicial();
                    }
                }
                break;
            case R.id.action_filter:
                clickFilterButton();
                break;
            case R.id.action_sort:
                clickSort();
                break;
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SERIALIZABLE_LIST_CLINICS", listMedicial);
    }

    @Override
    public void onClickSend(MedicalFacilitiesWrapper medicalFacilities, Readings readings) {
        if (getActivity() != null) {
            FragmentSendExamination fr = FragmentSendExamination.newInstance(medicalFacilities, readings);
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, "test2").addToBackStack("this").commit();
        }
    }

    @Override
    public void onClickShow(MedicalFacilitiesWrapper medicalFacilities, Readings readings) {
        if (getActivity() != null) {

        }
    }
}
